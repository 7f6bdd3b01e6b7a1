/*
 * Looks up one category of a shared data dictionary, held by BaseApplication as key-to-text maps,
 * and converts between keys, display texts and positions in a value array. getIndex chains
 * getValue and getArray, so a key becomes its text and then that text's position. Missing
 * categories act as empty maps, and failed lookups return -1, 0 or "" instead of throwing.
 */
package com.fentetix.blty.task.sync;

import com.fentetix.blty.app.BaseApplication;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 *
 * @ClassName: BaseSyncTask
 * @Description: 实现key,value处理的通用方法
 */
public abstract class BaseSyncTask {

	/**
	 * Category names used as lookup keys into BaseApplication.dataDictionary.
	 */
	public static final String GENDER = "gender";
	public static final String EDUCATION = "education";
	public static final String MARRIAGE = "marriage";
	public static final String SALARY = "salary";
	

	//通过类型获得Map
		protected static TreeMap<String, String> getMetaData(String category) {
			// A missing category yields a fresh empty map, so callers never see null and simply
			// get empty results.
			TreeMap<String, String> rlt = BaseApplication.dataDictionary
					.get(category);
			if (rlt == null)
				rlt = new TreeMap<String, String>();
			return rlt;
		}

		protected static String[] getArray(String category, boolean isRemoveHeader) {
			// Values come out in the map's own key order, which fixes every index that getIndex
			// returns.
			String[] rlt = getMetaData(category).values().toArray(new String[0]);
			if (rlt == null || rlt.length == 0)
				rlt = new String[0];
			else if (isRemoveHeader)
				rlt = removeArrayHeader(rlt);
			return rlt;
		}

		/**
		 * With isRemoveHeader true, positions count from the second value, and a key whose text is
		 * the first value returns -1. Key mapping to the third value: index 2, or 1 with header
		 * removed.
		 */
		protected static int getIndex(String category, String rltKey,
				boolean isRemoveHeader) {
			int i = 0;
			String value = getValue(category, rltKey);
			String[] array = getArray(category, isRemoveHeader);
			for (String item : array) {
				if (item.equalsIgnoreCase(value))
					return i;
				i++;
			}
			return -1;
		}

		protected static int getKey(String category, String Value) {
			TreeMap<String, String> metaData = getMetaData(category);
			Iterator<Entry<String, String>> iter = metaData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter
						.next();
				String value = entry.getValue();
				// The first entry whose text matches, ignoring case, wins; no match returns 0.
				if (value.equalsIgnoreCase(Value))
					return parseKey(entry.getKey());
			}
			return 0;
		}

		protected static String getValue(String category, String Key) {
			TreeMap<String, String> metaData = getMetaData(category);
			Iterator<Entry<String, String>> iter = metaData.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter
						.next();
				String key = entry.getKey();
				// Keys compare ignoring case; an unknown key returns "", which getIndex then
				// cannot find.
				if (key.equalsIgnoreCase(Key))
					return entry.getValue();
			}
			return "";
		}

		private static String[] removeArrayHeader(String[] oldArray) {

			String[] newArray;
			if (oldArray == null || oldArray.length == 0)
				newArray = new String[0];
			else {
				// Drops only the first element, e.g. {"a","b","c"} becomes {"b","c"}.
				int newLength = oldArray.length - 1;
				newArray = new String[newLength];
				System.arraycopy(oldArray, 1, newArray, 0, newLength);
			}
			return newArray;
		}

		private static int parseKey(String key) {
			try {
				// A non-numeric key gives 0, the same result as getKey finding nothing.
				return Integer.parseInt(key);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
}
