package com.meltavel.ptopphone.update;

import android.content.Context;

import com.forcetech.android.ForceTV;

/**
 * Stops the P2P engine that ForceTV started, on a thread of its own.
 */
public class ProcessKiller {

	public static Thread create(Context context, String name) {
		return new Thread(name) {
			@Override
			public void run() {
				ForceTV.stop();
			}
		};
	}
}
