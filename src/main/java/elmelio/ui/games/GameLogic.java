/*
 * Holds the composer's current tap mode, which starts as Move, and the change listener; both are
 * public so the screens can set them.
 */
package elmelio.ui.games;

import util.Callback;

/**
 * What a tap on the board composer does, and who is told when the position changes.
 */
public abstract class GameLogic {
	public enum Mode {
		Move, Copy, Remove, ChangeFigure
	}

	public Mode mode = Mode.Move;
	/** Called with the board after each change. */
	public Callback listener;
}
