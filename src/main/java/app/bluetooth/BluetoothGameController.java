/*
 * Runs Bluetooth play on top of the online manager. Each GameMessage is sent as a type code plus
 * payload on the connected socket. Incoming text is decoded into a color assignment, a move,
 * surrender, draw, rematch or chat. While a link is up, surrender, draw and rematch use this
 * message exchange. Without a link they defer to the base class unless the single-player flag is
 * set, and startGame sets that flag.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import app.protocol.MessageCodec;

import java.io.IOException;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;

import app.board.OnlineGameManager;
import app.controller.GameHost;
import app.controller.ReversiServices;
import app.jalsabex.AlertDialogs;
import app.jalsabex.ConnectingDialog;
import app.jalsabex.MenuDialogs;
import app.online.GameMessage;
import app.online.OnlineGame;

import app.state.ColorState;

import core.Color2;
import core.Position;

import ui.BaseDialog;
import view.SoundPlayer;

import util.GameManager;

public class BluetoothGameController extends OnlineGameManager {

	/**
	 * With a link, the confirmation goes to SurrenderClickListener, which sends type 7 and stops
	 * the session.
	 */
	@Override
	public final void confirmSurrender() {
		if (!this.activity.isConnected()) {
			if (!GameHost.isSinglePlayerFlag) {
				super.confirmSurrender();
			}
		} else {
			MenuDialogs.confirm(this.context, R.string.term_menu_surrender, new SurrenderClickListener((ReversiServices)this));
		}
	}

	/**
	 * The first character selects the type through MessageCodec.typeOf, and the rest is the
	 * payload. An empty string keeps type 0, matches no branch and ends at the unhandled-message
	 * toast. Types 11 and 13 are accepted without any action.
	 */
	public final void handleRemoteMessage(String rawMessage) {
		String payload = "";
		int type = 0;
		if (rawMessage.length() > 0) {
			type = MessageCodec.typeOf(rawMessage.charAt(0));
			payload = rawMessage.substring(1, rawMessage.length());
		}

		if (type == 4) {
			// Colors mirror the sender. A payload of "WHITE" means the sender's human plays white,
			// so this side starts as BLACK and records that in ColorState.
			Color2 color = payload.equals("WHITE") ? Color2.BLACK : Color2.WHITE;
			this.startGame(color);
			ColorState.current = color;
		} else if (type == 3) {
			if (this.moveHandler != null) {
				try {
					// Highlights are cleared first. The parsed position is played only if it is
					// legal, and parse or move exceptions are printed rather than passed to the
					// handler.
					this.session.boardView.clearHighlights();
					Position position = Position.parse(payload);
					if (this.moveHandler.controller.isLegalMove(position)) {
						this.moveHandler.controller.makeMove(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (type == 13) {
				// nothing to do for this message type
			} else {
				if (type == 7) {
					this.stopSession();
					BaseDialog.showMessage(this.context, R.string.term_message_header_game_over, R.string.term_message_opponent_surrendered, R.string.term_button_ok);
					return;
				}

				if (type == 8) {
					this.showDrawOffer();
					return;
				}

				if (type == 9) {
					if (this.activity.isConnected()) {
						this.stopSession();
						BaseDialog.showMessage(this.context, R.string.term_message_header_game_over, R.string.term_message_opponent_accepted_draw, R.string.term_button_ok);
					}

					return;
				}

				if (type == 10) {
					// startPending marks a rematch request from the peer as waiting. A repeated
					// request opens no second dialog, and checkRematch later uses the flag to
					// answer by starting the game.
					if (this.startPending || !this.activity.isConnected()) {
						return;
					}

					this.startPending = true;
					AlertDialogs.showConfirm(
						this.context,
						R.string.term_newgame_header,
						R.string.term_message_opponent_rematch,
						R.string.term_button_accept,
						R.string.term_button_reject,
						new RematchClickListener(this),
						null
					);
					return;
				}

				if (type == 11) {
					return;
				}

				if (type != 2) {
					Toast.makeText(this.context, "Received unhandled message. Please update the application!!!", Toast.LENGTH_LONG).show();
					return;
				}

				// chat message from the opponent
				this.dialogs.addMessage(this.host.context.getString(R.string.term_opponent), payload);
				Toast.makeText(this.context, this.host.context.getString(R.string.term_opponent) + ": " + payload, Toast.LENGTH_LONG).show();
				SoundPlayer player = this.session.sounds;
				player.play(player.load(R.raw.sound_chat));
			}
		}
	}

	/**
	 * The drawProposed flag, set by DrawClickListener, keeps a second proposal from being made.
	 */
	@Override
	public final void proposeDraw() {
		if (!this.drawProposed) {
			if (this.activity.isConnected()) {
				AlertDialogs.showConfirm(this.context, R.string.term_menu_propose_draw, R.string.term_message_are_you_sure,
						R.string.term_button_yes, R.string.term_button_cancel, new DrawClickListener((ReversiServices) this), null);
			} else if (!GameHost.isSinglePlayerFlag) {
				super.proposeDraw();
			}
		}
	}

	/**
	 * With a link, the local session stops before type 9 goes out. The peer handles 9 by stopping
	 * its own session and showing the accepted-draw notice.
	 */
	@Override
	public final void acceptDraw() {
		if (!this.activity.isConnected()) {
			if (!GameHost.isSinglePlayerFlag) {
				super.acceptDraw();
			}
		} else {
			this.stopSession();
			this.sendMessage(new GameMessage(9, ""));
		}
	}

	/**
	 * With a link and no pending peer request, type 10 is sent once, guarded by rematchProposed.
	 * With a peer request pending, this side answers directly. Example: A sends 10, and B's
	 * handler sets startPending. B's own rematch tap then takes the last branch, which sends type
	 * 4 and starts both games.
	 */
	@Override
	public final void checkRematch() {
		if (!this.rematchProposed) {
			if (!this.activity.isConnected()) {
				if (!GameHost.isSinglePlayerFlag) {
					super.checkRematch();
				}
			} else if (!this.startPending) {
				this.rematchProposed = true;
				this.sendMessage(new GameMessage(10, ""));
			} else if (this.activity.isConnected()) {
				Color2 color = OnlineGame.pickRandomSide();
				GameMessage message = new GameMessage(4, color == Color2.WHITE ? "WHITE" : "BLACK");
				this.sendMessage(message);
				this.startGame(color);
			}
		}
	}

	/**
	 * With the adapter on, a missing service is created and the server or client choice is shown.
	 * Otherwise, below API 31 the enable request goes out with REQUEST_ENABLE_BT, whose result in
	 * BluetoothBaseActivity creates the service and shows the same choice. From API 31 only a
	 * toast appears.
	 */
	@Override
	public final void onOpponentQuit() {
		BluetoothAdapter adapter = this.activity.bluetoothAdapter;
		if (adapter != null && adapter.isEnabled()) {
			if (this.activity.service == null) {
				this.activity.service = new BluetoothService(this.activity.handler);
			}

			AlertDialogs.showConfirm(
					this.activity,
					R.string.term_notification_header,
					R.string.term_message_server_or_client,
					R.string.term_button_server,
					R.string.term_button_client,
					new DiscoverableClickListener(this.activity),
					new DeviceListClickListener(this.activity)
			);
		} else {
			Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
			if (android.os.Build.VERSION.SDK_INT < 31) {
				this.activity.startActivityForResult(intent, BluetoothBaseActivity.REQUEST_ENABLE_BT);
			} else {
				Toast.makeText(this.activity, "Please enable Bluetooth to use this feature.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public final void sendMessage(GameMessage message) {
		// Bytes are written only in state 3 and under the service lock, so connectToDevice and
		// stopAllConnections cannot replace the connected thread during the write. A write
		// IOException is dropped, and a successful write is reported to the handler as code 3.
		String rawMessage = MessageCodec.typeCode(message.type) + message.payload;
		byte[] bytes = rawMessage.getBytes();

		if (!
			this.activity.isConnected()) {
			Toast.makeText(this.activity, R.string.term_message_connection_lost, Toast.LENGTH_SHORT).show();
		} else {
			if (bytes.length > 0) {
				BluetoothService service = this.activity.service;
				synchronized(service) {
					if (service.state == 3) {
						BluetoothService.ConnectedThread thread = service.connectedThread;
						try {
							thread.outStream.write(bytes);
							// Report the written bytes to the UI handler
							service.handler.obtainMessage(3, -1, -1, bytes).sendToTarget();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Sets the human's color and marks the game as single-player and not online, then starts the
	 * session. Once these flags are set, the fallback branches of surrender, draw and rematch do
	 * nothing. Exceptions are only printed.
	 */
	public final void startGame(Color2 turn) {
		try {
			ConnectingDialog.hideProgress();
			this.host.setHumanIsWhite(turn == Color2.WHITE);
			GameHost.isSinglePlayerFlag = true;
			GameManager.isOnline = false;
			this.session.startGame(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
