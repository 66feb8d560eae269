/*
 * Holds one toggleable menu entry: a title, image resource ids for the on and off states, an on
 * flag, a clickable flag and an int id. It can be passed between Android components through
 * Parcelable. Equality and hashing depend on the title alone, so two entries with the same title
 * count as one in sets and map keys.
 */
package com.branoro.ai.aircondition.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuBean implements Parcelable {
    private String title;
    private int imageOn;
    private int imageOff;
    private boolean isOn = false;//开关是否被改变
    private boolean isAble = true;//开关是否能点击
    /**
     * Stays 0 unless it is set through the five-argument constructor or setvId.
     */
    private int vId;


    public MenuBean() {

    }

    /**
     * isOn keeps false and isAble keeps true from their field initialisers, and vId stays 0.
     */
    public MenuBean(String title, int imageOn, int imageOff) {
        this.title = title;
        this.imageOn = imageOn;
        this.imageOff = imageOff;
    }
    public MenuBean(String title, int imageOn, int imageOff,boolean isOn) {
        this.title = title;
        this.imageOn = imageOn;
        this.imageOff = imageOff;
        this.setOn(isOn);
    }

    public MenuBean(String title, int imageOn, int imageOff,boolean isOn,int id) {
        this.title = title;
        this.imageOn = imageOn;
        this.imageOff = imageOff;
        this.setOn(isOn);
        this.setvId(id);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with vId between the two flags;
     * changing one side without the other shifts every later value. A flag comes back true for any
     * nonzero byte.
     */
    protected MenuBean(Parcel in) {
        title = in.readString();
        imageOn = in.readInt();
        imageOff = in.readInt();
        isOn = in.readByte() != 0;
        vId=in.readInt();
        isAble = in.readByte() != 0;
    }

    public static final Creator<MenuBean> CREATOR = new Creator<MenuBean>() {
        @Override
        public MenuBean createFromParcel(Parcel in) {
            return new MenuBean(in);
        }

        @Override
        public MenuBean[] newArray(int size) {
            return new MenuBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null || getClass() != obj.getClass()) return false;

        MenuBean menu = (MenuBean) obj;

        // Compares only title and ignores images, flags and vId, so a bean with the same title but
        // other icons is equal.
        return this.title.equals(menu.title);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal beans always get equal
        // hashes.
        return title.hashCode();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageOn() {
        return imageOn;
    }

    public void setImageOn(int imageOn) {
        this.imageOn = imageOn;
    }

    public int getImageOff() {
        return imageOff;
    }

    public void setImageOff(int imageOff) {
        this.imageOff = imageOff;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public boolean isAble() {
        return isAble;
    }

    public void setAble(boolean able) {
        isAble = able;
    }

    public int getvId() {
        return vId;
    }

    public void setvId(int vId) {
        this.vId = vId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeInt(imageOn);
        parcel.writeInt(imageOff);
        // Each flag is stored as one byte: true writes 1 and false writes 0.
        parcel.writeByte((byte) (isOn ? 1 : 0));
        parcel.writeInt(vId);
        parcel.writeByte((byte) (isAble ? 1 : 0));
    }
}
