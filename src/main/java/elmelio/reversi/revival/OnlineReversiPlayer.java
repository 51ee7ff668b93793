/*
 * Reversi player whose moves arrive over the network: when told it is its turn, it subscribes to
 * the online manager, and the received message is parsed as a board position and played through
 * the judge if legal.
 */
package elmelio.reversi.revival;

import elmelio.games.board.BoardPosition;
import elmelio.games.services.BaseOnlineManager;
import elmelio.games.services.OnMoveReveicedListener;
import elmelio.games.services.OnlineGameMessage;
import elmelio.reversi.revival.logic.ReversiPlayer;

public class OnlineReversiPlayer extends ReversiPlayer implements OnMoveReveicedListener {

	BaseOnlineManager online = null;
	
	public OnlineReversiPlayer(BaseOnlineManager manager) {
		online = manager;
	}
	
	@Override
	public void NotifyAboutYourTurn() {
		super.NotifyAboutYourTurn();
		
		online.registerOnMoveReceivedListener(this);
	}
	
	@Override
	public void onMoveReveiced(OnlineGameMessage message) {
		try {
			// Unsubscribes first, so at most one message is handled per turn; a parse or move
			// failure is only printed, leaving the turn unplayed.
			online.registerOnMoveReceivedListener(null);
			
			BoardPosition pos = BoardPosition.Parse(message.text);
			if (judge.IsMovePossible(pos)) {				
				judge.PerformMove(pos);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
