/*
 * Stores strings and Java-serialized objects in one private SharedPreferences file, reached
 * through a single shared instance. get, update and delete work on plain strings, while
 * updateObject serializes an object, Base64-encodes it and stores the text under the key, and
 * getObject reverses those steps. Every write goes through commit, which blocks until the change
 * is saved. The instance is built on the first getInstance call.
 */
package com.branoro.api.shareperference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.branoro.api.interfaces.SharePerferenceInterface;
import com.example.mideaoem.api.handler.SharePerferenceHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MideaSharePerference implements SharePerferenceInterface, SharePerferenceHandle {

    private SharedPreferences sharedPreferences;
    private Context context;

    private static final String Midea_PREFERENCSE = "Midea_Preferencse";

    private static MideaSharePerference instance;

    private MideaSharePerference(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Midea_PREFERENCSE, Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the Context that is kept; later calls return the same instance and
     * ignore their argument.
     */
    public static MideaSharePerference getInstance(Context context) {
        if (instance == null) {
            instance = new MideaSharePerference(context);
        }
        return instance;
    }

    @Override
    public String get(String key) {
        // A missing key reads as an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    @Override
    public void update(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
        Log.d("share_db", "key = " + key + "   value = " + value);
    }

    @Override
    public void delete(String key) {
        sharedPreferences.edit().remove(key).commit();
    }

    @Override
    public Object getObject(String key) {
        Object object = null;
        try {
            String productionBase64 = sharedPreferences.getString(key, "");
            // An empty or missing entry returns null before any decoding is tried.
            if (TextUtils.isEmpty(productionBase64))
                return null;
            // 读取字节
            byte[] base64 = Base64.decode(productionBase64.getBytes(), Base64.DEFAULT);
            // 封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            // 再次封装
            ObjectInputStream bis = new ObjectInputStream(bais);
            object = bis.readObject();
        } catch (Exception e) {
            // Any decode or deserialization failure overwrites the entry with a serialized empty
            // String, so later reads of this key return "" instead of failing again.
            this.updateObject(key, "");
        }

        return object;
    }

    @Override
    public void updateObject(String key, Object object) {
        // If serialization throws, this stays empty and is stored as is, so getObject later
        // returns null for the key.
        String productBase64 = "";
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建字节对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 然后将得到的字符数据装载到ObjectOutputStream
            oos.writeObject(object);
            // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            productBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, productBase64);
        editor.commit();
    }


}
