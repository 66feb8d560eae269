package com.branoro.iot.sdk;

/**
 * Shared boxed Boolean constants; every alias points to the same TRUE or FALSE object.
 */
public final class BooleanFlags {
    public static final Boolean FALSE_FLAG = false;
    public static final Boolean TRUE_FLAG = true;
    public static final Boolean TRUE_FLAG_ALIAS = TRUE_FLAG;
    public static final Boolean TRUE_FLAG_ALIAS_2 = TRUE_FLAG_ALIAS;
    public static final Boolean FALSE_FLAG_ALIAS = FALSE_FLAG;
    public static final Boolean TRUE_FLAG_ALIAS_3 = TRUE_FLAG_ALIAS_2;
    public static final Boolean TRUE_FLAG_ALIAS_4 = TRUE_FLAG_ALIAS_3;
    public static final Boolean TRUE_FLAG_ALIAS_5 = TRUE_FLAG_ALIAS_4;

    /** Plain HTTP to the configured host (a local server), no pinned TLS. */
    public static final Boolean DEBUG = TRUE_FLAG;
    public static final Boolean SECURE_CHANNEL = FALSE_FLAG;
    public static final Boolean COMPRESS_ENABLED = FALSE_FLAG;
    /** Nothing implements the family manager proxies, so the SDK runs in user mode. */
    public static final Boolean FAMILY_MODE = FALSE_FLAG;
    public static final Boolean REQUEST_MANAGER_ENABLED = TRUE_FLAG;
}
