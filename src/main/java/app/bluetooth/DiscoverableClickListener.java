/*
 * Server-side button handler: a tap asks for discoverability and then shows the connecting
 * progress until the handler reports a connection or a failure.
 */
package app.bluetooth;

import android.view.View;

import app.jalsabex.ConnectingDialog;

public final class DiscoverableClickListener implements View.OnClickListener {

	public final BluetoothBaseActivity activity;

	public DiscoverableClickListener(BluetoothBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.ensureDiscoverable();
		ConnectingDialog.showProgress(this.activity);
	}
}
