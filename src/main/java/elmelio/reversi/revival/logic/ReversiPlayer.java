/*
 * The player base type, which the judge fills with its own reference and the shared board when the
 * game is built.
 */
package elmelio.reversi.revival.logic;

import elmelio.games.board.GamePlayer;

public class ReversiPlayer extends GamePlayer {
	public ReversiBoardData data = null;
	public ReversiGameJudge judge = null;
}
