/*
 * Accepts only file names that, ignoring case, start with T and end in .lua, so a directory
 * listing returns just the protocol script files.
 */
package com.branoro.iot.sdk;

import java.io.File;
import java.io.FilenameFilter;

final class LuaFileFilter implements FilenameFilter{
    final ProtocolControlManager manager;

    LuaFileFilter(ProtocolControlManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean accept(File dir, String name) {
        String tmp = name.toUpperCase();
        return tmp.endsWith(".LUA") && tmp.startsWith("T");
    }
}
