package game.othello;

import gamecore.Color;

/**
 * The controller calls markDone on the side to move after start and after each move that leaves
 * the game running. Nothing here clears the flag.
 */
public class Player {

    public Player() {
        done = false;
        controller = null;
    }

    public void markDone() {
        done = true;
    }

    public Color color;
    public boolean done;
    public GameController controller;
}
