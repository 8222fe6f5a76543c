/*
 * Negative button, added only when the check is automatic, that writes "false" under showUpdate to
 * the PrefStore of the checker's context.
 */
package com.meltavel.ptopphone.update;

import android.content.DialogInterface;

import com.meltavel.ptopphone.loader.prefs.PrefStore;

class NeverShowClickListener implements DialogInterface.OnClickListener{

	final UpdateChecker checker;
	NeverShowClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefStore prefStore = PrefStore
				.getInstance(checker.context);
		prefStore.putString("showUpdate", "false");		
	}
	
};
