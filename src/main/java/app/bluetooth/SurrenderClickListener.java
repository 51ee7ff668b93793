/*
 * Surrender confirmation handler. It sends type 7, which makes the peer stop its game and show the
 * surrender notice, and then stops the local session.
 */
package app.bluetooth;

import android.view.View;

import app.controller.ReversiServices;
import app.online.GameMessage;

public final class SurrenderClickListener implements View.OnClickListener {

	public final ReversiServices services;

	public SurrenderClickListener(ReversiServices services) {
		this.services = services;
	}

	@Override
	public final void onClick(View v) {
		GameMessage message = new GameMessage(7, "");
		this.services.sendMessage(message);
		this.services.stopSession();
	}
}
