/*
 * Positional access to TreeMaps used as data dictionaries, walking entries in ascending key order.
 */
package com.fentetix.blty.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 数据字典(TreeMap)工具
 */
public class CommonTool {

	/**
	 * 取key在TreeMap中的位置,没有时为-1
	 */
	public static int getIndexFromTreeMap(TreeMap<String, String> map, String key) {
		// Counts entries in key order until the key matches. With keys "1","10","2", "2" has index
		// 2, because String order is not numeric.
		int index = 0;
		for (String k : map.keySet()) {
			if (k.equals(key)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/**
	 * 取TreeMap中第index项,结果的"key"与"value"为该项的键值;越界时为空map
	 */
	public static HashMap<String, String> getValueFromTreeMap(TreeMap<String, String> map, int index) {
		HashMap<String, String> value = new HashMap<String, String>();
		int i = 0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Stops at the index-th entry. A negative or too-large index never matches, and the
			// returned map stays empty.
			if (i++ == index) {
				value.put("key", entry.getKey());
				value.put("value", entry.getValue());
				break;
			}
		}
		return value;
	}
}
