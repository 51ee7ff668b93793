/*
 * Runs a reversi game between two players. It keeps the board cells, the external engine and the
 * move history in step, tracks whose turn it is, and tells listeners about moves, passes, undos
 * and the game end. BeginGame builds the engine from the board's current text, lists the legal
 * moves and notifies the first player. Each PerformMove then plays through the engine, copies the
 * engine's board back into data, records history, switches the turn, handles an automatic pass and
 * checks for the end.
 */
package elmelio.reversi.revival.logic;

import java.util.List;

import elmelio.games.board.BoardGameJudge;
import elmelio.games.board.BoardGameResult;
import elmelio.games.board.BoardGameStatus;
import elmelio.games.board.BoardPosition;
import elmelio.games.board.FigureColor;
import elmelio.games.board.IBoardGameEndDelegate;

public class ReversiGameJudge extends BoardGameJudge {
	public ReversiEngineExtender Engine;

	public IBoardGameEndDelegate OnGameEnd = null;
	public ReversiMoveDelegate OnMovePerformed = null;
	public ReversiMoveDelegate OnMoveUndone = null;
	public ReversiMoveDelegate OnMoveSkipped = null;

	public List<ReversiFigureMove> PossibleMoves = null;
	public ReversiGameHistory History = new ReversiGameHistory();

	public ReversiBoardData data;

	/**
	 * Both players are given references to this judge and to the same board object.
	 */
	public ReversiGameJudge(ReversiBoardData data, ReversiPlayer firstPlayer, ReversiPlayer secondPlayer) {
		super(firstPlayer, secondPlayer);
		Status = BoardGameStatus.NotStarted;
		Result = BoardGameResult.Undefined;
		this.data = data;

		FirstPlayer = firstPlayer;
		((ReversiPlayer) FirstPlayer).data = data;
		((ReversiPlayer) FirstPlayer).judge = this;
		SecondPlayer = secondPlayer;
		((ReversiPlayer) SecondPlayer).data = data;
		((ReversiPlayer) SecondPlayer).judge = this;
	}

	protected void SaveData() {
		SaveData(true);
	}

	/**
	 * Locks the judge while replacing lastSavedData, so a reader holding the same lock sees a
	 * complete snapshot. The board string's prefix letter follows TurnCheckerType.
	 */
	protected void SaveData(boolean beginCurrentPlayer) {
		synchronized (this) {
			lastSavedData = new SavedData();
			lastSavedData.WhoBeginGame = TurnCheckerType;
			lastSavedData.Data = data.SaveToString(lastSavedData.WhoBeginGame == FigureColor.WHITE);
			lastSavedData.FirstPlayerCheckerType = FirstPlayer.MyFigureColor;
			if (History != null) {
				lastSavedData.History = History.toString();
			}
		}
	}

	/**
	 * The first player starts the game only when it plays black. A BeginGame call must come before
	 * PerformMove, because PerformMove reads Engine and PossibleMoves.
	 */
	public void BeginGame(FigureColor firstPlayerType) throws Exception {
		super.BeginGame(firstPlayerType, firstPlayerType == FigureColor.BLACK, 0);

		Engine = new ReversiEngineExtender(data.SaveToString(TurnCheckerType == FigureColor.WHITE));
		PossibleMoves = Engine.GetPossibleMoves();

		SaveData(true);
		CurrentPlayer.NotifyAboutYourTurn();
	}

	public void BeginGame(FigureColor firstPlayerType, boolean gameBeginFirstPlayer) throws Exception {
		super.BeginGame(firstPlayerType, gameBeginFirstPlayer, 0);

		Engine = new ReversiEngineExtender(data.SaveToString(TurnCheckerType == FigureColor.WHITE));
		PossibleMoves = Engine.GetPossibleMoves();

		SaveData(true);
		CurrentPlayer.NotifyAboutYourTurn();
	}

	/**
	 * Returns the legal move that lands on to, or null if there is none.
	 */
	public ReversiFigureMove FindMoveByPosition(BoardPosition to) {
		ReversiFigureMove returnMove = null;

		for (ReversiFigureMove move : PossibleMoves) {
			if (move.ToPos.IsEqual(to)) {
				returnMove = move;
				break;
			}
		}

		return returnMove;
	}

	/**
	 * An engine error is swallowed and leaves Result as it was. OnGameEnd fires whenever the
	 * result is a win or a draw.
	 */
	private BoardGameStatus CheckGameStatus() {
		try {
			Result = Engine.CheckGameResult(PossibleMoves.size() > 0);
		} catch (Exception e) {}

		if (Result == BoardGameResult.Draw || Result == BoardGameResult.BlacksWin || Result == BoardGameResult.WhitesWin) {
			Status = BoardGameStatus.Ended;
			if (OnGameEnd != null) {
				OnGameEnd.OnBoardGameEnd(Result);
			}
		}

		return Status;
	}

	/**
	 * Acts only while Status is Started. It returns true whenever to is a legal square, even if
	 * the engine then throws.
	 */
	public boolean PerformMove(BoardPosition to) {
		boolean result = false;
		ReversiFigureMove move;

		switch (Status) {
			case Started:
				move = FindMoveByPosition(to);
				if (move != null) {
					result = true;
				} else {
					break;
				}

				// The board text from before the move, passed to OnMovePerformed.
				String oldData = data.SaveToString(TurnCheckerType == FigureColor.WHITE);

				try {
					Engine.PerformMove(move);
					data.SetData(Engine.GetBoardData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				History.AddMove(move);
				ChangeTurn();
				SaveData(true);
				PossibleMoves = Engine.GetPossibleMoves();
				// The side to move has no legal move on a non-full board: record a pass
				if (PossibleMoves.size() == 0 && Engine.GetBoard().getDiscCount() < 64) {
					Engine.SkipMove();
					// The pass is recorded with TurnCheckerType, the side that has no move. The
					// second ChangeTurn hands the turn back to the player who just moved.
					History.AddMove(ReversiFigureMove.NullMove(TurnCheckerType));
					data.SetData(Engine.GetBoardData());
					ChangeTurn();
					SaveData(true);
					// If this list is also empty, neither side can move, and CheckGameStatus below
					// ends the game.
					PossibleMoves = Engine.GetPossibleMoves();
					
					if (OnMoveSkipped != null) {
						OnMoveSkipped.OnMoveSkipped(getOpponentOfCurrentPlayer());
					}
				}

				if (OnMovePerformed != null) {
					OnMovePerformed.OnMovePerformed(move, getOpponentOfCurrentPlayer(), oldData);
				}

				// The next player is notified only while the game goes on. For an auto player this
				// starts a brain thread, which calls PerformMove again.
				if (CheckGameStatus() != BoardGameStatus.Ended) {
					CurrentPlayer.NotifyAboutYourTurn();
				}
			default:
				break;
		}

		return result;
	}

	public boolean IsMovePossible(BoardPosition to) {
		boolean result = false;
		if (Status == BoardGameStatus.Started) {
			for (ReversiFigureMove move : PossibleMoves) {
				if (move.ToPos.IsEqual(to)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public void UndoLastMove() {}

	/**
	 * Needs at least two history entries. Example: with history ending in move A, pass P, move B,
	 * B is undone first. The loop then sees P and removes both P and A, and one more move is
	 * removed after the loop.
	 */
	public void UndoTwoLastMoves() {
		if (History.Moves.size() > 1) {
			FirstPlayer.IsSequanceCorrupted = SecondPlayer.IsSequanceCorrupted = true;

			String oldData = data.SaveToString(TurnCheckerType == FigureColor.WHITE);
			try {
				Engine.UndoMove();
				History.RemoveLastMove();
				// Passes are undone together with the move before them
				while (Engine.GetBoard().wasLastMoveNull()) {
					Engine.UndoMove();
					History.RemoveLastMove();
					Engine.UndoMove();
					History.RemoveLastMove();
				}
				Engine.UndoMove();
				History.RemoveLastMove();
			} catch (Exception e) {}
			// Synced even when an undo threw, so data shows the engine's position.
			data.SetData(Engine.GetBoardData());

			// An undo can reopen a finished game.
			if (Status == BoardGameStatus.Ended) {
				Status = BoardGameStatus.Started;
			}
			PossibleMoves = Engine.GetPossibleMoves();

			if (OnMoveUndone != null) {
				// Listeners get no move and no player, only the board text from before the undo.
				OnMoveUndone.OnMoveUndone(null, null, oldData);
			}
		}
	}

	/**
	 * Marks the game ended and clears the game-end, move and undo listeners.
	 */
	public void TerminateGame() {
		Status = BoardGameStatus.Ended;
		OnGameEnd = null;
		OnMovePerformed = null;
		OnMoveUndone = null;
	}
}
