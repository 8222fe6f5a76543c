/*
 * Runnable that fetches one text line over HTTP, extracts the first double-quoted value after the
 * first colon, hashes it with MD5, and posts the lowercase hex digest to the handler as code 20.
 * Nothing is posted on a non-200 response or on any exception, which is only printed; the
 * connection is disconnected either way.
 */
package com.meltavel.ptopphone.update;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class ConfigLoader implements Runnable {

	private URL url;
	private HttpURLConnection conn;
	private InputStream is;
	private String address;
	private Handler handler;

	public ConfigLoader(String address, Handler handler) {
		this.address = address;
		this.handler = handler;

	}

	public void run() {
		try {
			url = new URL(address);
			conn = (HttpURLConnection) url.openConnection();
			if (conn.getResponseCode() == 200) {

				is = conn.getInputStream();
				BufferedReader buffread = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				String readLine = buffread.readLine();
				is.close();
				// Only the first line is read, and only the part after the first colon is used.
				// For example, for {"k":"abc"}, splits[1] is "abc"} with quotes at 0 and 4, so
				// md5_src is abc.
				String[] splits = readLine.split(":");
				int first = splits[1].indexOf("\"");
				int last = splits[1].indexOf("\"", first + 1);
				String md5_src = splits[1].substring(first + 1, last);
				MessageDigest mgd = MessageDigest.getInstance("MD5");
				byte[] md5Encoded = mgd.digest(md5_src.getBytes());
				String hexString = "";
				for (byte aMd5Encoded : md5Encoded) {
					// Masking with 0xff maps each byte to 0..255, and the padding keeps every byte
					// at two hex digits, so the digest is always 32 characters.
					String str = Integer.toHexString(aMd5Encoded & 0xff);
					if (str.length() == 1) {
						str = "0" + str;
					}
					hexString += str;
				}
				Message msg = new Message();
				msg.obj = hexString;
				msg.what = 20;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
