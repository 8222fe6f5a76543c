/*
 * Neutral button of the update dialog with an empty onClick, so choosing it only closes the offer.
 */
package com.meltavel.ptopphone.update;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener{

	final UpdateChecker checker;
	NeutralClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		
	}
	
}
