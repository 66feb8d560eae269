/*
 * Plain holder of one home's fields, all kept as strings. Only id can be read back; toString shows
 * every field.
 */
package com.example.mideaoem.model;

/**
 * A home of the user as the home list gives it.
 */
public class FamilyInfo {

    private String id;
    private String number;
    private String roleId;
    /**
     * Kept as the raw text; nothing here turns it into a boolean, so callers must compare the
     * string themselves.
     */
    private String isDefault;
    private String name;
    private String nickname;
    private String des;
    private String address;
    private String coordinate;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Prints null for any field never set; apart from getId, this is the only way to see the
     * stored values.
     */
    @Override
    public String toString() {
        return "FamilyInfo [id=" + id + ", number=" + number + ", roleId=" + roleId + ", isDefault=" + isDefault
                + ", name=" + name + ", nickname=" + nickname + ", des=" + des + ", address=" + address
                + ", coordinate=" + coordinate + ", createTime=" + createTime + "]";
    }
}
