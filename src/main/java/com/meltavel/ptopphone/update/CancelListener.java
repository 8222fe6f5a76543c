package com.meltavel.ptopphone.update;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener{

	final UpdateChecker checker;
	CancelListener(UpdateChecker paramUpdateChecker) {
		this.checker = paramUpdateChecker;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		
	}
	
};
