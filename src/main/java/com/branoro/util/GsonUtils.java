/*
 * Parses JSON into objects with one shared Gson instance; the Type overload serves generic targets
 * such as lists.
 */
package com.branoro.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads JSON replies into beans with Gson.
 */
public class GsonUtils {

	private static final Gson GSON = new Gson();

	public static <T> T parseJsonToObject(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static <T> T parseJsonToObject(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}
