/*
 * Client-side button handler: a tap starts device selection, which subclasses may precede with
 * permission requests.
 */
package app.bluetooth;

import android.view.View;

public final class DeviceListClickListener implements View.OnClickListener {

	public final BluetoothBaseActivity activity;

	public DeviceListClickListener(BluetoothBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.startDeviceSelection();
	}
}
