/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns the app object after that and null before. Two static helpers report the first usable
 * local IP address and a short network status code.
 */
package com.meltavel.ptopphone.update;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class AppContext extends Application {
	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static String getLocalIp() {
		try {
			for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface
					.getNetworkInterfaces(); networkInterfaceEnumeration
					.hasMoreElements();) {
				NetworkInterface networkInterface = networkInterfaceEnumeration
						.nextElement();
				for (Enumeration<InetAddress> inetAddressEnumeration = networkInterface
						.getInetAddresses(); inetAddressEnumeration
						.hasMoreElements();) {
					InetAddress inetAddress = inetAddressEnumeration
							.nextElement();
					if (inetAddress.isLoopbackAddress()
							|| inetAddress.isLinkLocalAddress()) {
						continue;
					}
					// The first address that is neither loopback nor link-local wins. It may be
					// IPv4 or IPv6, depending on the order of interfaces and addresses.
					return inetAddress.getHostAddress();
				}
			}

		} catch (SocketException e) {

		}
		return null;
	}

	public static String getNetworkStatus(String mac, Context context) {
		String status = "";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null) {
			status = "netFailure";
		}
		// The MAC check runs second and overwrites the status, so with no network and an empty MAC
		// the result is "macNull". With neither problem, the initial blank status is returned.
		if (mac.equals("")) {
			status = "macNull";
		}
		return status;
	}
}
