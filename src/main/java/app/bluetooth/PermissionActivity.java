package app.bluetooth;

import android.os.Build;
import android.widget.Toast;

/**
 * From Android 12 (S) on, checks the runtime Bluetooth permissions before discovery or the device
 * list; older versions go straight to the base methods.
 */
public class PermissionActivity extends BluetoothBaseActivity {

	public final androidx.activity.result.d_2 connectLauncher;
	public final androidx.activity.result.d_2 scanPermissionLauncher;
	public final androidx.activity.result.d_2 connectPermissionLauncher;

	public PermissionActivity() {
		// On denial each callback sets service to null, so onResume will not start it, and tells
		// the user.
		this.scanPermissionLauncher = this.v(new androidx.activity.result.a_2() {
			@Override
			public void a(Object isGranted) {
				if ((boolean) isGranted) {
					PermissionActivity.this.requestDiscoverable();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		}, new c.c_2()
		);
		this.connectPermissionLauncher = this.v(new androidx.activity.result.a_2() {
			@Override
			public void a(Object isGranted) {
				if ((boolean) isGranted) {
					PermissionActivity.this.requestAdvertisePermission();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		}, new c.c_2()
		);
		this.v(new androidx.activity.result.a_2() {
			@Override
			public void a(Object isGranted) {
				if ((boolean) isGranted) {
					PermissionActivity.this.openDeviceList();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		}, new c.c_2()
		);
		this.connectLauncher = this.v(new androidx.activity.result.a_2() {
			@Override
			public void a(Object isGranted) {
				if (((Boolean) isGranted).booleanValue()) {
					PermissionActivity.this.requestAdvertisePermission();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		}, new c.c_2());
	}

	@Override
	public final void startDeviceSelection() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			openDeviceList();
		} else {
			// CONNECT is checked first, then SCAN; only when both are held is the list opened
			// directly.
			boolean connectPermissionGranted = (b0.a_2.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == 0);
			if (connectPermissionGranted) {
				boolean scanPermissionGranted = (b0.a_2.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") == 0);
				if (scanPermissionGranted) {
					openDeviceList();
				} else {
					this.scanPermissionLauncher.z("android.permission.BLUETOOTH_SCAN");
				}
			} else {
				this.connectLauncher.z("android.permission.BLUETOOTH_CONNECT");
			}
		}
	}

	@Override
	public final void ensureDiscoverable() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			super.ensureDiscoverable();
		} else {
			// Discoverability needs CONNECT first, then ADVERTISE through
			// requestAdvertisePermission.
			boolean permissionGranted = (b0.a_2.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == 0);
			if (permissionGranted) {
				requestAdvertisePermission();
			} else {
				connectPermissionLauncher.z("android.permission.BLUETOOTH_CONNECT");
			}
		}
	}

	/**
	 * Requests discoverability once ADVERTISE is held; otherwise asks through
	 * scanPermissionLauncher, whose grant callback calls requestDiscoverable.
	 */
	public final void requestAdvertisePermission() {
		boolean permissionGranted = (b0.a_2.checkSelfPermission(this, "android.permission.BLUETOOTH_ADVERTISE") == 0);
		if (permissionGranted) {
			requestDiscoverable();
		} else {
			scanPermissionLauncher.z("android.permission.BLUETOOTH_ADVERTISE");
		}
	}
}
