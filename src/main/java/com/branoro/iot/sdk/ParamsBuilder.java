/*
 * Keeps request parameters as string pairs in a LinkedHashMap, so getParams yields them in
 * first-insertion order; putting a key again replaces its value but keeps its position. getParams
 * returns the live map itself.
 */
package com.branoro.iot.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ParamsBuilder {
	protected final Map<String, String> params = new LinkedHashMap();

	public final void setScene(int scene) {
		this.params.put("scene", String.valueOf(scene));
	}

	public final void setTimestamp(String timestamp) {
		this.params.put("timestamp", timestamp);
	}

	public final String getExtras() {
		return (String) this.params.get("extras");
	}

	public final void setExtras(String extras) {
		this.params.put("extras", extras);
	}

	public final void putParam(String key, String value) {
		this.params.put(key, value);
	}

	public final Map<String, String> getParams() {
		return this.params;
	}
}
