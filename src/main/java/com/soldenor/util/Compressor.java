/*
 * Deflates strings or byte arrays with a default java.util.zip.Deflater, draining output in 8 KB
 * chunks. The shared static compressedSize holds the output length of the latest deflate call.
 */
package com.soldenor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

public class Compressor {

	private static final int BUFFER_SIZE = 8192;
	public static int compressedSize = 0;

	public static byte[] compress(String str, String charset) throws UnsupportedEncodingException {
		if (IoUtils.isEmpty(str)) {
			// A null or empty string yields null, not an empty array.
			return null;
		}
		byte[] bytes = str.getBytes(charset);
		return deflate(bytes);
	}

	public static byte[] deflate(byte[] data) {
		byte[] retData = null;

		if (null != data && data.length > 0) {

			Deflater compresser = new Deflater();
			compresser.setInput(data);
			compresser.finish();

			byte[] buffer = new byte[BUFFER_SIZE];
			int num = 0;

			// Reset on every call; concurrent calls all write this one static field.
			compressedSize = 0;
			ByteArrayOutputStream outputStream = null;

			try {
				outputStream = new ByteArrayOutputStream();

				// Output may be larger than one buffer, so draining repeats until the deflater
				// reports finished; finish() above marks the input as complete.
				while (!compresser.finished()) {
					num = compresser.deflate(buffer);
					compressedSize += num;
					outputStream.write(buffer, 0, num);
				}
				compresser.end();
			} finally {
				if (null != outputStream) {
					try {
						outputStream.close();
					} catch (IOException e) {
						// 方法签名不声明受检异常，原样向上抛出
						throw new RuntimeException(e);
					}
				}
			}
			// retData stays null for null or empty input.
			retData = outputStream.toByteArray();
		}
		return retData;
	}

}
