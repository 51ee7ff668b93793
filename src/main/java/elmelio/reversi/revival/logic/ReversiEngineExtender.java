/*
 * Adapts an external reversi engine to this game's move and result types. Moves are ints counted
 * row by row from 0 to 63 (row*8+column) and are converted to and from ReversiFigureMove. The main
 * engine holds the live position. A separate random engine is reset from the main engine's data
 * string whenever a random move is wanted. Callers change the position through PerformMove,
 * SkipMove and UndoMove, and read back legal moves, board text and the result.
 */
package elmelio.reversi.revival.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import elmelio.games.board.BoardGameResult;
import elmelio.games.board.BoardPosition;
import elmelio.games.board.FigureColor;

import welvanix.amy.common.engine.IntVector;
import welvanix.amy.reversi.ReversiEngine;
import welvanix.amy.reversi.engine.AmyEngine2;
import welvanix.amy.reversi.engine.RandomEngine;
import welvanix.amy.reversi.engine.ReversiBoard;

public class ReversiEngineExtender {
	Random random = new Random();
	ReversiEngine randomEngine = new RandomEngine();
	ReversiEngine reversiEngine = null;

	public ReversiEngineExtender() throws Exception {
		reversiEngine = new AmyEngine2();
		reversiEngine.reset();
	}

	/**
	 * data is the position string handed to the engine's reset; ReversiGameJudge passes the output
	 * of ReversiBoardData.SaveToString here.
	 */
	public ReversiEngineExtender(String data) throws Exception {
		reversiEngine = new AmyEngine2();
		reversiEngine.reset(data);
	}

	public ReversiBoard GetBoard() {
		return reversiEngine.getBoard();
	}

	public static String GetInitialBoardData() {
		ReversiBoard board = new ReversiBoard();
		return board.toDataString();
	}

	public String GetBoardData() {
		return reversiEngine.getBoard().toDataString();
	}

	/**
	 * possibleToMove set to false ends the game even when the board is not final. A positive
	 * balance means white wins, zero is a draw and a negative balance means black wins; for
	 * example, a balance of 4 gives WhitesWin.
	 */
	public BoardGameResult CheckGameResult(boolean possibleToMove) throws Exception {
		if (!possibleToMove || reversiEngine.getBoard().isFinalPosition()) {
			if (reversiEngine.getBoard().getBalance() > 0) {
				return BoardGameResult.WhitesWin;
			} else if (reversiEngine.getBoard().getBalance() == 0) {
				return BoardGameResult.Draw;
			} else {
				return BoardGameResult.BlacksWin;
			}
		} else {
			return BoardGameResult.Undefined;
		}
	}

	public void UndoMove() {
		reversiEngine.getBoard().undoMove();
	}

	/**
	 * Each move takes the color of the side the engine has to move at the time of the call.
	 */
	public List<ReversiFigureMove> GetPossibleMoves() {
		List<ReversiFigureMove> moves = new ArrayList<ReversiFigureMove>();
		IntVector intVector = new IntVector();
		reversiEngine.getBoard().generateLegalMoves(intVector);
		for (int i = 0; i < intVector.size(); i++) {
			int vector = intVector.get(i);
			ReversiFigureMove move = ConvertIntToMove(vector);
			if (reversiEngine.getBoard().isWtm()) {
				move.Color = FigureColor.WHITE;
			} else {
				move.Color = FigureColor.BLACK;
			}
			moves.add(move);
		}

		return moves;
	}

	public void SkipMove() {
		reversiEngine.forceNull();
	}

	/**
	 * Example: a move to column 3, row 2 becomes 2*8+3 = 19. ConvertIntToMove maps 19 back to
	 * column 19%8 = 3 and row 19/8 = 2.
	 */
	private int ConvertMoveToInt(ReversiFigureMove move) {
		return move.ToPos.VerPos * 8 + move.ToPos.HorPos;
	}

	private ReversiFigureMove ConvertIntToMove(int move) {
		return new ReversiFigureMove(new BoardPosition(move % 8, move / 8), GetBoard().isWtm() ? FigureColor.WHITE : FigureColor.BLACK);
	}

	public void PerformMove(ReversiFigureMove move) {
		int intMove = ConvertMoveToInt(move);
		reversiEngine.forceMove(intMove);
	}

	/**
	 * Depth sets the strength. At 1 or below the move is always random. At 2 it is random when
	 * random.nextInt()%3 is 0, about one time in three, and otherwise comes from a depth-1 search.
	 * At 3 and above the engine searches maxDepth-2 deep, so 5 searches 3.
	 */
	public ReversiFigureMove GetBestMove(int maxDepth) {
		int intMove;
		if (maxDepth <= 1) {
			try {
				// The random engine is reset from the live position before it picks. If that reset
				// throws, the error is printed and getMove runs on whatever position the random
				// engine held before.
				String data = reversiEngine.getBoard().toDataString();
				randomEngine.reset(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			intMove = randomEngine.getMove();
		} else if (maxDepth == 2) {
			if (random.nextInt() % 3 == 0) {
				try {
					String data = reversiEngine.getBoard().toDataString();
					randomEngine.reset(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				intMove = randomEngine.getMove();
			} else {
				reversiEngine.setDepth(1);
				intMove = reversiEngine.getMove();
			}
		} else {
			reversiEngine.setDepth(maxDepth - 2);
			intMove = reversiEngine.getMove();
		}
		ReversiFigureMove move = ConvertIntToMove(intMove);
		if (reversiEngine.getBoard().isWtm()) {
			move.Color = FigureColor.WHITE;
		} else {
			move.Color = FigureColor.BLACK;
		}
		return move;
	}
}
