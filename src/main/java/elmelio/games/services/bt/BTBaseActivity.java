/*
 * Runs the Bluetooth side of a board-game activity. onCreate looks up the default adapter, initBT
 * asks the user to turn Bluetooth on if it is off, and BTService is then created with mHandler.
 * The handler turns the service's numeric messages into overridable onBT* hooks and hides the
 * waiting dialog once a connect or fail arrives. startBT lets the user pick a side: the server
 * makes itself discoverable and waits, while the client picks a device in BTDeviceListActivity,
 * whose address onActivityResult passes to BTService.connect.
 */
package elmelio.games.services.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import elmelio.games.services.BaseBoardOnlineGameActivity;
import elmelio.gameservices.R;
import elmelio.ui.games.dialogs.CustomResponseDialog;
import elmelio.ui.games.dialogs.WaitingDialog;

public class BTBaseActivity extends BaseBoardOnlineGameActivity {

	/**
	 * True after the last connection arrived as message 4 (server side), false after message 5 or
	 * before any connection.
	 */
	public boolean isServerConnection() {
		return isServerConnection;
	}

	protected static final int REQUEST_CONNECT_BT_DEVICE_SECURE = 601;
	protected static final int REQUEST_CONNECT_BT_DEVICE_INSECURE = 602;
	protected static final int REQUEST_ENABLE_BT = 603;
	protected String mConnectedDeviceName = null;
	protected BluetoothAdapter mBluetoothAdapter = null;
	private BTService mBTService = null;
	private boolean isServerConnection = false;
	/**
	 * The activity itself, kept as the Toast context inside the anonymous handler.
	 */
	private final FragmentActivity activity = this;
	
	// Message codes sent by BTService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			byte[] writeBuf, readBuf;
			switch (msg.what) {
			case 1: // state changed
				onBTStateChanged(msg.arg1);
				break; 
			case 3: // data written
				writeBuf = (byte[]) msg.obj;
				onBTSentData(writeBuf); 
				break;
			case 2: // data read
				readBuf = (byte[]) msg.obj;
				// Only the first arg1 bytes of readBuf are meaningful, so receivers must use the
				// count rather than the array length.
				onBTReceiveData(readBuf, msg.arg1);
				break;      
			case 4: // connected as server
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString("device_name");
				if (null != activity) { 
					Toast.makeText(activity, "Connected to client: "
							+ mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				WaitingDialog.hideWaiting();
					// The role is stored before the callback, so the hook already sees the new
					// value through isServerConnection().
					isServerConnection = true;
					onBTServeurConnectionSuccess(mConnectedDeviceName);
				}
				break; 
			case 5: // connected as client
				mConnectedDeviceName = msg.getData().getString("device_name");
				if (null != activity) { 
					Toast.makeText(activity, "Connected to server: "
							+ mConnectedDeviceName, Toast.LENGTH_SHORT).show();
				WaitingDialog.hideWaiting();
					isServerConnection = false;
					onBTClientConnectionSuccess(mConnectedDeviceName);
				}
				break; 
			case 6: // connection lost
				if (null != activity) {
					Toast.makeText(activity, "Connection lost",
							Toast.LENGTH_SHORT).show();
					onBTConnectionLost();
				}
				break;
			case 7: // connection failed
				if (null != activity) {
					Toast.makeText(activity, "Collection failed",
							Toast.LENGTH_SHORT).show();
				WaitingDialog.hideWaiting();
					onBTConnectionFail();
				}
				break;
			}
		}
	};

	/**
	 * The service reports back only through mHandler, so the hooks fire only after this has run.
	 */
	protected void initBTService() {
		mBTService = new BTService(this, mHandler); 
	}

	private void ensureDiscoverable() {
		// Asks only when the device is not already connectable and discoverable; the request asks
		// for 300 seconds of visibility.
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * data must carry the address extra that BTDeviceListActivity returns.
	 */
	private void connectDevice(Intent data, boolean secure) {
		// Get the device MAC address
		String address = data.getExtras().getString(
				BTDeviceListActivity.EXTRA_DEVICE_ADDRESS);
		// Get the BluetoothDevice object
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Attempt to connect to the device
		mBTService.connect(device, secure);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both connect cases return early and skip super; only the enable-Bluetooth result reaches
		// the super call below.
		switch (requestCode) {
		case REQUEST_CONNECT_BT_DEVICE_SECURE: 
			// When BTDeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data, true);
			}
			return;
		case REQUEST_CONNECT_BT_DEVICE_INSECURE: 
			// When BTDeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				connectDevice(data, false);
			}
			return;
		case REQUEST_ENABLE_BT: 
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a session
				initBTService();
			} else {
				// User did not enable Bluetooth or an error occurred
				Toast.makeText(this, R.string.term_message_bt_not_enabled,
						Toast.LENGTH_SHORT).show();
				// If Bluetooth was not enabled, the activity closes instead of running without a
				// service.
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the Bluetooth service, if one exists, when the activity is destroyed.
		disconnectBT();
	}

	@Override
	public void onResume() { 
		super.onResume();
		if (mBTService != null) {
			// State 0 is read as not started, so resuming during a connection leaves the service
			// alone.
			if (mBTService.getState() == 0) { // no state yet
				// Start the Bluetooth service
				mBTService.start();
			}
		}
	}

	public void startBT() {
		// The dialog is non-blocking: initBT below runs at once, before the user picks server or
		// client.
		CustomResponseDialog.show(BTBaseActivity.this,
				R.string.term_notification_header,
				R.string.term_message_server_or_client,
				R.string.term_button_server, R.string.term_button_client, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createBTServer();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						createBTClient();
					}
				});

		initBT();
	}

	/**
	 * Requires isBTSupported() to be true, because the adapter is dereferenced here.
	 */
	public boolean isBTEnabled() {
		return mBluetoothAdapter.isEnabled();
	}

	public boolean isBTSupported() {
		return mBluetoothAdapter != null;
	}

	/**
	 * If Bluetooth is off, the service is created later in onActivityResult once the user agrees;
	 * if it is on, it is created now unless one exists.
	 */
	public void initBT() {
		// If BT is not on, request that it be enabled.
		if (!isBTEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else if (mBTService == null) {
			initBTService();
		}
	}

	public void disconnectBT() {
		if (mBTService != null) {
			mBTService.stop();
		}
	}

	public boolean isBTConnected() {
		// state 3 means connected
		return mBTService != null
				&& mBTService.getState() == 3;
	}

	/**
	 * The server does not call connect; it waits for an incoming connection, which arrives as
	 * message 4 and hides the waiting dialog.
	 */
	public void createBTServer() {
		ensureDiscoverable();
		WaitingDialog.showWaiting(this);
	}

	/**
	 * Always uses the secure request code, so the insecure branch of onActivityResult is not
	 * reached from here.
	 */
	public void createBTClient() {
		WaitingDialog.showWaiting(this);
		Intent serverIntent = new Intent(this, BTDeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_BT_DEVICE_SECURE);
	}

	/**
	 * When not connected, the data is dropped with a toast; an empty array is dropped silently.
	 */
	public void sendBTData(byte[] data) {
		if (!isBTConnected()) {
			Toast.makeText(this, R.string.term_message_connection_lost, Toast.LENGTH_SHORT)
					.show();
		} else if (data.length > 0) {
			// send data
			mBTService.write(data);
		}
	}

	/**
	 * The hooks below do nothing by default; subclasses override the ones they need.
	 */
	public void onBTStateChanged(int state) {

	}

	public void onBTClientConnectionSuccess(String deviceName) {

	}

	public void onBTConnectionFail() {

	}

	public void onBTConnectionLost() {
		
	}

	public void onBTServeurConnectionSuccess(String deviceName) {

	}

	public void onBTReceiveData(byte[] buffer, int size) {

	}

	public void onBTSentData(byte[] data) {

	}
}
