package com.nordetix.apps;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog (Back) closes the more-apps screen.
 */
public class CancelListener implements DialogInterface.OnCancelListener {

	private final MoreApplicationsActivity activity;

	public CancelListener(MoreApplicationsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Called only when the dialog is cancelled (Back), not when it is dismissed in code.
		activity.finish();
	}
}
