/*
 * Draw button handler. If the opponent has already offered a draw, a tap accepts it. Otherwise it
 * marks a proposal and sends a type 8 offer over the connection.
 */
package app.bluetooth;

import android.view.View;

import app.controller.ReversiServices;
import app.online.GameMessage;

public final class DrawClickListener implements View.OnClickListener {

	public final ReversiServices services;

	public DrawClickListener(ReversiServices services) {
		this.services = services;
	}

	@Override
	public final void onClick(View v) {
		if (this.services.drawReceived) {
			this.services.acceptDraw();
		} else {
			this.services.drawProposed = true;
			GameMessage message = new GameMessage(8, "");
			this.services.sendMessage(message);
		}
	}
}
