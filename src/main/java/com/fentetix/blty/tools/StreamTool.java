/*
 * Reads a stream fully into a UTF-8 string, and closes streams, logging close errors instead of
 * throwing them.
 */
package com.fentetix.blty.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流处理工具
 */
public class StreamTool {

	/**
	 * 将输入流读为UTF-8字符串
	 */
	public static String convertStreamToString(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Reads in 4 KB chunks; only the len bytes filled by each read are copied.
		byte[] buffer = new byte[4096];
		int len;
		// The loop stops when read returns -1. The stream is not closed here, so callers close it,
		// for example with closeInputStream.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// Decoding happens once over all bytes, so a multi-byte character split across two chunks
		// stays intact.
		return outStream.toString("UTF-8");
	}

	public static void closeInputStream(InputStream inStream) {
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				DebugTool.error("关闭输入流出错", e);
			}
		}
	}

	public static void closeOutputStream(OutputStream outStream) {
		if (outStream != null) {
			try {
				outStream.close();
			} catch (IOException e) {
				DebugTool.error("关闭输出流出错", e);
			}
		}
	}
}
