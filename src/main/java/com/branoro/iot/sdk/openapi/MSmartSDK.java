/*
 * Process-wide entry point that prepares the shared SdkConfig, the database, network monitoring
 * and log upload, then builds the manager objects that callers later fetch by name.
 * initSDKWithAppID must finish before getSDKManager or handlePushMessage do anything: the first
 * throws before init and the second returns silently. Init is synchronized and sets mInitialized
 * as its last step, so once it has succeeded, later calls return at once and keep the first
 * configuration. Event listeners are passed straight to the shared EventDispatcher.
 */
package com.branoro.iot.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.iot.sdk.BooleanFlags;
import com.branoro.iot.sdk.DatabaseManager;
import com.branoro.iot.sdk.EventDispatcher;
import com.branoro.iot.sdk.ForegroundNetworkMonitor;
import com.branoro.iot.sdk.LogUploader;
import com.branoro.iot.sdk.Logger;
import com.branoro.iot.sdk.NetworkManager;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.ThreadPools;
import com.branoro.iot.sdk.business.MSmartUserManagerProxy;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK中用到的管理类均在{@link MSmartSDK#getSDKManager(String)}中获取，
 * 请使用此类中静态变量来定义获取相关管理器。例如通过{@link MSmartSDK#getSDKManager(String)}获取到设备的管理器
 * MSmartSDK mSmartSDK = MSmartSDK.getInstance();<br/>
 * mSmartSDK.getSDKManager(MSmartSDK.DEVICE_MANAGER_NAME);
 *
 */
public final class MSmartSDK {
    private final static String TAG = "MSmartSDK";

    /**
     * 用于获取用户管理器
     */
    public final static String USER_MANAGER_NAME = "userManager";

    /**
     * 用于获取设备管理器
     */
    public final static String DEVICE_MANAGER_NAME = "deviceManager";

    /**
     * 用于获取家庭管理器
     */
    public final static String FAMILY_MANAGER_NAME = "familyManager";

    /**
     * 用于获取请求管理器
     */
    public final static String REQUEST_MANAGER_NAME = "requestManager";


    /**
     * Created eagerly when the class loads, so getInstance always returns this one object.
     */
    private final static MSmartSDK INSTANCE = new MSmartSDK();
    /**
     * 缓存SDK管理类
     */
    private final Map<String, Object> mManagerCache = new HashMap<>();

    /**
     * 标记SDK是否初始化
     */
    private volatile boolean mInitialized;


    /**
     * Private, so INSTANCE is the only instance.
     */
    private MSmartSDK() {
    }

    /**
     * 返回SDK单例对象
     *
     * @return SDK单例对象
     */
    public static MSmartSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化SDK
     *
     * @param context  ApplicationContext
     * @param appid    从IoT平台申请的(android) appid
     * @param appkey   从IoT平台申请的(android) appkey
     * @param house_id 智能家居的集团标识(platform相关)
     */
    public final synchronized void initSDKWithAppID(Context context, String appid, String appkey, String house_id) {
        // A repeated call returns here and ignores its new arguments, even a different appid.
        if (mInitialized) {
            return;
        }
        // These checks run before any shared state changes, so a rejected call leaves the SDK
        // uninitialized and it can be called again.
        if (context == null ||
                TextUtils.isEmpty(appid) ||
                TextUtils.isEmpty(appkey) ||
                TextUtils.isEmpty(house_id)) {
            throw new IllegalArgumentException("Initializing SDK failed,params should not be null!");
        }

        //Context取ApplicationContext
        Context applicationContext = context.getApplicationContext();

        //保存配置信息
        SdkConfig config = SdkConfig.getInstance();
        config.context = applicationContext.getApplicationContext();
        config.appId = appid;
        config.appKey = appkey;
        config.accountId = house_id;
        config.token = "1";
        // Push starts disabled, so handlePushMessage drops every message until a login turns
        // pushEnabled on.
        config.pushEnabled = false;
        // Clears user identity so a freshly initialized SDK starts with no logged-in user.
        config.userId = null;
        config.sessionId = null;
        config.deviceId = null;

        //调试模式打开开关、日志开关
        SdkConfig.getInstance().debugEnabled = BooleanFlags.DEBUG;
        // The debug host has no port, and the release host uses port 10050.
        final String serverUrl = BooleanFlags.DEBUG.booleanValue() ? "mapp.server.example" : "mapp.server.example:10050";
        // A host set through setServerHost before init stays.
        if (TextUtils.isEmpty(SdkConfig.getInstance().serverUrl)) {
            SdkConfig.getInstance().serverUrl = serverUrl;
        }
        SdkConfig.getInstance().region = "v1";
        SdkConfig.getInstance().secureChannel = BooleanFlags.SECURE_CHANNEL;
        SdkConfig.getInstance().compressEnabled = BooleanFlags.COMPRESS_ENABLED;

        //数据缓存初始化为"MSMART_SDK3"
        final DatabaseManager databaseManager = DatabaseManager.getInstance();
        databaseManager.init(applicationContext, "MSMART_SDK3");

        //监控网络状态
        ForegroundNetworkMonitor.getInstance(applicationContext);

        //后台异步上传日志
        final LogUploader logUploader = LogUploader.getInstance();
        // The flag is set before the worker is submitted, so the shared uploader gets only one
        // upload worker.
        if (!logUploader.uploadEnabled) {
            logUploader.uploadEnabled = true;
            ThreadPools.getCachedThreadPool().execute(logUploader.uploadWorker);
        }

        // 初始化SDK管理类
        try {
            // Keys are lowercased to match the lookup in getSDKManager, so "DeviceManager" and
            // "devicemanager" both find this entry.
            mManagerCache.put(USER_MANAGER_NAME.toLowerCase(), new MSmartUserManagerProxy());

            // In family mode the family-scoped device manager is used and a family manager is
            // added. Otherwise no family manager is cached, and asking for one throws
            // IllegalArgumentException.
            if (BooleanFlags.FAMILY_MODE) {
                Logger.info(this.getClass().getPackage().getName());
                mManagerCache.put(FAMILY_MANAGER_NAME.toLowerCase(),
                        Class.forName("com.branoro.iot.sdk.business.MSmartFamilyManagerProxy").newInstance());
                mManagerCache.put(DEVICE_MANAGER_NAME.toLowerCase(),
                        Class.forName("com.branoro.iot.sdk.business.MSmartFamilyDeviceManagerProxy").newInstance());
            } else {
                mManagerCache.put(DEVICE_MANAGER_NAME.toLowerCase(),
                        Class.forName("com.branoro.iot.sdk.business.MSmartUserDeviceManagerProxy").newInstance());
            }
            // When this flag is off no request manager is cached, so looking it up throws.
            if (BooleanFlags.REQUEST_MANAGER_ENABLED) {
                mManagerCache.put(REQUEST_MANAGER_NAME.toLowerCase(),
                        Class.forName("com.branoro.iot.sdk.business.MSmartRequestManagerProxy").newInstance());
            }
        } catch (Exception e) {
            // A reflection failure is only printed. Managers stored before it stay, later ones are
            // missing, and init still completes.
            e.printStackTrace();
        }

        //初始化NetworkManager
        NetworkManager.getInstance().init(applicationContext);

        // Written after all puts, so a thread that reads true from this volatile field also sees
        // the filled cache.
        mInitialized = true;
        // The app key is masked in the log, while the appid and house id are logged as given.
        Logger.info(TAG, String.format("Initializing SDK success:{appID:%s,mAppKey:%s,mAppSrc:%s}", appid, "***", house_id));
    }

    /**
     * 是否开启SDK日志
     *
     * @param enabled 是否开启
     */
    public final void enableLog(boolean enabled) {
        Logger.setEnabled(enabled);
        Logger.flush();
    }

    /**
     * 注册SDK事件监听
     *
     * @param listener 事件监听
     */
    public final void registerSDKEventListener(MSmartEventListener listener) {
        // A null listener is ignored rather than added to the dispatcher.
        if (listener == null) {
            return;
        }

        EventDispatcher.getInstance().listeners.add(listener);
    }

    /**
     * 取消SDK事件监听
     *
     * @param listener 事件监听
     */
    public final void removeSDKEventListener(MSmartEventListener listener) {
        if (listener == null) {
            return;
        }

        EventDispatcher.getInstance().listeners.remove(listener);
    }


    /**
     * 通过管理器名称获取SDK管理器
     *
     * @param name{@link #USER_MANAGER_NAME}、{@link #DEVICE_MANAGER_NAME} 管理器名称
     * @return 对应的管理器
     */
    public final Object getSDKManager(String name) {
        // The init check comes first, so before init even a valid name gets IllegalStateException.
        if (!mInitialized) {
            throw new IllegalStateException("MSmartSDk was not initialized");
        }
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Manager name Illegal!");
        }

        // An unknown name and a manager turned off by a flag both fail here with the same message
        // as an empty name.
        Object manager = mManagerCache.get(name.toLowerCase());
        if (manager == null) {
            throw new IllegalArgumentException("Manager name Illegal!");
        }

        // Returns the cached instance, so every call with the same name yields the same object for
        // the caller to cast.
        return manager;
    }

    /**
     * 处理push消息
     *
     * @param msg Push消息格式：
     *            {
     *            	"certificate_id":"<certificate_id>",
     *            	"userId":"",                                         //用户Id
     *            	"messageArray":				                           	//消息列表
     *            	[
     *            		{
     *            			"applianceCode": "123456",					//设备Id
     *            			"msg": 									//消息内容
     *            			[
     *            			"status":"status device",   				//消息类型
     *            			]
     *            		}
     *            	]
     *            }
     */
    public final void handlePushMessage(String msg) {
        // Messages are dropped silently before init and while push is disabled.
        if (!mInitialized || !SdkConfig.getInstance().pushEnabled) {
            return;
        }

        Logger.info(msg);

        // The raw message text is wrapped with event code 16387 and passed to the dispatcher,
        // which delivers it to the registered listeners.
        final MSmartEvent mSmartEvent = new MSmartEvent(16387, msg);
        EventDispatcher.getInstance().interceptEvent(mSmartEvent);
    }

    /**
     * Sets the server host; may be called before or after init.
     *
     * @param host 服务器地址，【注意】HOST 地址不要带有“http://”或其他协议名称，也不需要在母尾加上 ”/“
     */
    public final void setServerHost(String host) {
        // Holds whether it is called before or after init; init keeps a host that was set.
        SdkConfig.getInstance().serverUrl = host;
    }

    /**
     * 设置是否需要激活邮箱
     *
     * @param need 需要激活时，其值为true,否则为false（默认为false）
     */
    public final void setNeedActiveEmail(boolean need) {
        // Only stored in the shared config for code that reads needActiveEmail.
        SdkConfig.getInstance().needActiveEmail = need;
    }
}
