/*
 * Dialog button listener that cancels its dialog, whichever button was pressed.
 */
package com.valdanix.sosqr;

import android.content.DialogInterface;

public final class CancelOnClickListener implements DialogInterface.OnClickListener {
	public CancelOnClickListener() {
	}

	@Override // android.content.DialogInterface.OnClickListener
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
