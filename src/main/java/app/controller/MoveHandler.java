/*
 * On markDone it runs the base step, then registers itself as services.moveHandler; with no
 * services set, it does only the base step.
 */
package app.controller;

import game.othello.Player;

/**
 * The remote side of a Bluetooth or online game. It makes no move itself: when its turn comes it
 * registers with the services, and the move that arrives from the other device is played on its
 * controller (OnlineGame.handleMove, BluetoothGameController.handleRemoteMessage).
 */
public final class MoveHandler extends Player {
  public ReversiServices services;

  @Override
  public void markDone() {
    super.markDone();
    if (this.services != null) {
      this.services.moveHandler = this;
    }
  }
}
