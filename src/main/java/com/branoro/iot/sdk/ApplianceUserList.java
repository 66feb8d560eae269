/*
 * List of appliance users; each entry is a non-static inner class, so creating one needs an
 * enclosing ApplianceUserList.
 */
package com.branoro.iot.sdk;

import java.util.List;

public class ApplianceUserList {
    public List<ApplianceUser> list;

    public final class ApplianceUser {
        public String applianceId;
        public String nickname;
        public String id;
        public String email;
        public String mobile;
    }

}
