package com.branoro.air.ui.component.image;

/**
 * A picture of a picture list, or (image false, load status -1) the list's "add" button. A picked
 * picture has its local path and load status 0; status 3 means it is uploaded, and url is where.
 * Saved and restored as JSON, so each field has a getter and a setter.
 */
public class ImageLoadEntity {

    private boolean image;
    private int loadStatus;
    /**
     * The local file that ImageLoadView shows; the add entry has none.
     */
    private String path;
    private String url;

    /**
     * Needed to restore from JSON; the fields start as false, 0 and null.
     */
    public ImageLoadEntity() {
    }

    /**
     * new ImageLoadEntity(false, -1) makes the add entry.
     */
    public ImageLoadEntity(boolean image, int loadStatus) {
        this.image = image;
        this.loadStatus = loadStatus;
    }

    public boolean isImage() {
        return image;
    }

    public void setImage(boolean image) {
        this.image = image;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
