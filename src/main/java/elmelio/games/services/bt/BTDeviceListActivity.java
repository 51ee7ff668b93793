/*
 * Lets the user pick a Bluetooth device for a game connection and hands back its address as the
 * activity result. onCreate shows the bonded devices and registers a receiver for found devices
 * and for the end of discovery; the scan button starts a discovery whose results the receiver
 * appends. A tap on a row stops discovery, extracts the address and finishes with RESULT_OK. The
 * receiver stays registered from onCreate to onDestroy.
 */
package elmelio.games.services.bt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import elmelio.reversi.revival.R;

/**
 * Lists the paired devices and, after a scan, the devices found nearby. Choosing one returns
 * RESULT_OK with its address in the "device_address" extra; leaving returns RESULT_CANCELED.
 */
@SuppressLint("MissingPermission")
public class BTDeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter adapter;
    private ArrayAdapter<String> devices;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here because onCreate has already listed them.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addDevice(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                // Discovery has ended, so the title set by scan is restored and the button can
                // start another scan.
                setTitle(R.string.term_bt_select_device);
                findViewById(R.id.btnScan).setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        // This is set before anything else, so any way of leaving without a choice reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        setTitle(R.string.term_bt_select_device);

        devices = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.deviceList);
        list.setAdapter(devices);
        list.setEmptyView(findViewById(R.id.deviceListEmpty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseDevice(devices.getItem(position));
            }
        });
        findViewById(R.id.btnScan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);

        adapter = BluetoothAdapter.getDefaultAdapter();
        // With no Bluetooth adapter the list stays empty, the empty view shows, and scan does
        // nothing.
        if (adapter != null && adapter.getBondedDevices() != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                addDevice(device);
            }
        }
    }

    private void addDevice(BluetoothDevice device) {
        String row = device.getName() + "\n" + device.getAddress();
        // Rows are compared as text, so a device reported twice by a scan gets only one row.
        if (devices.getPosition(row) < 0) devices.add(row);
    }

    private void scan() {
        if (adapter == null) return;
        setTitle(R.string.term_bt_scanning);
        findViewById(R.id.btnScan).setEnabled(false);
        // A discovery that is already running is cancelled so startDiscovery begins a fresh one;
        // the button stays disabled until the finished broadcast arrives.
        if (adapter.isDiscovering()) adapter.cancelDiscovery();
        adapter.startDiscovery();
    }

    /** The row ends with the 17-character address. */
    private void chooseDevice(String row) {
        if (adapter != null) adapter.cancelDiscovery();
        // A Bluetooth address is written as six hex pairs separated by colons, 17 characters in
        // all, and addDevice placed it after the newline at the end of the row.
        String address = row.substring(row.length() - 17);
        setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, address));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan still running from this screen, then unregisters the receiver that
        // onCreate registered.
        if (adapter != null) adapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }
}
