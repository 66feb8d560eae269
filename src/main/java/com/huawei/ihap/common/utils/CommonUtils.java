/*
 * Builds request strings: a path made from the last segment of a routable path plus a URI, and a
 * query-style string of key=value pairs sorted by key and joined by ampersands.
 */
package com.huawei.ihap.common.utils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CommonUtils {

	public static String getUri(String routablePath, String uri) {
		// Keeps the part from the last slash on, slash included, so a/b/svc with list gives
		// /svc/list; with no slash the whole path is kept, so svc with /list gives svc/list.
		int pos = routablePath.lastIndexOf(Constants.SPLIT_FLAG);
		if (-1 != pos) {
			routablePath = routablePath.substring(pos,
					routablePath.length());
		}
		return uri.startsWith(Constants.SPLIT_FLAG) ? routablePath + uri
				: routablePath + Constants.SPLIT_FLAG + uri;
	}

	public static String appdendParam(Map<String, String> data) {
		// The TreeMap orders keys by String.compareTo, so {b=2, a=1} becomes a=1&b=2.
		Map<String, String> dataMap = new TreeMap<String, String>(
				new Comparator<String>() {

					@Override
					public int compare(String lhs, String rhs) {
						return lhs.compareTo(rhs);
					}
				});
		for (Iterator<Map.Entry<String, String>> it = data.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();

			dataMap.put(entry.getKey(), entry.getValue());
		}
		StringBuffer outText = new StringBuffer();
		for (Iterator<Map.Entry<String, String>> it = dataMap
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();

			outText.append(entry.getKey());
			outText.append(Constants.ASSIGNMENT_SYMBOL);
			outText.append(entry.getValue());
			outText.append(Constants.SPLIT_ADD);
		}
		String out = outText.toString();
		// Drops the trailing ampersand; an empty map gives an empty string.
		if (out.length() > 0) {
			out = out.substring(0, out.length() - 1);
		}

		return out;
	}

	public static boolean strNotEmtpy(String str) {
		return str != null && !"".equals(str);
	}

	public static boolean strEmtpy(String str) {
		return str == null || "".equals(str);
	}

}
