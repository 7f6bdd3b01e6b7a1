/*
 * Logging entry points whose bodies are empty, so every call discards its message and exception.
 */
package com.fentetix.blty.tools;

/**
 * 
 * @ClassName: DebugTool
 * @Description: log打印方式
 */
public class DebugTool {

	public static void debug(String message) {
	}

	public static void warn(String message) {
	}

	public static void info(String message) {
	}

	public static void error(String message, Exception e) {
	}

}
