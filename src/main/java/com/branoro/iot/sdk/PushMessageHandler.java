/*
 * Base class for push message handling. Subclasses fill resolvers in init, mapping a type string
 * to a PushMessage subclass, and PushMessageTask turns the raw JSON into a typed message passed to
 * onMessage. The "message" field must look like "type;userId;body;version", with the body being
 * JSON; the first two fields and the last one are split off, and the body is cut out of the
 * original string.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public abstract class PushMessageHandler implements SdkKeyDefine, AppLifecycleCallback {
    protected final Map<String, Class<? extends PushMessage>> resolvers;

    public PushMessageHandler() {
        // The map is created before init is called, so a subclass can register resolvers there.
        // init runs during superclass construction, before the subclass's own field initializers
        // run.
        resolvers = new ConcurrentHashMap<>();
        init();
    }

    /**
     * The key compared against incoming messages is the user ID from SdkConfig.
     */
    protected static String getAppKey() {
        return SdkConfig.getInstance().userId;
    }

    protected abstract void init();

    protected abstract boolean onMessage(PushMessage message);

    public final class PushMessageTask implements Runnable {
        private final String message;

        public PushMessageTask(String message) {
            this.message = message;
        }

        @Override
        public final void run() {
            try {
                Logger.info("Handle push message: " + this.message);
                JSONObject rootJson = new JSONObject(this.message);

                if (rootJson.has("message")) {
                    String data = rootJson.getString("message");
                    if (TextUtils.isEmpty(data)) {
                        Logger.error("MSmartEventHandler",
                                     "Push message content null: " + this.message);
                        return;
                    }
                    // The split is used only to read the first two fields and the last one; the
                    // body may itself contain semicolons, so it is taken from the unsplit string.
                    String[] headerSplits = data.split(";");
                    // A message with fewer than four semicolon-separated parts is logged and
                    // dropped.
                    if (headerSplits.length < 4) {
                        Logger.error("MSmartEventHandler",
                                     "Push message params missing: " + this.message);
                        return;
                    }
                    String typeString = headerSplits[0];
                    String userId = headerSplits[1];
                    // Messages whose second field differs from the logged-in user's ID are
                    // rejected.
                    if (getAppKey().equals(userId)) {
                        String version = headerSplits[headerSplits.length - 1];
                        // For "t;u;{\"a\":1};v1" (length 14), the start is 1+1+2 = 4 and the end
                        // is 14-2-1 = 11, giving "{\"a\":1}".
                        String jsonString = data.substring(typeString.length() + userId.length() + 2, data.length() - version.length()-1);
                        // A type with no registered resolver is logged and dropped.
                        Class contentClass = resolvers.get(typeString);
                        if (null == contentClass) {
                            Logger.error("MSmartEventHandler",
                                         "Push message mContext has no resolver: " + this.message);
                            return;
                        }
                        // The body is parsed into the registered class; a null result is logged
                        // and dropped.
                        PushMessage pushBody = (PushMessage) ReflectiveJsonParser.parseObject(new JSONObject(jsonString), contentClass, null);
                        if (null == pushBody) {
                            Logger.error("MSmartEventHandler", "Push message parse failed");
                            return;
                        }
                        // The envelope fields are copied onto the parsed object after parsing,
                        // along with the body text and the whole raw message.
                        pushBody.setMessageType(typeString);
                        pushBody.setMessageUserID(userId);
                        pushBody.setMessageContent(jsonString);
                        pushBody.setRawMessage(this.message);
                        // The boolean returned by onMessage is not used here.
                        onMessage(pushBody);
                    } else {
                        Logger.warn("MSmartEventHandler", "Push message user ID is illegal!");
                    }
                } else {
                    Logger.warn("MSmartEventHandler", "Push message key missing: " + this.message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("MSmartEventHandler", "Handle push message exception: " + this.message + " " + e.getMessage());
            }
        }
    }
}
