/*
 * Holds a task's named arguments in a map and reads them back as String, boolean, int or double,
 * through the stored value's toString.
 */
package com.fentetix.blty.task;

import com.fentetix.blty.tools.DebugTool;

import java.util.HashMap;

/**
 * 异步任务参数
 */
public class TaskParams {
	private HashMap<String, Object> params = null;

	public TaskParams() {
		this.params = new HashMap<String, Object>();
	}

	public Object get(String key) {
		return this.params.get(key);
	}

	public void put(String key, Object value) {
		this.params.put(key, value);
	}

	public String getString(String key) {
		// A missing key or null value throws NullPointerException here, as it does in every typed
		// getter.
		return this.params.get(key).toString();
	}

	public boolean getBoolean(String key) {
		// Only the text "true", in any letter case, reads as true.
		return "true".equalsIgnoreCase(this.params.get(key).toString());
	}

	public int getInt(String key) {
		String value = null;
		// -999 comes back when the text is not an int, such as "abc"; a missing key still throws.
		int result = -999;
		try {
			value = this.params.get(key).toString();
			result = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			DebugTool.error("NumberFormatException: " + value
					+ " is not an int value...", e);
		}

		return result;
	}

	public double getDouble(String key) {
		String value = null;
		double result = -999;
		try {
			value = this.params.get(key).toString();
			result = Double.parseDouble(value);
		} catch (NumberFormatException e) {
			DebugTool.error("NumberFormatException: " + value
					+ " is not a double value...", e);
		}

		return result;
	}
}
