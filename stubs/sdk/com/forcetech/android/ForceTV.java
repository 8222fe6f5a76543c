package com.forcetech.android;

/**
 * Stand-in for the P2P engine, a native host that serves streams on loopback. It is not rebuilt:
 * a() marks it started and stop() stopped; nothing listens, so the app falls back to a film's own
 * stream addresses.
 */
public class ForceTV {

	private static boolean running;

	public void a() {
		running = true;
	}

	public static void stop() {
		running = false;
	}

	public static boolean isRunning() {
		return running;
	}
}
