/*
 * Serializable record of a family: its id, number, name, description, address, coordinate,
 * creation time and an extra field, all held as strings in public fields. No field is parsed or
 * checked, so the coordinate and time keep whatever text the caller sets. toString builds a
 * Family{...} text for logging.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

public final class Family2 implements Serializable {

    /** 家庭ID */
    public String familyID;

    /** 家庭编号 */
    public String familyNumber;

    /** 家庭名称 */
    public String familyName;

    /** 家庭介绍 */
    public String familyDescription;

    /** 家庭地址 */
    public String familyAddress;

    /** 家庭坐标 */
    public String familyCoordinate;

    /** 家庭创建时间 */
    public String familyCreateTime;
    
    /** 拓展字段 */
    public String familyExtra;

    @Override
    public final String toString() {
        return "Family{" +
                "familyAddress='" + familyAddress + '\'' +
                ", familyID='" + familyID + '\'' +
                ", familyNumber='" + familyNumber + '\'' +
                ", familyName='" + familyName + '\'' +
                ", familyDescription='" + familyDescription + '\'' +
                ", familyCoordinate='" + familyCoordinate + '\'' +
                ", familyCreateTime='" + familyCreateTime + '\'' +
                '}';
    }

}
