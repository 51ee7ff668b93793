/*
 * Puts the runtime permission steps of API level S in front of device selection and
 * discoverability. Below S, both go straight to the base behavior. Each launcher's grant continues
 * the chain, and each denial clears service and shows a toast. The launchers are registered in the
 * constructor because androidx requires registration before the activity is started.
 */
package app.bluetooth;

import android.os.Build;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

public abstract class PermissionActivity extends BluetoothBaseActivity {

	public final ActivityResultLauncher<String> connectLauncher;
	public final ActivityResultLauncher<String> scanPermissionLauncher;
	public final ActivityResultLauncher<String> connectPermissionLauncher;
	public final ActivityResultLauncher<String> deviceListLauncher;

	public PermissionActivity() {
		// scanPermissionLauncher is launched for BLUETOOTH_ADVERTISE by
		// requestAdvertisePermission, and a grant lets requestDiscoverable run.
		this.scanPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
			@Override
			public void onActivityResult(Boolean isGranted) {
				if ((boolean) isGranted) {
					PermissionActivity.this.requestDiscoverable();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		}
		);
		// Launched for BLUETOOTH_CONNECT from ensureDiscoverable; a grant moves on to the
		// advertise check.
		this.connectPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
			@Override
			public void onActivityResult(Boolean isGranted) {
				if ((boolean) isGranted) {
					PermissionActivity.this.requestAdvertisePermission();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		}
		);
		// Launched for BLUETOOTH_SCAN from startDeviceSelection; a grant opens the device list.
		this.deviceListLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
			@Override
			public void onActivityResult(Boolean isGranted) {
				if ((boolean) isGranted) {
					PermissionActivity.this.openDeviceList();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		}
		);
		this.connectLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
			@Override
			public void onActivityResult(Boolean isGranted) {
				if (((Boolean) isGranted).booleanValue()) {
					// With CONNECT granted the device list is asked for again: SCAN comes next.
					PermissionActivity.this.startDeviceSelection();
				} else {
					PermissionActivity.this.service = null;
					Toast.makeText(PermissionActivity.this, "Permission is not granted", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public final void startDeviceSelection() {
		// CONNECT is checked before SCAN, and 0 is PackageManager.PERMISSION_GRANTED. Example:
		// with neither granted, CONNECT is requested, and its grant re-enters this method. Then
		// SCAN is requested, and its grant opens the list.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			openDeviceList();
		} else {
			boolean connectPermissionGranted = (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == 0);
			if (connectPermissionGranted) {
				boolean scanPermissionGranted = (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") == 0);
				if (scanPermissionGranted) {
					openDeviceList();
				} else {
					this.deviceListLauncher.launch("android.permission.BLUETOOTH_SCAN");
				}
			} else {
				this.connectLauncher.launch("android.permission.BLUETOOTH_CONNECT");
			}
		}
	}

	@Override
	public final void ensureDiscoverable() {
		// From S onward, the base scan-mode check is skipped, so requestDiscoverable prompts even
		// when the device is already discoverable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			super.ensureDiscoverable();
		} else {
			boolean permissionGranted = (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == 0);
			if (permissionGranted) {
				requestAdvertisePermission();
			} else {
				connectPermissionLauncher.launch("android.permission.BLUETOOTH_CONNECT");
			}
		}
	}

	/**
	 * Last step of the discoverable chain. It is called directly when CONNECT was already granted,
	 * or from the CONNECT launcher's grant.
	 */
	public final void requestAdvertisePermission() {
		boolean permissionGranted = (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_ADVERTISE") == 0);
		if (permissionGranted) {
			requestDiscoverable();
		} else {
			scanPermissionLauncher.launch("android.permission.BLUETOOTH_ADVERTISE");
		}
	}
}
