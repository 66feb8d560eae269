/*
 * Runs decrypted Lua protocol scripts to convert between JSON strings and device data. Each script
 * path gets its own Lua state. That state is built once by reading the file, AES-decrypting it
 * with the appKey passed to the constructor and executing it, then kept in a map for reuse.
 * encodeJson calls the script's global jsonToData and decodeData calls its dataToJson, each with
 * one string argument, and both return null on failure. Every method that touches a state is
 * synchronized, so calls on one engine never overlap on a shared Lua state.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.access.protocol.lua.LuaState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public final class LuaProtocolEngine {

    /**
     * Holds the appKey given to the constructor; its only use is as the decryption key in
     * getLuaState.
     */
    private final String luaDir;
    /**
     * Loaded Lua states keyed by script path; a state is added only after its script ran without
     * error.
     */
    private final ConcurrentHashMap<String, LuaState> luaStates;

    public LuaProtocolEngine(String appKey) {
        luaStates = new ConcurrentHashMap<>();
        luaDir = appKey;
     }

    public synchronized String encodeJson(String luaFilePath, String jsonStr) {
        String result = null;
        LuaState luaState = getLuaState(luaFilePath);
        if(luaState != null){
            luaState.getGlobal("jsonToData");
            luaState.pushString(jsonStr);
            // On success the returned string is read from the top of the stack and popped, which
            // keeps the reused state's stack from growing from call to call.
            if(luaState.protectedCall()){
                result = luaState.getString(-1);
                luaState.pop();
            } else {
                luaState.dumpStack();
            }
        } else {
            Logger.info("Lua state is null!");
        }
        return result;
    }

    public synchronized String decodeData(String luaFilePath, String data) {
        String result = null;
        LuaState luaState = getLuaState(luaFilePath);
        if(luaState != null) {
            luaState.getGlobal("dataToJson");
            luaState.pushString(data);
            if(luaState.protectedCall()) {
                result = luaState.getString(-1);
                luaState.pop();
            } else {
                luaState.dumpStack();
            }
        }
        return result;
    }

    private synchronized LuaState getLuaState(String luaFilePath) {
        LuaState luaState = luaStates.get(luaFilePath);
        // A new state is built only for a path not yet cached, and a failed build is not cached,
        // so the next call reads and decrypts the file again.
        if (luaState == null && luaFilePath != null) {
            luaState = new LuaState();
            String error = null;
            String encryptData = readFileText(luaFilePath);
            boolean ok = false;
            if (encryptData != null && encryptData.length() > 0) {
                String luaSource = CryptoUtils.decryptAes(encryptData, luaDir);
                if (luaSource != null && luaSource.length() > 0) {
                    luaState.handle = luaState.nativeLuaOpen();
                    luaState.nativeOpenlibs(luaState.handle);
                    // nativeDoString returning 0 counts as success; running the script here is
                    // what defines the globals that encodeJson and decodeData later look up.
                    ok = (luaState.nativeDoString(luaState.handle, luaSource) == 0);
                    if (!ok) {
                        error = "Lua file init with data failed!";
                    }
                } else {
                    error = "Lua file decode failed!";
                }
            } else {
                error = "Lua file is empty!";
            }
            if (ok) {
                luaStates.put(luaFilePath, luaState);
            } else {
                Logger.info(error);
                luaState = null;
            }
        }
        return luaState;
    }

    /**
     * Returns the file's lines joined with no separator, so line breaks are dropped: "ab\ncd"
     * reads as "abcd". A null path or any read error gives null.
     */
    private static String readFileText(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file;
        StringBuilder text = new StringBuilder();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            file = new File(filePath);
            fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            while (line != null) {
                text.append(line);
                line = bufferedReader.readLine();
            }
            return text.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
