/*
 * Represents a reversi move, which is either a placement on ToPos for a color or a pass
 * (IsNullMove) that carries a color but no position. A pass prints as a lone 'W' or 'B'. Parse
 * reads a color letter followed by an optional position.
 */
package elmelio.reversi.revival.logic;

import elmelio.games.board.BoardPosition;
import elmelio.games.board.FigureColor;
import elmelio.games.board.PositionMove;
import elmelio.utility.StringUtils;

public class ReversiFigureMove extends PositionMove {

	public boolean IsNullMove = false;

	/**
	 * Private, so passes are created only through NullMove or Parse.
	 */
	private ReversiFigureMove() {
		IsNullMove = true;
	}

	public ReversiFigureMove(BoardPosition to, FigureColor color) {
		ToPos = to;
		Color = color;
	}

	public static ReversiFigureMove NullMove(FigureColor color) {
		ReversiFigureMove move = new ReversiFigureMove();
		move.Color = color;
		return move;
	}

	/**
	 * Color is not compared. Any two passes are equal, and a pass never equals a placed move.
	 */
	public boolean IsEqual(ReversiFigureMove move) {
		return (IsNullMove || move.IsNullMove) ? (IsNullMove && move.IsNullMove) : ToPos.IsEqual(move.ToPos);
	}

	/**
	 * A first character of 'W' means white and anything else means black. A one-character string
	 * is a pass; otherwise the rest is parsed as a BoardPosition. Example: "B" gives a black pass.
	 */
	public static ReversiFigureMove Parse(String move) throws Exception {
		if (StringUtils.IsNullOrEmpty(move)) {
			throw new Exception();
		}

		ReversiFigureMove m = new ReversiFigureMove();
		if (move.charAt(0) == 'W') {
			m.Color = FigureColor.WHITE;
		} else {
			m.Color = FigureColor.BLACK;
		}
		if (move.length() == 1) {
			m.IsNullMove = true;
		} else {
			m.IsNullMove = false;
			String pos = move.substring(1);
			BoardPosition p = BoardPosition.Parse(pos);
			m.ToPos = p;
		}

		return m;
	}

	@Override
	public String toString() {
		return IsNullMove ? (Color == FigureColor.WHITE ? "W" : "B") : super.toString();
	}
}
