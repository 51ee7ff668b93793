/*
 * Links the Bluetooth activity to BTOnlineGameManager and sets which game buttons are visible.
 * When this side connects as server it starts the game. Data it receives is decoded as UTF-8 and
 * handed to the manager. The Check*Button methods choose visibility from the Bluetooth connection,
 * online-multiplayer settings and whether a game is running. They hide menu and new-game while a
 * Bluetooth link is up and show disconnect only then.
 */
package elmelio.games.services.bt;

import android.view.View;
import android.widget.Button;

import java.io.UnsupportedEncodingException;

public class BTBoardOnlineGameActivity extends BTBaseActivity {

	public BTOnlineGameManager getBTManager() {
		// Assumes the inherited onlineManager was created as a BTOnlineGameManager; any other type
		// throws ClassCastException here.
		return (BTOnlineGameManager) onlineManager;
	}

	@Override
	protected void onStop() {
		super.onStop();
	} 

	@Override
	protected void onPause() {
		onSystemPause();
	}

	@Override
	public void onDestroy() {
		// super.onDestroy stops the Bluetooth service first, then the online room is left.
		super.onDestroy();
		if (onlineManager != null) {
			onlineManager.leaveRoom();
		}
	}
	
	public void btnDisconnect_Click(View v) {
		disconnectBT();
		onRefreshMenu();
	}
	
	@Override
	public void onBTConnectionLost() { 
		onRefreshMenu();
	} 
	
	@Override
	public void onBTServeurConnectionSuccess(String deviceName) {
		// Only the server side starts the game; the client waits for the StartType message that
		// startBTGame sends.
		getBTManager().startBTGame();
	}
	
	@Override
	public void onBTReceiveData(byte[] buffer, int size) {
		try {
			// Decodes just size bytes: with a 1024-byte buffer and size 7, the result is a
			// 7-character string.
			String data = new String(buffer, 0, size, "UTF-8");
			getBTManager().onBTReceivedData(data);
		} catch (UnsupportedEncodingException e) { 
			e.printStackTrace();
		}
	}
	
	@Override
	public void CheckUndoButton(int buttonID) {

		Button undoButton = (Button) findViewById(buttonID);

		// Undo is hidden in any multiplayer mode, online or Bluetooth, and whenever settings
		// disable it.
		boolean isMumltiplayer = settings.getIsOnlineMultiplayer()
				|| settings.getIsBTMultiplayer();
		if (settings.getDisableUndoMove() || isMumltiplayer) {
			undoButton.setVisibility(View.GONE);
		} else {
			undoButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void CheckNewGameButton(int buttonID) {

		Button btnNewGame = (Button) findViewById(buttonID);

		// Over Bluetooth a new game comes only from rematch; online, it is offered only between
		// games.
		if (isBTConnected()) {
			btnNewGame.setVisibility(View.GONE);
		} else {
			if (settings.getIsOnlineMultiplayer()) {
				if (gameManager.isGameStarted()) {
					btnNewGame.setVisibility(View.GONE);
				} else {
					btnNewGame.setVisibility(View.VISIBLE);
				}
			} else {
				btnNewGame.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void CheckSurrenderButton(int buttonID) {

		Button btnSurrender = (Button) findViewById(buttonID);

		// Surrender is visible only during a started game over Bluetooth or online, never in local
		// play.
		if (isBTConnected()) {
			if (gameManager.isGameStarted()) {
				btnSurrender.setVisibility(View.VISIBLE);
			} else {
				btnSurrender.setVisibility(View.GONE);
			}
		} else if (settings.getIsOnlineMultiplayer()) {
			if (gameManager.isGameStarted()) {
				btnSurrender.setVisibility(View.VISIBLE);
			} else {
				btnSurrender.setVisibility(View.GONE);
			}
		} else {
			btnSurrender.setVisibility(View.GONE);
		}

	}

	@Override
	public void CheckRematchButton(int buttonID) {

		Button btnRematch = (Button) findViewById(buttonID);

		// Rematch shows only after a game ends; online it also needs an active opponent, Bluetooth
		// does not.
		if (isBTConnected()) {
			if (gameManager.isGameStarted()) {
				btnRematch.setVisibility(View.GONE);
			} else {
				btnRematch.setVisibility(View.VISIBLE);
			}
		} else if (settings.getIsOnlineMultiplayer()) {
			if (gameManager.isGameStarted()) {
				btnRematch.setVisibility(View.GONE);
			} else {
				if (onlineManager.isOpponentActive()) {
					btnRematch.setVisibility(View.VISIBLE);
				} else {
					btnRematch.setVisibility(View.GONE);
				}
			}
		} else {
			btnRematch.setVisibility(View.GONE);
		}
	}

	@Override
	public void CheckProposeDrawButton(int buttonID) {
		// Propose draw follows exactly the surrender rules.
		CheckSurrenderButton(buttonID);
	}

	@Override
	public void CheckChatButton(int buttonID) {

		Button btnChat = (Button) findViewById(buttonID);

		// Chat is offered only online with chat enabled and an active opponent, never over
		// Bluetooth.
		if (settings.getIsOnlineMultiplayer() && settings.isChatEnabled()) {
			if (onlineManager.isOpponentActive()) {
				btnChat.setVisibility(View.VISIBLE);
			} else {
				btnChat.setVisibility(View.GONE);
			}
		} else {
			btnChat.setVisibility(View.GONE);
		}

	}

	@Override
	public void CheckMenuButton(int buttonID) {
		Button menuButton = (Button) findViewById(buttonID);
		if (isBTConnected()) {
			menuButton.setVisibility(View.GONE);
		} else {
			menuButton.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * The opposite of CheckMenuButton: disconnect is visible exactly when the menu button is
	 * hidden.
	 */
	public void CheckDisconnectButton(int buttonID) {
		Button btn = (Button) findViewById(buttonID);
		if (isBTConnected()) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
	}
	
}
