/*
 * Finds, for a device given by serial number and type, an encrypted Lua protocol script and runs
 * it through LuaProtocolEngine, which turns JSON requests into device data and device data back
 * into a status map. Scripts live in a lua folder under the app files directory, named
 * T_SN_Type_Version.lua. init seeds or upgrades them from the assets, and prepareLuaFile also asks
 * ApplianceApi for a newer version and downloads it. init must run before any other call, because
 * it stores the Context that the folder, asset and listing helpers read. Public methods report
 * results as maps with code and message entries.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议控制管理类
 */
public class ProtocolControlManager {

    private static final String TAG = "ProtocolControlManager";

    private static ProtocolControlManager instance;
    /**
     * Cache of resolved script files keyed by the upper-cased T_SN_TYPE key; it is read and
     * written only inside synchronized(this) blocks in init and prepareLuaFile.
     */
    private final Map<String, LuaFileInfo> luaFiles;
    private final LuaProtocolEngine luaEngine;
    /**
     * Set by init; getLuaDir, copyAssetToLocal and loadAssetLuaFiles call get() on it, so they
     * depend on init having run first.
     */
    private SoftReference<Context> contextRef;
    /**
     * Asset subfolder scanned for bundled scripts; loadAssetLuaFiles turns null into the empty
     * string, which lists the asset root, and callers then use the bare file name as the asset
     * path.
     */
    private String assetsFolder;
    /**
     * Absolute local script folder, filled lazily by getLuaDir from the context's files directory.
     */
    private String luaDir;

    private ProtocolControlManager() {
        assetsFolder = "lua";
        luaFiles = new HashMap<>();
        // The engine receives the appKey from SdkConfig and uses it as the key to decrypt every
        // script file.
        luaEngine = new LuaProtocolEngine(SdkConfig.getInstance().appKey);
    }

    /**
     * Creates the instance on first call; the second null check inside the class lock stops two
     * threads that both saw null from each constructing one.
     */
    public static ProtocolControlManager getInstance() {
        if (instance == null) {
            synchronized (ProtocolControlManager.class) {
                if (instance == null) {
                    instance = new ProtocolControlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Brings the local script folder up to date with the bundled assets: for every asset key whose
     * local copy is missing or has a lower version, the old local file is deleted and the asset is
     * copied over. For example, asset T_VND008_454_99.lua against local T_VND008_454_98.lua
     * deletes the 98 file and writes the 99 one, while an equal or higher local version is left
     * alone.
     */
    public final void init(Context appContext) {
        synchronized (this) {
            Logger.info(TAG, "Init protocol control manager");
            // Storing the application context keeps the reference tied to the application rather
            // than to the caller's component.
            contextRef = new SoftReference<>(appContext.getApplicationContext());
            Map<String, LuaFileInfo> assetLuaFiles = loadAssetLuaFiles();
            if (assetLuaFiles.size() > 0) {
                Map<String, LuaFileInfo> localFiles = loadLocalLuaFiles();
                for (String key : assetLuaFiles.keySet()) {
                    //判断assets文件中的文件版本是否高于本地文件，版本大于本地文件时，对assets文件升级操作
                    LuaFileInfo assetFile = assetLuaFiles.get(key);
                    LuaFileInfo localFile = localFiles.get(key);
                    if (localFile == null || localFile.version < assetFile.version) {
                        //删除本地旧文件（确保单文件）
                        try {
                            if (localFile != null) {
                                File f = new File(getLuaDir() + File.separator + localFile.fileName);
                                // A failed delete is only logged and the copy still runs, so two
                                // versions can then exist side by side; loadLocalLuaFiles keeps
                                // the higher one.
                                if (!f.delete()) {
                                    Logger.error(TAG, "Delete exist lua file failed!");
                                }
                            }
                        } catch (Exception ex) {
                            Logger.warn(TAG, ex.toString());
                        }
                        //加载新的assets文件
                        String assetFilePath = TextUtils.isEmpty(assetsFolder) ? assetFile.fileName : assetsFolder + File.separator + assetFile.fileName;
                        String localFilePath = getLuaDir() + File.separator + assetFile.fileName;
                        Logger.debug(TAG, "Copy assets file " + assetFile.fileName + " to local " + localFilePath);
                        copyAssetToLocal(assetFilePath, localFilePath);
                    }
                }
                // Clearing the cache makes the next prepareLuaFile call for each key rescan the
                // folder and see the copied files; when no bundled scripts exist the cache is left
                // as is.
                luaFiles.clear();
            }
        }
    }

    /**
     * 获取查询设备状态协议
     * @param sn 设备序列号
     * @param deviceType 设备类型
     * @param deviceSubType 设备子类型
     * @param patchInfo 附加信息
     * @return [ code:错误码（0为成功，其它为失败）, message:描述信息, data:结果数据或null, deviceType:设备类型, deviceSubType:设备子类型 ]
     */
    public final Map<String,Object> getQueryProtocol(String sn, String deviceType, String deviceSubType, String patchInfo) {
        // Builds the request {"deviceinfo":{deviceType, deviceSubType},"query":{}} and has the
        // device's script encode it. Codes are 0 with data on success, -1 for an empty encode
        // result, -2 when building or encoding throws, and the prepareLuaFile code -3 when no
        // script is found.
        Logger.info(TAG, "Get query device status protocol");
        // Missing sn or deviceType throws IllegalArgumentException before the try, so it reaches
        // the caller instead of becoming a null return.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(deviceType)) {
            throw new IllegalArgumentException();
        }
        try {
            if (TextUtils.isEmpty(deviceSubType)) {
                // The "0" default is used in the request, the server lookup and the returned map
                // alike.
                deviceSubType = "0";
            }
            // Every lowercase "0x" is removed, e.g. "0x454" becomes "454", so key and file name
            // use the bare type; prepareLuaFile adds "0x" back for the server request.
            deviceType = deviceType.replace("0x", "");
            ProtocolResult result = new ProtocolResult();
            Map<String, Object> returnInfo = new HashMap<>();
            // prepareLuaFile writes into result only on failure; an exception it throws lands in
            // the outer catch, so the method then returns null instead of a map.
            LuaFileInfo luaFile = prepareLuaFile(sn, deviceType, deviceSubType, patchInfo, result);
            if (luaFile != null) {
                Logger.debug(TAG, "Found lua file: " + luaFile.fileName);
                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("deviceType", deviceType);
                    dataObj.put("deviceSubType", deviceSubType);
                    JSONObject queryObj = new JSONObject();
                    JSONObject requestObj = new JSONObject();
                    requestObj.put("deviceinfo", dataObj);
                    requestObj.put("query", queryObj);
                    String requestJson = requestObj.toString();
                    Logger.verbose(requestJson);
                    // The engine caches its Lua state per path, so a newly downloaded version,
                    // which has a new file name, gets a fresh state.
                    String luaFilePath = getLuaDir() + File.separator + luaFile.fileName;
                    String encodeResult = luaEngine.encodeJson(luaFilePath, requestJson);
                    if (encodeResult != null && encodeResult.length() > 0) {
                        returnInfo.put("code", 0);
                        returnInfo.put("message", "Success");
                        returnInfo.put("deviceType", deviceType);
                        returnInfo.put("deviceSubType", deviceSubType);
                        returnInfo.put("data", encodeResult);
                        Logger.info("Encode json to bytes success!");
                    } else {
                        returnInfo.put("code", -1);
                        returnInfo.put("message", "Encode result is empty!");
                        Logger.info("Encode json to bytes failed,result is empty!");
                    }
                } catch (Exception ex) {
                    returnInfo.put("code", -2);
                    returnInfo.put("message", ex.getMessage());
                    Logger.info("Encode json to bytes failed: " + ex.toString());
                }
            } else {
                Logger.warn(TAG, "Get query device status protocol failed: lua file not found!");
                returnInfo.put("code", result.code);
                returnInfo.put("message", result.message);
                returnInfo.put("deviceType", deviceType);
                returnInfo.put("deviceSubType", deviceSubType);
            }
            return returnInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取控制设备状态协议
     * @param sn 设备序列号
     * @param deviceType 设备类型
     * @param deviceSubType 设备子类型
     * @param patchInfo 附加信息
     * @param controlId 控制项Id键值对
     * @param controlStatus 控制项Status键值对
     * @return [ code:错误码（0为成功，其它为失败）, message:描述信息, data:结果数据或null, deviceType:设备类型, deviceSubType:设备子类型 ]
     */
    public final Map<String,Object> getControlProtocol(String sn, String deviceType, String deviceSubType, String patchInfo,
                                                Map<String, String> controlId, Map<String, String> controlStatus) {
        // Same flow as getQueryProtocol, but the request carries controlStatus under "control" and
        // controlId under "status". An empty encode result is reported here as code -2, and
        // success carries message "OK".
        Logger.info(TAG, "Get control device status protocol");
        // controlStatus must be non-empty; controlId is not checked, and a null controlId makes
        // mapToJson throw inside the inner try, which yields code -2.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(deviceType) || controlStatus == null || controlStatus.size() == 0) {
            throw new IllegalArgumentException();
        }
        try {
            if (TextUtils.isEmpty(deviceSubType)) {
                deviceSubType = "0";
            }
            deviceType = deviceType.replace("0x", "");
            ProtocolResult result = new ProtocolResult();
            Map<String,Object> returnInfo = new HashMap<>();
            LuaFileInfo luaFile = prepareLuaFile(sn, deviceType, deviceSubType, patchInfo, result);
            if (luaFile != null) {
                Logger.debug(TAG, "Found lua file: " + luaFile.fileName);
                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("deviceType", deviceType);
                    dataObj.put("deviceSubType", deviceSubType);
                    JSONObject controlObj = mapToJson(controlStatus);
                    JSONObject statusObj = mapToJson(controlId);
                    JSONObject requestObj = new JSONObject();
                    requestObj.put("deviceinfo", dataObj);
                    requestObj.put("control", controlObj);
                    requestObj.put("status", statusObj);
                    String requestJson = requestObj.toString();
                    Logger.debug(TAG, requestJson);
                    String luaFilePath = getLuaDir() + File.separator + luaFile.fileName;
                    String encodeResult = luaEngine.encodeJson(luaFilePath, requestJson);
                    if (encodeResult != null && !encodeResult.isEmpty()) {
                        returnInfo.put("code", 0);
                        returnInfo.put("message", "OK");
                        returnInfo.put("deviceType", deviceType);
                        returnInfo.put("deviceSubType", deviceSubType);
                        returnInfo.put("data", encodeResult);
                        Logger.info("Encode json to bytes success!");
                    } else {
                        returnInfo.put("code", -2);
                        returnInfo.put("message", "Encode result is empty!");
                        Logger.info("Encode json to bytes failed,result is empty!");
                    }
                } catch (Exception ex) {
                    Logger.warn(TAG, "Get control device status protocol failed as exception: " + ex.toString());
                    returnInfo.put("code", -2);
                    returnInfo.put("message", ex.getMessage());
                }
            } else {
                Logger.warn(TAG, "Get control device status protocol failed: lua file not found!");
                returnInfo.put("code", result.code);
                returnInfo.put("message", result.message);
                returnInfo.put("deviceType", deviceType);
                returnInfo.put("deviceSubType", deviceSubType);
            }
            return returnInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析设备状态协议
     * @param sn 设备序列号
     * @param deviceType 设备类型
     * @param deviceSubType 设备子类型
     * @param patchInfo 附加信息
     * @param rawBytes 设备反馈字节数组
     * @return [ code:错误码, message:描述信息, device_status:设备状态 ]
     */
    public final Map<String,Object> parseStatusProtocol(String sn, String deviceType, String deviceSubType, String patchInfo, byte[] rawBytes) {
        // Wraps the device bytes, turned into a string by ByteUtils2, as
        // {"deviceinfo":{...},"msg":{"data":...}}, runs the script's dataToJson through decodeData
        // and returns the entries of the result's "status" object as device_status.
        Logger.info(TAG, "Parse device device status protocol");
        // Invalid input returns null after logging, whereas the two encode methods throw
        // IllegalArgumentException.
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(deviceType) || rawBytes == null || rawBytes.length == 0) {
            Logger.debug(TAG, "code: " + sn + "  devType: " + deviceType + "  devSubType: " + deviceSubType + "  data: " + ByteUtils2.bytesToString(rawBytes));
            return null;
        }
        try {
            if (TextUtils.isEmpty(deviceSubType)) {
                deviceSubType = "0";
            }
            deviceType = deviceType.replace("0x", "");
            ProtocolResult result = new ProtocolResult();
            Map<String, Object> returnInfo = new HashMap<>();
            LuaFileInfo luaFile = prepareLuaFile(sn, deviceType, deviceSubType, patchInfo, result);
            if (luaFile != null) {
                Logger.debug(TAG, "Found lua file: " + luaFile.fileName);
                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("deviceType", deviceType);
                    dataObj.put("deviceSubType", deviceSubType);
                    JSONObject msgObj = new JSONObject();
                    String msg = ByteUtils2.bytesToString(rawBytes);
                    msgObj.put("data", msg);
                    JSONObject requestObj = new JSONObject();
                    requestObj.put("deviceinfo", dataObj);
                    requestObj.put("msg", msgObj);
                    String requestJson = requestObj.toString();
                    Logger.debug(TAG, requestJson);
                    String luaFilePath = getLuaDir() + File.separator + luaFile.fileName;
                    String decodeResult = luaEngine.decodeData(luaFilePath, requestJson);
                    Logger.debug(TAG, "Decode bytes: " + decodeResult);
                    // A decode result that is not a JSON object holding a "status" object throws
                    // here and is reported as code -2 with the exception message.
                    JSONObject resultObj = new JSONObject(decodeResult);
                    JSONObject statusObj = resultObj.getJSONObject("status");
                    // Only top-level entries are copied, so nested values stay org.json objects.
                    Map<String, Object> deviceStatus = jsonToMap(statusObj);
                    // On success result still holds its defaults, so code is 0 and message is
                    // null.
                    returnInfo.put("code", result.code);
                    returnInfo.put("message", result.message);
                    returnInfo.put("device_status", deviceStatus);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.warn(TAG, "Parse device status protocol failed as exception: " + ex.toString());
                    returnInfo.put("code", -2);
                    returnInfo.put("message", ex.getMessage());
                }
            } else {
                returnInfo.put("code", result.code);
                returnInfo.put("message", result.message);
                returnInfo.put("deviceType", deviceType);
                returnInfo.put("deviceSubType", deviceSubType);
            }
            return returnInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the cached entry when both it and a matching local file exist. Otherwise it copies a
     * bundled asset if no local file exists, rescans the folder and asks the server for a newer
     * script, sending the local version or "0". A successful download replaces the result, and a
     * null result sets error to -3. The whole method holds the instance lock, so other callers
     * wait for any network request made here.
     */
    private LuaFileInfo prepareLuaFile(String sn, String deviceType, String deviceSubType, String patchInfo, ProtocolResult error) {
        synchronized (this) {
            //文件尾缀为_Version.Lua，版本号取其值
            String key = String.format("T_%s_%s", sn, deviceType).toUpperCase();
            Logger.verbose("Prepare local lua file: " + key);
            LuaFileInfo luaFile = luaFiles.get(key);
            Map<String, LuaFileInfo> localFiles = loadLocalLuaFiles();
            LuaFileInfo localFile = localFiles.get(key);

            /* 本地缓存文件不存在时, 判断assets文件是否存在,存在则复制到本地缓存文件夹
             * */
            if (luaFile == null || localFile == null) {
                if (localFile == null) {
                    Map<String, LuaFileInfo> assetLuaFiles = loadAssetLuaFiles();
                    LuaFileInfo assetFile = assetLuaFiles.get(key);
                    if (assetFile != null) {
                        String assetFilePath = TextUtils.isEmpty(assetsFolder) ? assetFile.fileName : assetsFolder + File.separator + assetFile.fileName;
                        String localFilePath = getLuaDir() + File.separator + assetFile.fileName;
                        copyAssetToLocal(assetFilePath, localFilePath);
                    }
                }
                // The rescan picks up a file just copied from the assets.
                localFiles.clear();
                localFiles = loadLocalLuaFiles();
                //print local files
                for (String keyStr : localFiles.keySet()) {
                    Logger.verbose("Local lua file: " + keyStr + "  " + localFiles.get(keyStr).fileName);
                }
                luaFile = localFiles.get(key);
                Logger.verbose("FoundLocalFile: " + luaFile);
                String version = (luaFile != null) ? Integer.toString(luaFile.version) : "0";
                //使用API接口获取最新版本信息，下载最新lua文件
                ResponseFuture<FirmwareInfo> protocolFuture = new ApplianceApi().getLuaProtocol(sn, "0x" + deviceType, deviceSubType, patchInfo, version).execute(null);
                if (protocolFuture.getResult().isSuccess() && protocolFuture.getResult().data.url != null
                        && protocolFuture.getResult().data.url.length() > 0) {
                    String luaUrl = protocolFuture.getResult().data.url;
                    String subVersion = protocolFuture.getResult().data.version;
                    // The download is named T_<sn>_<TYPE>_<version>.lua; sn keeps its case but the
                    // parsed key is upper-cased, so it still matches key. A version that is not an
                    // integer makes parseLuaFileName return null, leaving luaFile null.
                    String fileName = String.format("T_%s_%s_%s.lua", sn, deviceType.toUpperCase(), subVersion);
                    // downloadFile returns null on failure; the partly written file is then
                    // deleted so a later scan cannot take it as the newest version.
                    File f = downloadFile(luaUrl, getLuaDir(), fileName);
                    File tmp = new File(getLuaDir(), fileName);
                    if (f != null) {
                        luaFile = parseLuaFileName(tmp.getName());
                    } else if (tmp.exists()) {
                        //删除下载失败文件
                        boolean ok = tmp.delete();
                        if (ok) {
                            Logger.verbose("Delete local temp lua file!");
                        } else {
                            Logger.verbose("Delete local temp lua file failed!");
                        }
                    }

                }
            }
            if (luaFile != null) {
                // Caching under luaFile.key lets later calls skip the rescan and the server
                // request while the local file still exists.
                luaFiles.put(luaFile.key, luaFile);
            } else {
                error.code = -3;
                error.message = "Lua file not found in local!";
            }
            return luaFile;
        }
    }

    /**
     * Computes <filesDir>/lua once and creates the folder on any call that finds it missing; it
     * reads contextRef, so it needs init to have run.
     */
    private String getLuaDir() {
        if (luaDir == null || luaDir.length() == 0) {
            luaDir = contextRef.get().getFilesDir() + File.separator + "lua";
        }
        File dir = new File(luaDir);
        if (!dir.exists()) {
            boolean ok = dir.mkdirs();
            if (ok) {
                Logger.verbose("Local lua folder not exists,create it!");
            }
        }
        return luaDir;
    }

    /**
     * Streams the response body of the URL into localFolder in 1 KB chunks and returns the written
     * file, or null when anything throws; an empty localFileName falls back to the last segment of
     * the URL path.
     */
    private static File downloadFile(String requestUrl, String localFolder, String localFileName) {
        File result;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(requestUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = urlConnection.getInputStream();
            if (localFileName == null || localFileName.length() == 0) {
                localFileName = new File(url.getFile()).getName();
            }
            File target = new File(localFolder, localFileName);
            // createNewFile returning false only means the file already exists; FileOutputStream
            // then overwrites it from the start.
            boolean ok = target.createNewFile();
            if (ok) {
                Logger.verbose("Create new file success: " + target.getAbsolutePath());
            }
            fileOutputStream = new FileOutputStream(target);
            byte[] bt = new byte[1024];
            int count;
            while ((count = inputStream.read(bt)) > 0) {
                fileOutputStream.write(bt, 0, count);
            }
            fileOutputStream.flush();
            result = target;
        } catch (Exception ex) {
            result = null;
            Logger.warn(TAG, "Download file to local failed: " + ex.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Logger.warn(TAG, ex.toString());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    Logger.warn(TAG, ex.toString());
                }
            }
        }
        return result;
    }

    /**
     * Copies one asset to a local path in 1 KB chunks, overwriting any existing file, and returns
     * false if opening or copying throws.
     */
    private boolean copyAssetToLocal(String assetFileName, String targetLocalFile) {
        boolean ok;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = contextRef.get().getAssets().open(assetFileName);
            File f = new File(targetLocalFile);
            boolean created = f.createNewFile();
            if (created) {
                Logger.verbose("Create new local lua file!");
            }
            fileOutputStream = new FileOutputStream(targetLocalFile);
            byte[] bt = new byte[1024];
            int count;
            while((count = inputStream.read(bt)) > 0){
                fileOutputStream.write(bt, 0, count);
            }
            fileOutputStream.flush();
            ok = true;
        }catch(Exception ex){
            Logger.warn(TAG, "Copy assets file to local failed: " + ex.toString());
            ok = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    Logger.warn(TAG, ex.toString());
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    Logger.warn(TAG, ex.toString());
                }
            }

        }
        return ok;
    }

    /**
     * Lists the asset folder and keeps each name that, upper-cased, starts with T, ends in .LUA
     * and parses, holding only the highest version per key. For example, T_VND008_454_98.lua and
     * T_VND008_454_99.lua share key T_VND008_454 and the 99 entry wins. An IOException from
     * listing is logged and an empty map returned.
     */
    private Map<String, LuaFileInfo> loadAssetLuaFiles() {
        Map<String, LuaFileInfo> result = new HashMap<>();
        try {
            if (assetsFolder == null) {
                assetsFolder = "";
            }
            String[] assetFiles = contextRef.get().getAssets().list(assetsFolder);
            if (assetFiles != null && assetFiles.length > 0) {
                //格式: T_SN_DeviceType_Version.Lua
                //例如: T_VND008_454_99.lua
                for (String assetFile : assetFiles) {
                    //兼容大小写后缀名
                    String tmpName = assetFile.toUpperCase();
                    if (tmpName.endsWith(".LUA") && tmpName.startsWith("T")) {
                        LuaFileInfo info = parseLuaFileName(assetFile);
                        if (info != null) {
                            LuaFileInfo tmpInfo = result.get(info.key);
                            if (tmpInfo == null || tmpInfo.version < info.version) {
                                result.put(info.key, info);
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            Logger.warn(TAG, ex.toString());
        }
        return result;
    }

    /**
     * Same highest-version-per-key scan over the local folder, with LuaFileFilter doing the name
     * check; any exception, including one from a missing context, is logged and the map built so
     * far is returned.
     */
    private Map<String, LuaFileInfo> loadLocalLuaFiles() {
        Map<String, LuaFileInfo> result = new HashMap<>();
        try {
            File localDir = new File(getLuaDir());
            String[] localFiles = localDir.list(new LuaFileFilter(this));
            if (localFiles != null && localFiles.length > 0) {
                //格式: T_SN_DeviceType_Version.Lua
                //例如: T_VND008_454_99.lua
                for (String fileName : localFiles) {
                    LuaFileInfo info = parseLuaFileName(fileName);
                    if (info != null) {
                        LuaFileInfo tmpInfo = result.get(info.key);
                        if (tmpInfo == null || tmpInfo.version < info.version) {
                            result.put(info.key, info);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.warn(TAG, ex.toString());
        }
        return result;
    }

    /**
     * Drops the last four characters (the extension), splits on underscores and needs exactly four
     * parts with an integer last part. T_VND008_454_99.lua gives parts T, VND008, 454 and 99, so
     * version 99 and key T_VND008_454; list[1] goes to deviceType and list[2] to deviceSubType.
     * Any other shape, such as an underscore inside the serial number, returns null.
     */
    private LuaFileInfo parseLuaFileName(String fileName) {
        LuaFileInfo info = null;
        try {
            String fileNamePart = fileName.substring(0, fileName.length() - 4);
            String[] list = fileNamePart.split("_");
            if (list.length == 4) {
                int fileVersion;
                fileVersion = Integer.parseInt(list[3]);
                info = new LuaFileInfo();
                info.fileName = fileName;
                info.key = fileName.substring(0, fileName.lastIndexOf("_")).toUpperCase();
                info.deviceType = list[1];
                info.deviceSubType = list[2];
                info.version = fileVersion;
            }
        } catch (Exception ex) {
            Logger.warn(TAG, ex.toString());
        }
        if (info == null) {
            Logger.info("Lua file name illegal: " + fileName);
        }
        return info;
    }

    /**
     * Copies only the top-level entries; nested objects and arrays stay as org.json values in the
     * map.
     */
    private static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
        Iterator<?> keys = json.keys();
        Map<String, Object> resultMap = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            resultMap.put(key, json.get(key));
        }
        return resultMap;
    }

    /**
     * Puts each entry in as a string value; a null map throws from keySet().
     */
    private static JSONObject mapToJson(Map<String, String> jsonMap) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : jsonMap.keySet()) {
            json.put(key, jsonMap.get(key));
        }
        return json;
    }

    /**
     * Parsed form of one script file name; key is the upper-cased name without the version suffix
     * and is the lookup key in every map here.
     */
    final class LuaFileInfo {
        public String key;
        public String fileName;
        public String deviceType;
        public String deviceSubType;
        public int version;
    }

    /**
     * Out-parameter for prepareLuaFile; its defaults, code 0 and message null, stand for success,
     * and it is set to -3 with a message only when no script is found.
     */
    final class ProtocolResult {
        public int code = 0;
        public String message = null;
    }

}
