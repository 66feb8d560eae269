package com.branoro.air.ui.model;

/**
 * A function button of the air conditioner page: its title and icon. Two buttons with the same
 * title are the same button, whatever icon they show.
 */
public class PictureModel {
    public String title;
    public int imageId;

    public PictureModel(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PictureModel && title != null && title.equals(((PictureModel) o).title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
