/*
 * Monitor thread that ticks once a second while the loader's running flag holds. Each tick formats
 * the speed in KB/s as padded text and notes whether the player position moved since the last
 * tick. It sends both to the loader's handler as code 15, then refreshes running from
 * activeCheck.isActive, so the loop ends after the first tick where that returns false.
 */
package com.meltavel.ptopphone.update;

import android.os.Message;
import android.util.Log;

public class PtopStarter extends Thread {
	final PtopLoader ptopLoader;

	public PtopStarter(PtopLoader ptopLoader) {
		super();
		this.ptopLoader = ptopLoader;
	}

	@Override
	public void run() {
		super.run();
		while (ptopLoader.running) {
			try {
				Thread.sleep(1000);

				int mspeed = ptopLoader.getSpeed() / 1024;
				if (mspeed <= 0) {
					ptopLoader.speedText = "0";
				}
				// Values are right-aligned to three characters: 7 becomes "  7" and 42 becomes "
				// 42". From 1000 up, only the first two digits are kept, so 1234 shows as "12".
				if (mspeed < 10) {
					ptopLoader.speedText = "  " + mspeed;
				} else if (mspeed < 100) {
					ptopLoader.speedText = " " + mspeed;
				} else if (mspeed < 1000) {
					ptopLoader.speedText = "" + mspeed;
				} else {
					ptopLoader.speedText = "" + mspeed;
					ptopLoader.speedText = ptopLoader.speedText.substring(0, 2);
				}
				int currPos = 0;
				try {
					currPos = ptopLoader.player.getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// changed is 1 only when the position differs from the previous tick. A stalled
				// player, or one whose position read throws and leaves 0, sends arg1 = 0 once the
				// stored position matches.
				if (ptopLoader.lastPosition == currPos) {
					ptopLoader.changed = 0;
				} else {
					ptopLoader.changed = 1;
				}
				ptopLoader.lastPosition = currPos;
				Log.i("ptopspeed", "speed=" + mspeed + "&Current == "
						+ currPos);
				Message msg = new Message();
				msg.obj = ptopLoader.speedText + "\n"
						+ "kb/s";
				msg.arg1 = ptopLoader.changed;
				msg.what = 15;
				ptopLoader.handler.sendMessageAtTime(msg, 1000);
				ptopLoader.running = ptopLoader.activeCheck.isActive();
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

}
