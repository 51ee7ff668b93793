/*
 * Player state: color, owning controller, and a done flag set through markDone.
 */
package game.othello;

import core.Color2;

public class Player {

    public Player() {
        done = false;
        controller = null;
    }

    public void markDone() {
        done = true;
    }

    public Color2 color;
    public boolean done;
    public GameController controller;
}
