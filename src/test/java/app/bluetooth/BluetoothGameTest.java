/*
 * Each test prepares the shadow Bluetooth adapter with one peer and one already paired device,
 * then launches the main activity. After each test, the cleanup disconnects, stops the link's
 * threads and resets a static flag. host() makes this device the waiting side and join() the
 * connecting side; both leave link on this device's socket. send and received then use the app's
 * wire format: one type-code character, then the payload. The types used here are 2 chat, 3 move,
 * 4 start with a colour, 7 surrender, 8 draw offer, 9 draw accepted and 10 rematch.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.controller.GameHost;
import app.controller.GameScreen;
import app.protocol.MessageCodec;
import core.Color2;
import core.GameStatus;
import core.Position;
import elmelio.games.services.bt.BTDeviceListActivity;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import game.othello.Move;

/**
 * A Bluetooth game from the main screen. The other device is played by the test on Robolectric's
 * Bluetooth shadows: it reads what this device writes on the link and writes what another copy of
 * the app would send, made with the app's own codec.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothGameTest {
    private ActivityController<ReversiAppActivity> app;
    private ReversiAppActivity activity;
    private GameScreen screen;
    private BluetoothDevice peer;
    /** This device's end of the link; its shadow's pipes are the other device's end. */
    private BluetoothSocket link;

    /**
     * The adapter is enabled and the devices are named before launch, so the app starts with
     * Bluetooth on and the paired device already in the bonded set.
     */
    @Before
    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        peer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(peer).setName("Peer");
        // The bonded device gives the chooser a second row, which join expects beside the scanned
        // peer.
        BluetoothDevice paired = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(paired).setName("Paired");
        shadowOf(paired).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(paired));
        app = App.launch();
        activity = app.get();
        screen = activity.controller;
    }

    @After
    public void disconnect() throws InterruptedException {
        activity.findViewById(R.id.btnDisconnect).performClick();
        // The shadows' sockets ignore close: the link's threads are woken to see they are done.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == BluetoothService.class) {
                thread.interrupt();
                thread.join(2000);
            }
        }
        // The flag is static, so it is reset to keep each test independent of the ones before it.
        GameHost.isSinglePlayerFlag = false;
    }

    /** New game, Bluetooth, then waiting (OK) or joining (Cancel). */
    private void chooseBluetooth(int role) {
        // Idling and clicking in turn make sure each dialog is showing before App.dialog() reads
        // it.
        activity.findViewById(R.id.btnNewGame).performClick();
        App.idle();
        App.click(App.dialog(), R.id.btnPlayBluetooth);
        App.click(App.dialog(), role);
    }

    /** The system's permission prompt, answered yes. */
    private void grantAsked(String permission) {
        // Only the first requested permission is checked. The grant is then delivered as the
        // result of the permission activity Robolectric recorded.
        String[] names = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(permission, names[0]);
        shadowOf(activity.getApplication()).grantPermissions(permission);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        // Idling lets the activity act on the grant, which may lead to the next permission
        // request.
        App.idle();
    }

    /** This device waits; the other one connects and is told the colour this one plays. */
    private Color2 host() throws Exception {
        // Both permissions are granted up front, so the waiting path raises no prompt, unlike
        // join.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE");
        chooseBluetooth(R.id.dialogButtonOK);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivity().getAction());
        // The pause and resume play out the prompt covering and then uncovering the activity,
        // which Robolectric only records.
        app.pause().resume(); // the system's discoverable prompt comes and goes
        // deviceConnected makes the server socket accept a connection from peer and returns this
        // device's accepted socket.
        link = shadowOf(activity.service.secureAcceptThread.serverSocket).deviceConnected(peer);
        App.waitFor(() -> screen.isGameRunning());
        // The colour in a type-4 message is the sender's own: here it is this device's colour,
        // while in join the other device names its own. The receiver therefore takes the opposite
        // colour.
        String start = received();
        assertEquals(MessageCodec.typeCode(4), start.charAt(0));
        return Color2.valueOf(start.substring(1));
    }

    private String received() throws Exception {
        InputStream in = shadowOf(link).getOutputStreamSink();
        // available() sizes the buffer to what has been written so far, so nothing blocks. Reading
        // drains the sink, so each call returns only the bytes written since the previous call.
        // Math.max turns an end of stream (-1) into an empty string.
        byte[] bytes = new byte[in.available()];
        int n = in.read(bytes);
        return new String(bytes, 0, Math.max(n, 0), StandardCharsets.UTF_8);
    }

    private void send(int type, String payload) throws Exception {
        // These bytes arrive on this device's input as if the other device had sent them; the
        // flush makes them readable at once.
        shadowOf(link).getInputStreamFeeder().write((MessageCodec.typeCode(type) + payload).getBytes(StandardCharsets.UTF_8));
        shadowOf(link).getInputStreamFeeder().flush();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theWaitingDeviceConnectsAndPicksTheColours() throws Exception {
        Color2 mine = host();
        assertTrue(activity.isConnected());
        assertEquals(mine, screen.getHumanPlayer().color);
        // The opponent always holds the colour this device does not.
        assertEquals(mine == Color2.WHITE ? Color2.BLACK : Color2.WHITE, screen.opponent.color);
        assertTrue(visible(R.id.btnDisconnect));
        // While a Bluetooth game runs, Disconnect replaces New game.
        assertFalse(visible(R.id.btnNewGame));
    }

    /**
     * This device joins: it asks for the permissions, picks the other device (found by a scan,
     * beside a paired one) from the list and connects; the other device then plays white.
     */
    private void join() throws Exception {
        chooseBluetooth(R.id.dialogButtonCancel);
        grantAsked("android.permission.BLUETOOTH_CONNECT");
        grantAsked("android.permission.BLUETOOTH_SCAN");
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser is built from the exact Intent the main activity started, so it sees the
        // same extras.
        BTDeviceListActivity chooser = Robolectric.buildActivity(BTDeviceListActivity.class, list).setup().get();
        chooser.findViewById(R.id.btnScan).performClick();
        // An ACTION_FOUND broadcast delivers peer as a scan result.
        chooser.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, peer));
        App.idle();
        ListView devices = chooser.findViewById(R.id.deviceList);
        // The list has two rows, the bonded device and the found peer.
        assertEquals(2, devices.getCount());
        // Selecting row 1 makes the chooser finish with its result.
        devices.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        // The chooser's result is delivered to the main activity by hand, as the framework would
        // do on return.
        shadowOf(activity).receiveResult(list, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        App.waitFor(() -> activity.isConnected());
        // On the joining side the link is the connected thread's socket, not one accepted by a
        // server socket.
        link = activity.service.connectedThread.socket;
        // The other device announces that it plays white, so this device must play black.
        send(4, "WHITE");
        App.waitFor(() -> screen.isGameRunning());
    }

    @Test
    public void theJoiningDevicePlaysTheOtherColour() throws Exception {
        join();
        assertEquals(Color2.BLACK, screen.getHumanPlayer().color);
        assertEquals(Color2.WHITE, screen.opponent.color);
        assertTrue(visible(R.id.btnDisconnect));
    }

    @Test
    public void movesGoBothWaysAndTurnsAlternate() throws Exception {
        join();
        // The test takes the first legal move of the opening position; it does not depend on which
        // move that is.
        Position move = ((Move) screen.game.legalMoves.get(0)).position;
        screen.onCellTapped(move.x, move.y);
        App.idle();
        // A move goes out as type 3 followed by the position's toString.
        assertEquals(MessageCodec.typeCode(3) + move.toString(), received());
        assertEquals(Color2.BLACK, screen.board.getSquare(move.x, move.y).piece.color);
        assertFalse(screen.getHumanPlayer().done);
        // After its own move this device waits for the other's turn, so Surrender and Draw are
        // hidden.
        assertFalse(visible(R.id.btnSurrender) || visible(R.id.btnProposeDraw));

        // This is read after this device's move, so legalMoves now lists white's possible replies.
        Position reply = ((Move) screen.game.legalMoves.get(0)).position;
        send(3, reply.toString());
        // The reply comes in on the link's threads, so the test polls until done turns true
        // instead of idling once.
        App.waitFor(() -> screen.getHumanPlayer().done);
        assertEquals(Color2.WHITE, screen.board.getSquare(reply.x, reply.y).piece.color);
        // The history now holds two moves, black's and then white's.
        assertEquals(2, screen.game.history.moves.size());
        assertTrue(visible(R.id.btnSurrender) && visible(R.id.btnProposeDraw));
    }

    @Test
    public void anAcceptedDrawOfferEndsTheGameAndARematchStartsTheNext() throws Exception {
        host();
        // Type 8 with no payload is a draw offer; waiting for drawReceived makes sure its dialog
        // exists before OK is clicked.
        send(8, "");
        App.waitFor(() -> activity.onlineService.drawReceived);
        App.click(App.dialog(), R.id.dialogButtonOK);
        // Accepting sends only the type code 9, hence the String.valueOf of a single char.
        assertEquals(String.valueOf(MessageCodec.typeCode(9)), received());
        assertEquals(GameStatus.Ended, screen.game.status);

        assertTrue(visible(R.id.btnRematch));
        activity.findViewById(R.id.btnRematch).performClick();
        assertEquals(String.valueOf(MessageCodec.typeCode(10)), received());
        // The type-4 reply gives this device white, whatever it played before.
        send(4, "BLACK"); // the other device accepts and plays black
        App.waitFor(() -> screen.isGameRunning());
        assertEquals(Color2.WHITE, screen.getHumanPlayer().color);
    }

    @Test
    public void aSurrenderEndsTheGame() throws Exception {
        host();
        // Type 7 with no payload means the opponent surrenders.
        send(7, "");
        App.waitFor(() -> !screen.isGameRunning());
        assertEquals(GameStatus.Ended, screen.game.status);
        // The message is read from the shadow of the latest AlertDialog, the game-over dialog.
        assertEquals(activity.getString(R.string.term_message_opponent_surrendered),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void chatLinesGoBothWays() throws Exception {
        host();
        // An incoming chat line goes into the shared log and is also shown as a toast, prefixed
        // with the opponent label.
        send(2, "hello");
        App.waitFor(() -> activity.onlineService.dialogs.text().contains("hello"));
        assertEquals(activity.getString(R.string.term_opponent) + ": hello", ShadowToast.getTextOfLatestToast());

        // The chat opens after the message arrived; its log is filled from the shared Messages.
        activity.findViewById(R.id.btnChat).performClick();
        App.idle();
        ((EditText) App.dialog().findViewById(R.id.chatInput)).setText("hi");
        App.click(App.dialog(), R.id.chatSend);
        // With the link connected, send() goes through sendMessage, which puts type code 2 and the
        // text on the wire.
        assertEquals(MessageCodec.typeCode(2) + "hi", received());
    }

    /** The handler tells of the loss and the buttons follow: only a new game is left. */
    @Test
    public void aLostConnectionLeavesOnlyANewGame() throws Exception {
        host();
        // Closing the feeder ends this device's input stream, which the reading thread treats as a
        // lost connection.
        shadowOf(link).getInputStreamFeeder().close();
        // The disconnect and the toast arrive asynchronously, so the test waits for both together.
        App.waitFor(() -> !activity.isConnected() && "Connection lost".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(visible(R.id.btnNewGame));
        assertFalse(visible(R.id.btnDisconnect));
        assertFalse(visible(R.id.btnSurrender));
    }
}
