/*
 * Connects the Bluetooth base to the game controller. Received bytes become text messages for
 * onlineService. A new connection makes the accepting side choose colors and start the game, and a
 * lost or manually dropped link refreshes the buttons. onDestroy releases the room, any pending
 * challenge and the autosaver before the base class closes the Bluetooth threads.
 */
package app.bluetooth;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import app.board.MatchMaker;
import app.controller.ReversiServices;
import util.PeriodicTask;
import util.GameManager;
import app.jalsabex.ConnectingDialog;
import core.Color2;
import app.online.GameMessage;
import app.online.OnlineGame;

public abstract class BluetoothGameActivity extends PermissionActivity {
	@Override
	public final void onConnectionLost() {
		this.updateButtons();
	}

	@Override
	public final void onDataReceived(int length, byte[] data) {
		try {
			// Only the first length bytes are decoded, as UTF-8.
			String message = new String(data, 0, length, "UTF-8");
			this.onlineService.handleRemoteMessage(message);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called only on the side that accepted the client. It sends its chosen color as a type 4
	 * message, and the peer's handleRemoteMessage then starts with the opposite color.
	 */
	@Override
	public final void onConnected() {
		ReversiServices controller = this.onlineService;
		Color2 color = OnlineGame.pickRandomSide();
		controller.sendMessage(new GameMessage(4, color == Color2.WHITE ? "WHITE" : "BLACK"));
		controller.startGame(color);
	}

	public final void updateViewVisibility(int viewId) {
		View view = this.findViewById(viewId);
		// The view is shown when the game is running, the human player's done flag is set, and
		// either a Bluetooth link is up or an online match is running. Otherwise it is removed
		// from the layout with GONE.
		boolean myTurn = this.controller.isGameRunning() && this.controller.getHumanPlayer().done;
		if (isConnected() && myTurn) {
			view.setVisibility(View.VISIBLE);
		} else {
			if (GameManager.isOnline && myTurn && this.onlineService.isRunning()) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	public void btnDisconnect_Click(View view) {
		this.stopAllConnections();
		this.updateButtons();
	}

	@Override
	public void onDestroy() {
		ReversiServices controller = this.onlineService;
		if (controller != null) {
			controller.leaveRoom(true);
			MatchMaker matchMaker = controller.gameSession.matchMaker;
			if (matchMaker != null) {
				MatchMaker.ChallengePublisher pendingGame = matchMaker.publisher;
				// The cancelHandler check keeps a repeated destroy from cancelling twice.
				if (pendingGame != null && matchMaker.cancelHandler == null) {
					MatchMaker.CancelRequestHandler leaveTask = matchMaker.cancelHandler = matchMaker.new CancelRequestHandler(pendingGame);
					matchMaker.dbRef.runTransaction(leaveTask);
				}
			}
			ConnectingDialog.hideProgress();
			// The autosave timer is cancelled and purged and both references are cleared, so no
			// scheduled save runs after destroy.
			PeriodicTask autoSaver = controller.autoSaver;
			if (autoSaver != null) {
				if (autoSaver.running) {
					autoSaver.running = false;
					Timer timer = autoSaver.timer;
					if (timer != null) {
						timer.cancel();
						autoSaver.timer.purge();
						autoSaver.timer = null;
					}
				}
				controller.autoSaver = null;
			}
		}
		// super runs last, so the base stopAllConnections runs after the game state above is
		// released.
		super.onDestroy();
	}
}
