/*
 * Serializable row of the user-family relation: a user's role in a family, whether it is that
 * user's default family, and the user's own nickname for it. UserFamilyTable maps these fields to
 * the user_family columns.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * 用户-家庭.
 */

public final class UserFamily implements Serializable {

    /** 家庭ID */
    public String familyID;

    /** 用户ID */
    public String userID;

    /** 角色ID */
    public String roleID;

    /** 是否是默认家庭: true-是,false-不是 */
    public boolean isDefaultFamily;

    /** 用户对家庭的备注 */
    public String familyNickname;

    @Override
    public final String toString() {
        return "UserFamily{" +
                "familyID='" + familyID + '\'' +
                ", userID='" + userID + '\'' +
                ", roleID='" + roleID + '\'' +
                ", isDefaultFamily=" + isDefaultFamily +
                '}';
    }

}
