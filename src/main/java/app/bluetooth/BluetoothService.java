/*
 * Keeps at most one RFCOMM game link at a time. start() opens two listening threads. Either an
 * accepted socket or the one a ConnectThread opens goes to connected(), which under the object's
 * lock closes every rival socket and starts the ConnectedThread that reads. A failed connect or a
 * lost link is reported to the handler and start() is called again, so the service is back to
 * listening. The thread fields and state are shared between the caller's thread and the worker
 * threads, which is why they change inside code synchronized on this object.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The RFCOMM link between two devices for a Bluetooth game. It listens for a peer (secure and
 * insecure), or connects to a chosen one, and then reads and writes messages on the connected
 * socket. It reports to the activity's handler: 2 bytes read (arg1 the count, obj the bytes), 3
 * bytes written, 4 connected as the accepting side and 5 as the connecting side (both with
 * "device_name"), 6 connection lost, 7 connection failed. state is 0 idle, 1 listening, 2
 * connecting, 3 connected; the activity changes it and the thread fields under this object's lock.
 */
@SuppressLint("MissingPermission")
public final class BluetoothService {
    private static final String TAG = "BluetoothService";
    private static final String NAME_SECURE = "ReversiSecure";
    private static final String NAME_INSECURE = "ReversiInsecure";
    /**
     * The connecting side asks for the same UUID the other side listens on, so each pair must
     * match on both devices.
     */
    private static final UUID UUID_SECURE = UUID.fromString("7a1e3c52-5b0e-4f6e-9d3a-2c8b1f4e6a01");
    private static final UUID UUID_INSECURE = UUID.fromString("7a1e3c52-5b0e-4f6e-9d3a-2c8b1f4e6a02");

    public final Handler handler;
    private final BluetoothAdapter adapter;
    public int state;
    public AcceptThread secureAcceptThread;
    public AcceptThread insecureAcceptThread;
    public ConnectThread connectThread;
    public ConnectedThread connectedThread;

    public BluetoothService(Handler handler) {
        this.handler = handler;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.state = 0;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /** Stops the connecting and the connected thread, if any. */
    private synchronized void dropLinks() {
        // Closing a socket ends that thread's blocking connect() or read(); clearing the field
        // lets the thread's own checks see it is no longer current.
        if (connectThread != null) {
            close(connectThread.socket);
            connectThread = null;
        }
        if (connectedThread != null) {
            close(connectedThread.socket);
            connectedThread = null;
        }
    }

    /**
     * Close errors are only logged, so dropping a link never throws.
     */
    private static void close(Closeable socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close of socket failed", e);
        }
    }

    /** Drops any connection and listens for a peer. */
    public synchronized void start() {
        // Any current link is dropped first; existing accept threads are kept, so calling start()
        // again while listening starts no second pair.
        dropLinks();
        setState(1);
        if (secureAcceptThread == null) {
            secureAcceptThread = new AcceptThread(true);
            secureAcceptThread.start();
        }
        if (insecureAcceptThread == null) {
            insecureAcceptThread = new AcceptThread(false);
            insecureAcceptThread.start();
        }
    }

    /** The link is up: the other threads stop and the reading starts. */
    synchronized void connected(BluetoothSocket socket, BluetoothDevice device, boolean accepted) {
        dropLinks();
        // Closing the listening sockets makes their blocked accept() throw, which ends both accept
        // loops.
        if (secureAcceptThread != null) {
            close(secureAcceptThread.serverSocket);
            secureAcceptThread = null;
        }
        if (insecureAcceptThread != null) {
            close(insecureAcceptThread.serverSocket);
            insecureAcceptThread = null;
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        Message msg = handler.obtainMessage(accepted ? 4 : 5);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(3);
    }

    private void connectionFailed() {
        handler.obtainMessage(7).sendToTarget();
        // Back to listening, so the other device can still connect to this one.
        start();
    }

    private void connectionLost() {
        handler.obtainMessage(6).sendToTarget();
        start();
    }

    /** Waits for a peer to connect, until cancelled or connected. */
    public final class AcceptThread extends Thread {
        public final BluetoothServerSocket serverSocket;

        /**
         * A listen failure leaves serverSocket null, and run() then returns at once without
         * accepting.
         */
        AcceptThread(boolean secure) {
            BluetoothServerSocket socket = null;
            try {
                socket = secure ? adapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, UUID_SECURE)
                        : adapter.listenUsingInsecureRfcommWithServiceRecord(NAME_INSECURE, UUID_INSECURE);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "listen failed", e);
            }
            serverSocket = socket;
        }

        @Override
        public void run() {
            if (serverSocket == null) return;
            // The loop ends once a link is up; a blocked accept() is ended by connected() closing
            // serverSocket, which makes it throw.
            while (state != 3) {
                BluetoothSocket socket;
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    break;
                }
                if (socket == null) continue;
                // The state test and connected() run under the service lock, so two sockets
                // accepted at once by the secure and insecure threads cannot both become the link.
                synchronized (BluetoothService.this) {
                    if (state == 3 || state == 0) {
                        // Already connected, or stopped: the extra socket is not wanted.
                        close(socket);
                    } else {
                        connected(socket, socket.getRemoteDevice(), true);
                    }
                }
            }
        }
    }

    /** Connects to the chosen device; the accepting side then sees a peer. */
    public final class ConnectThread extends Thread {
        public final BluetoothSocket socket;
        private final BluetoothDevice device;

        public ConnectThread(BluetoothDevice device, boolean secure) {
            this.device = device;
            BluetoothSocket s = null;
            try {
                s = secure ? device.createRfcommSocketToServiceRecord(UUID_SECURE)
                        : device.createInsecureRfcommSocketToServiceRecord(UUID_INSECURE);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "socket create failed", e);
            }
            socket = s;
        }

        @Override
        public void run() {
            // A device discovery still running slows a connect, so it is cancelled first.
            if (adapter != null) adapter.cancelDiscovery();
            try {
                // A socket that could not be created is handled like a failed connect.
                if (socket == null) throw new IOException("no socket");
                socket.connect();
            } catch (IOException e) {
                close(socket);
                synchronized (BluetoothService.this) {
                    // Cleared only if still current, so a newer ConnectThread set by the caller is
                    // kept.
                    if (connectThread == this) connectThread = null;
                }
                connectionFailed();
                return;
            }
            synchronized (BluetoothService.this) {
                // This must be cleared before connected(), whose dropLinks() would otherwise close
                // this very socket.
                connectThread = null;
                connected(socket, device, false);
            }
        }
    }

    /** Reads the peer's messages; writes go straight to outStream. */
    public final class ConnectedThread extends Thread {
        public final BluetoothSocket socket;
        public final OutputStream outStream;
        private final InputStream inStream;

        /**
         * A stream error leaves that stream null; the first read then fails, and run() handles
         * that as a lost link.
         */
        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream in = null;
            OutputStream out = null;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not available", e);
            }
            inStream = in;
            outStream = out;
        }

        @Override
        public void run() {
            // The link is a byte stream: one read may carry part of a message or several, up to
            // 1024 bytes.
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = inStream.read(buffer);
                    if (bytes < 0) throw new IOException("end of stream");
                    // A copy is sent because the next read reuses the buffer while the handler may
                    // still be reading it.
                    handler.obtainMessage(2, bytes, -1, Arrays.copyOf(buffer, bytes)).sendToTarget();
                } catch (IOException | RuntimeException e) {
                    boolean current;
                    // dropLinks() closes and clears under this same lock, so when a deliberate
                    // close wakes this thread the field is already cleared.
                    synchronized (BluetoothService.this) {
                        current = connectedThread == this;
                    }
                    // A link closed on purpose is not reported as lost.
                    if (current) connectionLost();
                    break;
                }
            }
        }
    }
}
