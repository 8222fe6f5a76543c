/*
 * Cancel listener for the update checker's spinner dialog. Its onCancel is empty, so cancelling
 * the spinner does not stop the running check.
 */
package com.meltavel.ptopphone.update;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener{

	final UpdateChecker checker;
	CancelListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		
	}
	
};
