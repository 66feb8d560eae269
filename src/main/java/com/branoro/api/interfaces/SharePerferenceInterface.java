package com.branoro.api.interfaces;

/**
 * A key/value store of strings and of objects, one per key (the function sets of the
 * appliances are kept under their appliance ids).
 */
public interface SharePerferenceInterface {

	/**
	 * The string stored under key, or "" when there is none.
	 */
	String get(String key);

	/**
	 * Stores value under key, replacing any value already there.
	 */
	void update(String key, String value);

	void delete(String key);

	/**
	 * The object stored under key, or null when there is none.
	 */
	Object getObject(String key);

	/**
	 * There is one object per key, so this replaces the earlier one.
	 */
	void updateObject(String key, Object object);
}
