/*
 * List of home groups; each entry is an inner-class object with id, name, des and type.
 */
package com.branoro.iot.sdk;

import java.util.List;

public class HomegroupList {
    public List<HomegroupInfo> list;


    public final class HomegroupInfo {
        public String id;
        public String name;
        public String des;
        public String type;

    }
}
