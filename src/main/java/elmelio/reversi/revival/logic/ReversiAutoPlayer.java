/*
 * A computer player: each turn notification starts a new thread that runs the brain, and the brain
 * picks and plays the move.
 */
package elmelio.reversi.revival.logic;

public class ReversiAutoPlayer extends ReversiPlayer {
	public ReversiBrain Brain;

	public ReversiAutoPlayer(ReversiBrain brain) {
		Brain = brain;
	}

	@Override
	public void NotifyAboutYourTurn() {
		super.NotifyAboutYourTurn();
		Thread thread = new Thread(Brain);
		thread.start();
	}
}
