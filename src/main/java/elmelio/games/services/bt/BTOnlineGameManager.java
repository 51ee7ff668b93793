/*
 * Runs a two-player board game over Bluetooth by exchanging OnlineGameMessage text through
 * BTBaseActivity. Messages cover start, moves, dice, surrender, draw and rematch. The side that
 * starts picks a color, sends its name in a StartType message and plays it, and the receiver takes
 * the opposite color. Surrender, draw and rematch go over Bluetooth when connected. When not
 * connected they fall back to the parent only outside Bluetooth multiplayer and otherwise do
 * nothing. The inherited proposal flags block repeated proposals and turn crossing proposals into
 * acceptance.
 */
package elmelio.games.services.bt;

import android.view.View;
import android.widget.Toast;

import elmelio.games.board.FigureColor;
import elmelio.games.board.RandomFigureColor;
import elmelio.games.services.BoardGameOnlineGameManager;
import elmelio.games.services.OnlineGameMessage;
import elmelio.games.services.OnlineGameMessageType;
import elmelio.gameservices.R;
import elmelio.ui.CustomDialog;
import elmelio.ui.games.BoardGameSettings;
import elmelio.ui.games.dialogs.CustomResponseDialog;
import elmelio.ui.games.dialogs.WaitingDialog;
import elmelio.utility.ActivityTimer;
import elmelio.utility.GeneralListener;

public class BTOnlineGameManager extends BoardGameOnlineGameManager {

	protected BTBoardOnlineGameActivity btActivity = null;

	public BTOnlineGameManager(BTBoardOnlineGameActivity activity,
			BoardGameSettings gameSettings) {
		super(activity, gameSettings);
		btActivity = activity;
	}

	public boolean isBTConnected() {
		return btActivity.isBTConnected();
	}

	@Override
	public void onBluetoothClicked() { 
		btActivity.startBT();
	}

	/**
	 * The server side of the connection counts as the main player.
	 */
	public boolean isBTMainPlayer() {
		return btActivity.isServerConnection();
	}

	/**
	 * Runs on server connect and when a rematch is accepted: if onGetNextColor gives WHITE,
	 * "WHITE" is sent and this side plays white while the peer plays black.
	 */
	public void startBTGame() {
		FigureColor color = onGetNextColor();

		sendBTMessage(new OnlineGameMessage(OnlineGameMessageType.StartType,
				color == FigureColor.WHITE ? "WHITE" : "BLACK"));

		onBTStartGame(color);
	}

	protected void onBTStartGame(FigureColor color) {
		try {

			WaitingDialog.hideWaiting();

			// Settings are updated before StartGameHelper so the new game starts with the right
			// side and mode.
			settings.setMyFiguresAreWhites(color == FigureColor.WHITE);
			settings.setIsBTMultiplayer(true);

			gameManager.StartGameHelper(true);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	public void onBTOpponentSurrenders() {
		onTerminateGame();
		CustomDialog.show(onlineActivity,
				R.string.term_message_header_game_over,
				R.string.term_message_opponent_surrendered, R.string.term_button_ok);
	}

	protected void sendBTMessage(OnlineGameMessage message) {
		if (message != null) {
			btActivity.sendBTData(message.toData());
		}
	}

	public void onBTReceivedData(String data) {
		OnlineGameMessage message = new OnlineGameMessage(data);

		// The received color is inverted: "WHITE" gives BLACK, and any other text gives WHITE; the
		// result is also stored in RandomFigureColor.
		if (message.type == OnlineGameMessageType.StartType) {
			FigureColor color = FigureColor.WHITE;
			if (message.text.equals("WHITE")) {
				color = FigureColor.BLACK;
			}
			onBTStartGame(color);
			RandomFigureColor.setCurrentColor(color);
		} else if (message.type == OnlineGameMessageType.Move) {
			if (moveReceivedListener != null) {
				moveReceivedListener.onMoveReveiced(message);
			}
		} else if (message.type == OnlineGameMessageType.Dice) {
			if (onDiceReceivedListener != null) {
				// Expects one digit per die: text "35" gives vA 3 and vB 5.
				char[] chars = message.text.toCharArray();
				int vA = Integer.parseInt("" + chars[0]);
				int vB = Integer.parseInt("" + chars[1]);
				onDiceReceivedListener.onDiceReceived(vA, vB);
			}
		} else if (message.type == OnlineGameMessageType.Surrender) {
			onBTOpponentSurrenders();
		} else if (message.type == OnlineGameMessageType.ProposeDraw) {
			onOpponentProposedDraw();
		} else if (message.type == OnlineGameMessageType.AcceptDraw) {
			onBTOpponentAcceptedDraw();
		} else if (message.type == OnlineGameMessageType.ProposeRematch) {
			onBTOpponentProposedRematch();
		} else if (message.type == OnlineGameMessageType.AcceptRematch) {
			onBTOpponentAcceptedRematch();
		} else {
			// Message types not handled above only raise a long toast.
			Toast.makeText(
					onlineActivity,
					"Received unhandled message. Please update the application!!!",
					Toast.LENGTH_LONG).show();
		}
	}

	public void sendBTDice(final int valueA, final int valueB) {
		// Sent after a 200 ms delay; the two values are joined as text, so 4 and 6 go out as "46".
		ActivityTimer.StartOnce(btActivity, 200L,
				new GeneralListener() {
					@Override
					public void OnEvent(Object serder) {
						sendBTMessage(new OnlineGameMessage(
								OnlineGameMessageType.Dice, ""
										+ valueA + valueB));
					}
				});
	}

	public void sendBTMove(String move) {
		sendBTMessage(new OnlineGameMessage(OnlineGameMessageType.Move, move));
	}

	@Override
	public void surrender() {

		// Not connected: the parent handles it only outside Bluetooth multiplayer, so a Bluetooth
		// game that lost its link ignores the request.
		if (!btActivity.isBTConnected()) {
			if (!settings.getIsBTMultiplayer()) {
				super.surrender();
			}
			return;
		} else {
			CustomResponseDialog.show(onlineActivity,
					R.string.term_menu_surrender,
					R.string.term_message_are_you_sure, R.string.term_button_yes,
					R.string.term_button_cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendBTMessage(new OnlineGameMessage(
									OnlineGameMessageType.Surrender, ""));
							// The game ends locally only after the user confirms and the message
							// is sent.
							onTerminateGame();
						}
					}, null);
		}
	}

	public void onBTOpponentAcceptedDraw() {
		if (btActivity.isBTConnected()) {
			onTerminateGame();
			CustomDialog.show(onlineActivity,
					R.string.term_message_header_game_over,
					R.string.term_message_opponent_accepted_draw, R.string.term_button_ok);
		}
	}

	@Override
	public void acceptDraw() {

		if (!btActivity.isBTConnected()) {
			if (!settings.getIsBTMultiplayer()) {
				super.acceptDraw();
			}
			return;
		} else {
			// Ends the local game before telling the peer, whose onBTOpponentAcceptedDraw ends its
			// own.
			onTerminateGame();
			sendBTMessage(new OnlineGameMessage(
					OnlineGameMessageType.AcceptDraw, ""));
		}
	}

	@Override
	public void proposeDraw() {

		if (proposedDraw) {
			return;
		}

		if (!btActivity.isBTConnected()) {
			if (!settings.getIsBTMultiplayer()) {
				super.proposeDraw();
			}
			return;
		} else {

			CustomResponseDialog.show(onlineActivity,
					R.string.term_menu_propose_draw,
					R.string.term_message_are_you_sure, R.string.term_button_yes,
					R.string.term_button_cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// If the opponent already proposed, confirming accepts their draw
							// instead of sending a counter-proposal.
							if (opponentProposedDraw) {
								acceptDraw();
							} else {
								proposedDraw = true;
								sendBTMessage(new OnlineGameMessage(
										OnlineGameMessageType.ProposeDraw, ""));
							}
						}
					}, null);

		}
	}

	public void onBTOpponentProposedRematch() {
		// Duplicate proposals are ignored because the flag is set before the dialog; reject passes
		// a null listener, so it only closes.
		if (!opponentProposedRematch && btActivity.isBTConnected()) {
			opponentProposedRematch = true;

			CustomResponseDialog.show(onlineActivity,
					R.string.term_newgame_header,
					R.string.term_message_opponent_rematch, R.string.term_button_accept,
					R.string.term_button_reject, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							acceptBTRematch();
						}
					}, null);
		}
	}

	public void acceptBTRematch() {
		if (btActivity.isBTConnected()) {
			// Accepting starts a fresh game from this side, which picks the color and sends
			// StartType to the proposer.
			startBTGame();
		}
	}
	
	public void onBTOpponentAcceptedRematch() {
	}

	@Override
	public void onProposeRematch() {
		if (proposedRematch) {
			return;
		}

		if (!btActivity.isBTConnected()) {
			if (!settings.getIsBTMultiplayer()) {
				super.onProposeRematch();
			}
			return;
		} else {
			// Crossing proposals become acceptance; the peer needs no AcceptRematch handling
			// because the StartType from startBTGame starts its game.
			if (opponentProposedRematch) {
				acceptBTRematch();
			} else {
				proposedRematch = true;
				sendBTMessage(new OnlineGameMessage(
						OnlineGameMessageType.ProposeRematch, ""));
			}
		}
	}

}
