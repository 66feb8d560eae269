/*
 * Holds a list of update packages, each an inner-class object with createTime, packageSize, rule,
 * newVersion, type, packageDesc and version strings.
 */
package com.branoro.iot.sdk;

import java.util.List;

public class PackageUpdateList {

    public List<PackageInfo2> list;
    public final class PackageInfo2 {

        public String createTime;
        public String packageSize;
        public String rule;
        public String newVersion;
        public String type;
        public String packageDesc;
        public String version;

    }
}
