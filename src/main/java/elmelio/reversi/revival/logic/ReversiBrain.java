/*
 * Computes and plays one computer move: it asks the judge's engine for the best move at Depth,
 * waits through AutoSleep, then plays that move's square through the judge. When run on a thread,
 * any exception is only printed.
 */
package elmelio.reversi.revival.logic;

import elmelio.games.board.PlayerBrain;

public class ReversiBrain extends PlayerBrain implements Runnable {
	public ReversiGameJudge Judge;

	public ReversiBrain(ReversiGameJudge judge, int depth) {
		Judge = judge;
		Depth = depth;
	}

	public void MakeMove() {
		SetBeginTime();
		ReversiFigureMove bestMove = Judge.Engine.GetBestMove(Depth);
		AutoSleep();
		Judge.PerformMove(bestMove.ToPos);
	}

	public void run() {
		try {
			MakeMove();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
