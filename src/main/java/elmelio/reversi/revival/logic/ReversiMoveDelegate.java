/*
 * The listener the judge calls after a move, an undo or a pass. oldDataString is the board text
 * from before the change.
 */
package elmelio.reversi.revival.logic;

import elmelio.games.board.GamePlayer;

public interface ReversiMoveDelegate {

	void OnMovePerformed(ReversiFigureMove move, GamePlayer nextPlayer, String oldDataString);

	void OnMoveUndone(ReversiFigureMove move, GamePlayer nextPlayer, String oldDataString);
	
	void OnMoveSkipped(GamePlayer nextPlayer);
}
