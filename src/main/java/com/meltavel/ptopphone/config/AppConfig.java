/*
 * Process-wide mutable settings held in public static fields that any code may overwrite. For
 * example, ProgramHandler replaces dataUrl with downloaded text.
 */
package com.meltavel.ptopphone.config;

public class AppConfig {

	public static String macAddress = "";
	public static String dataUrl = "";
	public static int currentIndex = 0;
	public static int retryCount = 0;
	public static int switchDelay = 500;
	public static boolean autoPlay = true;
	public static String secretKey = "SECRET_KEY_PLACEHOLDER";
	public static String outDay = "";
	public static String errorMarker = "noLinkId";
}
