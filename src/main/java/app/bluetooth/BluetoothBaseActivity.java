/*
 * Runs the Bluetooth side of two-device play. It holds the adapter and a BluetoothService, turns
 * the service's handler messages into toasts and the onConnected, onConnectionLost and
 * onDataReceived hooks, and sets up connections through activity results. A successful enable
 * result creates the service and offers a server or client choice. The client path opens the
 * device picker, and the picker's result feeds connectToDevice. Thread and socket fields of the
 * service are changed only inside blocks synchronized on the service object, and onResume restarts
 * the service whenever its state is 0, the state stopAllConnections leaves behind.
 */
package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import app.jalsabex.AlertDialogs;
import app.jalsabex.ConnectingDialog;
import app.online.BaseActivity;

import elmelio.games.services.bt.BTDeviceListActivity;
import elmelio.reversi.revival.R;

public abstract class BluetoothBaseActivity extends BaseActivity {    
    /**
     * Filled from the "device_name" bundle entry of handler messages 4 and 5.
     */
    public String connectedDeviceName = null;
    public BluetoothAdapter bluetoothAdapter = null;
    /**
     * Null until an enable result or a subclass creates it. isConnected, stopAllConnections and
     * onResume treat null as no service, while connectToDevice locks on it directly, so the
     * service must exist before a device is picked.
     */
    public BluetoothService service = null;
    
    /**
     * Refers to this same activity, so the inner handler can pass it as the Context for toasts.
     */
    public final BluetoothBaseActivity self = this;
    /**
     * Built with the no-argument Handler constructor while the activity is being constructed, so
     * it binds to that thread's Looper, and messages posted from service threads are handled
     * there.
     */
    public final BluetoothHandler handler = new BluetoothHandler();

    protected final class BluetoothHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            // Codes 4 (toast "Connected to client") and 5 both record the peer name and hide the
            // progress dialog. Only code 4 calls onConnected, so only the side that accepted a
            // client goes on to start the game.
            switch (msg.what) {
                case 4:
                    connectedDeviceName = msg.getData().getString("device_name");
                    if (self != null) {
                        Toast.makeText(self, "Connected to client: " + connectedDeviceName, Toast.LENGTH_SHORT).show();
                        ConnectingDialog.hideProgress();
                        onConnected();
                    }
                    break;
                    
                case 5:
                    connectedDeviceName = msg.getData().getString("device_name");
                    if (self != null) {
                        Toast.makeText(self, "Connected to server: " + connectedDeviceName, Toast.LENGTH_SHORT).show();
                        ConnectingDialog.hideProgress();
                    }
                    break;

                case 6:
                    if (self != null) {
                        Toast.makeText(self, "Connection lost", Toast.LENGTH_SHORT).show();
                        onConnectionLost();
                    }
                    break;

                case 7:
                    if (self != null) {
                        Toast.makeText(self, "Connection failed", Toast.LENGTH_SHORT).show();
                        ConnectingDialog.hideProgress();
                    }
                    break;
                    
				case 3:
					// bytes written to the connection
					byte[] writeBuf = (byte[]) msg.obj;
					break;
					
				case 2:
					// bytes read from the connection
					byte[] readBuf = (byte[]) msg.obj;
					// arg1 is passed on as the length, so the receiver decodes only that many
					// bytes of the buffer.
					onDataReceived(msg.arg1, readBuf);
					break;
            }
        }
    };

    public void onDataReceived(int length, byte[] data) {
    }

    public void onConnected() {    	
    }
    
    public void onConnectionLost() {    	
    }    
    /**
     * onActivityResult dispatches on these request codes. REQUEST_ENABLE_BT is package-visible so
     * the game controller can launch the enable request with it.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 601;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 602;
    static final int REQUEST_ENABLE_BT = 603;

    /**
     * Makes the service connect as a client. The picker's Intent carries the address under
     * "device_address", and it must pass the adapter's format check before getRemoteDevice is
     * called. Under the service lock, a connect attempt in state 2 is aborted by closing its
     * socket, and an established connection is closed. Then a new ConnectThread starts and the
     * state becomes 2. Close failures are ignored and the fields are cleared anyway. Accept
     * threads are not touched here.
     */
    public final void connectToDevice(final Intent data, final boolean secure) {
        if (data == null) {
            return;
        }
        final String deviceAddress = data.getExtras().getString("device_address");

        if (!BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
            Log.e("BTBaseActivity", "Invalid Bluetooth address received: " + deviceAddress);
            return;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        BluetoothService service = this.service;
        synchronized (service) {
            // Cancel a connection attempt in progress
            if (service.state == 2) {
                if (service.connectThread != null) {
                    try {
                        BluetoothSocket socket = service.connectThread.socket;
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                    }
                    service.connectThread = null;
                }
            }
            // Cancel the current connection
            if (service.connectedThread != null) {
                try {
                    service.connectedThread.socket.close();
                } catch (IOException e) {
                }
                service.connectedThread = null;
            }
            // Start connecting to the chosen device
            (service.connectThread = service.new ConnectThread(device, secure)).start();
            service.setState(2);
        }
    }

    public void startDeviceSelection() {
        openDeviceList();
    }

    /**
     * Closes every service thread under the service lock: the client connect, the established
     * connection and both listening sockets. Close errors are ignored, and the state is then set
     * to 0, so the next onResume calls service.start() again. With a null service it does nothing,
     * which lets onDestroy call it unconditionally.
     */
    public final void stopAllConnections() {
        BluetoothService service = this.service;
        if (service != null) {
            synchronized (service) {
                if (service.connectThread != null) {
                    try {
                        BluetoothSocket socket = service.connectThread.socket;
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (IOException e) {
                    }
                    service.connectThread = null;
                }
                if (service.connectedThread != null) {
                    try {
                        service.connectedThread.socket.close();
                    } catch (IOException e) {
                    }
                    service.connectedThread = null;
                }
                if (service.secureAcceptThread != null) {
                    try {
                        BluetoothServerSocket serverSocket = service.secureAcceptThread.serverSocket;
                        if (serverSocket != null) {
                            serverSocket.close();
                        }
                    } catch (IOException e) {
                    }
                    service.secureAcceptThread = null;
                }
                if (service.insecureAcceptThread != null) {
                    try {
                        BluetoothServerSocket serverSocket = service.insecureAcceptThread.serverSocket;
                        if (serverSocket != null) {
                            serverSocket.close();
                        }
                    } catch (IOException e) {
                    }
                    service.insecureAcceptThread = null;
                }
                service.setState(0);
            }
        }
    }
    
    /**
     * Asks only when the adapter is not already connectable and discoverable, so a repeated tap
     * does not bring back the system prompt.
     */
    public void ensureDiscoverable() {
        if (bluetoothAdapter.getScanMode() !=
            BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            requestDiscoverable();
        }
    }

    /**
     * True only for state 3. The state is read under the lock and compared after the lock is
     * released, and a null service counts as not connected.
     */
    public final boolean isConnected() {
        BluetoothService service = this.service;
        if (service != null) {
            int state;
            synchronized (service) {
                state = service.state;
            }
            if (state == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * EXTRA_DISCOVERABLE_DURATION is in seconds, so 300 asks for five minutes of visibility.
     */
    public final void requestDiscoverable() {
        // Request discoverability
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        startActivity(discoverableIntent);        
    }

    /**
     * Shows the connecting progress before the picker opens. It is hidden later by the handler on
     * connect or failure, or by a game start. Because the secure request code is used here, the
     * picked device is joined with secure set to true.
     */
    public final void openDeviceList() {
        ConnectingDialog.showProgress(this);
        // Launch the device list to pick a device
        Intent serverIntent = new Intent(this, BTDeviceListActivity.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
    }

    /**
     * An enable result of RESULT_OK creates a fresh BluetoothService bound to this handler and
     * shows the server or client choice, and any other result only shows a toast. The two connect
     * codes return without calling super, while REQUEST_ENABLE_BT and unknown codes fall through
     * to BaseActivity.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                	AlertDialogs.showConfirm(
                			this,
                    		R.string.term_notification_header,
                    		R.string.term_message_server_or_client,
                            R.string.term_button_server,
                            R.string.term_button_client,
                    		new DiscoverableClickListener(self),
                    		new DeviceListClickListener(self));
                    
                    // The service is created in the same call that shows the dialog, so it exists
                    // before either button can be tapped.
                    service = new BluetoothService(this.handler);
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Toast.makeText(this, R.string.term_message_bt_not_enabled, Toast.LENGTH_SHORT).show();
                }
                break;                        
            case REQUEST_CONNECT_DEVICE_SECURE:
                if (resultCode == Activity.RESULT_OK) {
                    connectToDevice(data, true);
                }
                return;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                // When BTDeviceListActivity returns with a device to connect
                if (resultCode == Activity.RESULT_OK) {
                    connectToDevice(data, false);
                }
                return;
        }        
        
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get local Bluetooth adapter
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the Bluetooth connection services
        stopAllConnections();
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
        // Any exception from starting the service is only logged, so a Bluetooth error does not
        // break the resume.
        try {
	        BluetoothService service = this.service;
	        if (service != null) {
	        	int state;
	        	synchronized (service) {
	        		state = service.state;
	        	}
	        	if (state == 0) {
	        		// Start the Bluetooth services
	        		this.service.start();
	        	}
	        }
		} catch (Exception e) {
			Log.e("BT", "Bluetooth exception");
		}
    }
}
