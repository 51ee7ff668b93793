package app.bluetooth;

import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.Timer;

import app.board.MatchMaker;
import app.controller.ReversiServices;
import app.game.AutoSaver;
import app.game.GameManager;
import app.jalsabex.ConnectionUtil;
import app.model.Color2;
import app.online.GameMessage;
import app.online.OnlineGame;

public class BluetoothGameActivity extends PermissionActivity {
	@Override
	public final void onConnectionLost() {
		this.updateButtons();
	}

	@Override
	public final void onDataReceived(int length, byte[] data) {
		try {
			// Decodes only the first length bytes. UTF-8 support is guaranteed by Java, so the
			// catch does not run.
			String message = new String(data, 0, length, "UTF-8");
			this.controller.handleRemoteMessage(message);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onConnected() {
		ReversiServices controller = this.controller;
		Color2 color = OnlineGame.getColor();
		controller.sendMessage(new GameMessage(4, color == Color2.WHITE ? "WHITE" : "BLACK"));
		controller.startGame(color);
	}

	public final void updateViewVisibility(int viewId) {
		View view = this.findViewById(viewId);
		// VISIBLE (0) on own turn when connected over Bluetooth or in an active online game;
		// otherwise GONE (8).
		if (isConnected() && this.onlineGame.isMyTurn()) {
			view.setVisibility(0);
		} else {
			if (GameManager.onlineMode && this.onlineGame.isMyTurn() && this.controller.isActive()) {
				view.setVisibility(0);
			} else {
				view.setVisibility(8);
			}
		}
	}

	public void btnDisconnect_Click(View view) {
		this.stopAllConnections();
		this.updateButtons();
	}

	@Override
	public void onDestroy() {
		// Game cleanup runs before super.onDestroy, which closes the Bluetooth connections.
		ReversiServices controller = this.controller;
		if (controller != null) {
			controller.stopGame(true);
			MatchMaker matchMaker = controller.network.matchMaker;
			if (matchMaker != null) {
				MatchMaker.PendingGame pendingGame = matchMaker.pendingGame;
				// The leaveTask check keeps a repeated destroy from posting the leave twice.
				if (pendingGame != null && matchMaker.leaveTask == null) {
					MatchMaker.LeaveTask leaveTask = matchMaker.leaveTask = matchMaker.new LeaveTask(pendingGame);
					matchMaker.worker.post(leaveTask);
				}
			}
			ConnectionUtil.hideProgress();
			AutoSaver autoSaver = controller.autoSaver;
			if (autoSaver != null) {
				// Cancelled and purged so no autosave runs after the activity is gone.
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
		super.onDestroy();
	}
}
