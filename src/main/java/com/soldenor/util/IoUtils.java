/*
 * Static helpers for reading streams into strings or bytes, writing a byte array to a file,
 * closing streams quietly, checking strings for emptiness and hashing strings with MD5 into hex.
 * The read helpers do not close the stream they are given; the caller keeps ownership.
 */
package com.soldenor.util;

import com.sdk.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件读写处理工具集
 * 
 */
public class IoUtils {

	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * 读取输入流为字符串
	 * 
	 * @throws IOException
	 */
	public static String readToString(InputStream is) throws IOException {
		// Decodes with the platform default charset, since no charset is passed.
		InputStreamReader reader = new InputStreamReader(is);
		char[] buffer = new char[1024];
		StringWriter writer = new StringWriter();
		int count = 0;
		// Reads 1024 chars at a time until read returns -1 at end of stream.
		while (true) {
			count = reader.read(buffer);
			if (-1 == count) {
				break;
			}
			writer.write(buffer, 0, count);
		}
		return writer.toString();
	}

	/**
	 * 对字符串进行md5签名
	 * @param param String
	 * @return 签名后的字符串
	 */
	public static String md5Hex(String param) {
		if (param == null) {
			return null;
		} else {
			try {
				// Uses the default charset, so non-ASCII text can hash differently on platforms
				// with other defaults.
				byte[] bytes = param.getBytes();
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.reset();
				digest.update(bytes);
				byte[] byteDigest = digest.digest();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < byteDigest.length; i++) {
					// %02X gives two upper-case hex digits per byte, so the 16-byte digest becomes
					// 32 characters; a byte of 0x0A becomes "0A".
					sb.append(String.format("%02X", byteDigest[i]));
				}
				return sb.toString();
			} catch (Exception e) {
				// On any exception the result is the input with characters removed by the pattern,
				// not a digest.
				return param.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
			}
		}
	}

	/**
	 * 保存字节数组文件
	 * 
	 * @param dest 目标文件
	 * @param data byte[]
	 * @throws IOException
	 */
	public static void writeFile(File dest, byte[] data) throws IOException {
		// Creates the file or truncates an existing one; the finally closes it even if write
		// throws.
		FileOutputStream fos = new FileOutputStream(dest);
		try {
			fos.write(data);
			fos.flush();
		} finally {
			closeStream(fos);
		}
	}

	/**
	 * 关闭流
	 * 
	 * @param inputStream 输入流
	 */
	public static void closeInputStream(InputStream inputStream) {
		if (null != inputStream) {
			try {
				// A failure on close is swallowed.
				inputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 字符串是否为空
	 * 
	 * @param inputString 检测字符串
	 * @return true:是.false:不是
	 */
	public static boolean isEmpty(String inputString) {
		// A string of only whitespace counts as non-empty.
		return (null == inputString || inputString.length() == 0);
	}

	/**
	 * 关闭流
	 * 
	 * @param outputStream 输出流
	 */
	public static void closeStream(OutputStream outputStream) {
		if (null != outputStream) {
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 对字符串进行md5签名
	 * @param param String
	 * @return 签名后的字符串
	 */
	public static String md5Plain(String param) {
		// Stays empty if MD5 is unavailable; a null param throws NullPointerException, because
		// only NoSuchAlgorithmException is caught.
		String s = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(param.getBytes());
			byte messageDigest[] = digest.digest();
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			// %02x keeps leading zeros, so the result is always 32 lower-case hex characters.
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", messageDigest[i]));
			s = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.error("helper", "getMD5 error", e);
		}
		return s;
	}

	/**
	 * 读取byte数组
	 * 
	 * @param inputStream 输入的文件流
	 * @return byte数组
	 * @throws IOException
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {
		// Collects the whole stream in memory, 1024 bytes per read, until read returns -1.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count = 0;
		while (true) {
			count = inputStream.read(buffer);
			if (-1 == count) {
				break;
			}
			outputStream.write(buffer, 0, count);
		}
		return outputStream.toByteArray();
	}
}
