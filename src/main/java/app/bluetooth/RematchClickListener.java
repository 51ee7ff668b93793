/*
 * Accept button for the peer's rematch request. While connected, it picks a random side, sends it
 * as type 4 so the peer takes the other color, and starts the local game. Without a link, the tap
 * does nothing.
 */
package app.bluetooth;

import android.view.View;

import app.online.GameMessage;
import app.online.OnlineGame;

import core.Color2;

public final class RematchClickListener implements View.OnClickListener {

	public final BluetoothGameController controller;

	public RematchClickListener(BluetoothGameController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		if (this.controller.activity.isConnected()) {
			Color2 color = OnlineGame.pickRandomSide();
			GameMessage message = new GameMessage(4, color == Color2.WHITE ? "WHITE" : "BLACK");
			this.controller.sendMessage(message);
			this.controller.startGame(color);
		}

	}
}
