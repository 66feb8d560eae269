/*
 * Holds the parts of one HTTP request: a required host, a mutable base path, and concurrent maps
 * of headers, cookies, form parameters and files, plus a method string set elsewhere in the
 * package. Callers fill params and files through the add methods, which skip blank names and null
 * values, and read the timeout from the headers map.
 */
package com.branoro.iot.sdk;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpRequest implements Serializable {

    final String host;

    public String basePath;

    final Map<String, String> headers;

    final Map<String, String> cookies;

    public final Map<String, String> params;

    final Map<String, File> files;

    String method;

    /**
     * A null or empty host is rejected with IllegalArgumentException, so every constructed request
     * has a host; all four maps start empty.
     */
    public HttpRequest(String host, String basePath) {
        if (!TextUtils.isEmpty(host)) {
            this.host = host;
            this.basePath = basePath;

            headers = new ConcurrentHashMap<>();
            cookies = new ConcurrentHashMap<>();
            params = new ConcurrentHashMap<>();
            files = new ConcurrentHashMap<>();
        } else {
            throw new IllegalArgumentException("Host should not be null!");
        }
    }

    /**
     * Empty names and null values are dropped silently, which also keeps them out of the
     * ConcurrentHashMap, since it throws on null keys or values.
     */
    public final void addParam(String name, String value) {
        if (!TextUtils.isEmpty(name) && value != null) {
            params.put(name, value);
        }
    }

    public final void addFile(String name, File file) {
        if (!TextUtils.isEmpty(name) && file != null) {
            files.put(name, file);
        }
    }

    /**
     * Copies entries one at a time through addParam, so each entry gets the same filtering; a null
     * map adds nothing.
     */
    public final void addParams(Map<String, String> params) {
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                addParam(key, params.get(key));
            }
        }
    }

    /**
     * Reads the RequestTimeout header as an int, or 10000 when it is absent; a non-numeric header
     * makes parseInt throw NumberFormatException.
     */
    public final int getRequestTimeout() {
        return headers.containsKey("RequestTimeout") ?
                Integer.parseInt(headers.get("RequestTimeout")) : 10000;
    }
}
