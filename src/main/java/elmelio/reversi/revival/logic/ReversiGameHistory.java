/*
 * An ordered list of the moves played, passes included. Its text form is comma-separated, and
 * Parse reads it back move by move.
 */
package elmelio.reversi.revival.logic;

import java.util.ArrayList;
import java.util.List;

import elmelio.utility.StringUtils;

public class ReversiGameHistory {
	public List<ReversiFigureMove> Moves = new ArrayList<ReversiFigureMove>();

	public void AddMove(ReversiFigureMove move) {
		Moves.add(move);
	}

	/**
	 * Returns null on an empty history instead of throwing.
	 */
	public ReversiFigureMove RemoveLastMove() {
		ReversiFigureMove move = null;
		if (Moves.size() > 0) {
			move = Moves.get(Moves.size() - 1);
			Moves.remove(Moves.size() - 1);
		}

		return move;
	}

	/**
	 * Copies the last lastMovesCount moves, oldest first. With 5 moves and a count of 2 it returns
	 * indexes 3 and 4. A count larger than the size returns every move.
	 */
	public List<ReversiFigureMove> GetLastMoves(int lastMovesCount) {
		List<ReversiFigureMove> lastMoves = new ArrayList<ReversiFigureMove>();

		for (int i = Math.max(0, Moves.size() - lastMovesCount); i < Moves.size(); i++) {
			lastMoves.add(Moves.get(i));
		}

		return lastMoves;
	}

	@Override
	public String toString() {
		String sMoves = "";

		for (ReversiFigureMove move : Moves) {
			sMoves += move.toString() + ",";
		}

		return StringUtils.TrimEnd(sMoves, ',');
	}

	/**
	 * Null or empty input throws. So does any entry that ReversiFigureMove.Parse rejects, such as
	 * an empty entry between two commas.
	 */
	public static ReversiGameHistory Parse(String data) throws Exception {
		if (StringUtils.IsNullOrEmpty(data)) {
			throw new Exception();
		}

		ReversiGameHistory history = new ReversiGameHistory();

		String[] moves = data.split(",");
		// This branch is reached for input made only of commas, which split turns into an empty
		// array.
		if (moves.length < 1) {
			return history;
		} else {
			for (int i = 0; i < moves.length; i++) {
				history.AddMove(ReversiFigureMove.Parse(moves[i]));
			}
		}

		return history;
	}
}
