/*
 * Positive button of the update offer. Clicking it calls downloadApk, which opens the progress
 * dialog and starts the download thread.
 */
package com.meltavel.ptopphone.update;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener{

	final UpdateChecker checker;
	DownloadClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		checker.downloadApk();
		
	}
	
};
