package com.meltavel.ptopphone.update;

import android.net.TrafficStats;
import android.os.Handler;

import com.meltavel.ptopphone.view.VideoView;

/**
 * State that PtopStarter reads and updates once a second while the player is active.
 */
public class PtopLoader {

	final Handler handler;
	final VideoView player;
	final ActiveCheck activeCheck;
	boolean running = true;
	String speedText = "0";
	int lastPosition = 0;
	int changed = 0;
	private long lastBytes = TrafficStats.getTotalRxBytes();
	private long lastTime = System.currentTimeMillis();

	public PtopLoader(Handler handler, VideoView player, ActiveCheck activeCheck) {
		this.handler = handler;
		this.player = player;
		this.activeCheck = activeCheck;
	}

	/**
	 * Bytes received per second since the previous call; 0 where the device keeps no count.
	 */
	int getSpeed() {
		long bytes = TrafficStats.getTotalRxBytes();
		long time = System.currentTimeMillis();
		long elapsed = time - lastTime;
		int speed = 0;
		if (bytes >= lastBytes && lastBytes >= 0 && elapsed > 0) {
			speed = (int) ((bytes - lastBytes) * 1000 / elapsed);
		}
		lastBytes = bytes;
		lastTime = time;
		return speed;
	}
}
