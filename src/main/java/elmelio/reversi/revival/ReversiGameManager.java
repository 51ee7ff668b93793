/*
 * Drives a Reversi game on an Android board view. It builds the board data, the two players and
 * the judge, and registers itself as the judge's callback for moves, undos, skips and game end.
 * When those callbacks fire, it redraws the board and the score gadget. Taps on cells arrive
 * through OnCellSelected, are checked with the judge and performed, and in online or Bluetooth
 * play are sent to the remote side as a position string. StartGameHelper must run before most
 * other methods, because Judge, Data and the players stay null until then. Saved settings decide
 * whether a game resumes or starts fresh.
 */
package elmelio.reversi.revival;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import elmelio.games.board.BoardGameResult;
import elmelio.games.board.BoardGameStatus;
import elmelio.games.board.BoardPosition;
import elmelio.games.board.FigureColor;
import elmelio.games.board.GamePlayer;
import elmelio.games.board.IBoardGameEndDelegate;
import elmelio.games.checkers.Checker;
import elmelio.games.checkers.IMoveSkippedDelegate;
import elmelio.games.services.BoardGameOnlineGameManager;
import elmelio.games.services.NewOnlineGameDialog;
import elmelio.games.services.OnlineResultsDialog;
import elmelio.games.services.bt.BTOnlineGameManager;
import elmelio.reversi.revival.logic.ReversiAutoPlayer;
import elmelio.reversi.revival.logic.ReversiBoardData;
import elmelio.reversi.revival.logic.ReversiBrain;
import elmelio.reversi.revival.logic.ReversiEngineExtender;
import elmelio.reversi.revival.logic.ReversiFigureMove;
import elmelio.reversi.revival.logic.ReversiGameHistory;
import elmelio.reversi.revival.logic.ReversiGameJudge;
import elmelio.reversi.revival.logic.ReversiMoveDelegate;
import elmelio.reversi.revival.logic.ReversiPlayer;
import elmelio.ui.CellActivationStyle;
import elmelio.ui.OnRefreshMenuListener;
import elmelio.ui.Sounds;
import elmelio.ui.ViewUtils;
import elmelio.ui.dots.DotsGadgetController;
import elmelio.ui.games.BoardCellSelectedListener;
import elmelio.ui.games.BoardGameManager;
import elmelio.ui.games.BoardGameSettings;
import elmelio.ui.games.GameManager;
import elmelio.utility.ActivityTimer;
import elmelio.utility.GeneralListener;
import elmelio.utility.StringUtils;
import elmelio.utility.TimeSpan;

public class ReversiGameManager extends GameManager implements BoardGameManager, BoardCellSelectedListener, ReversiMoveDelegate, IBoardGameEndDelegate, IMoveSkippedDelegate {

	public ReversiBoardView boardCanvas;
	
    /**
     * Shows the disc counts, the elapsed time and the countdown level; only the six-argument
     * constructor assigns it.
     */
    private DotsGadgetController scoresGadget;
	
	/**
	 * Board state shared with the judge; ReverseFigureHelper reads the placed disc and the final
	 * cell states from it.
	 */
	public ReversiBoardData Data;	
	
	public ReversiGameJudge Judge;
	
	public ReversiPlayer FirstPlayer;
    public ReversiPlayer SecondPlayer;
	
    /**
     * Created only for a single-player game in StartGameHelper; its Judge is linked after the
     * judge is built, and UpdateDepth changes its Depth.
     */
    private ReversiBrain brain = null;
    
    BoardGameOnlineGameManager onlineManager = null;
    OnlineReversiPlayer onlinePlayer = null;

    public BoardGameSettings DataSettings;
    
    /**
     * Sets the sounds, settings, context and board only; the score gadget, cell listener and
     * online manager are assigned by the other constructor.
     */
    public ReversiGameManager(Context context, ReversiBoardView boardCanvas, BoardGameSettings dataSettings) {
        this.sounds = new Sounds(context, dataSettings);
        this.DataSettings = dataSettings;
        this.context = context;
        this.boardCanvas = boardCanvas;
    }
	
	public ReversiGameManager(Activity context, ReversiBoardView boardCanvas, DotsGadgetController scoresGadget, BoardGameSettings dataSettings, BoardGameOnlineGameManager onlineManager, OnRefreshMenuListener refreshListener) {
        this(context, boardCanvas, dataSettings);
		
		this.scoresGadget = scoresGadget;
		
		// Registers this manager so that taps on board cells reach OnCellSelected.
		this.boardCanvas.OnCellSelected = this;
		
		this.onlineManager = onlineManager;
        this.onRefreshListener = refreshListener;
	}	
	
    /**
     * Returns the second player when the first is an auto player, otherwise the first; null until
     * both exist. StartGameHelper always makes the first player a plain ReversiPlayer, so after it
     * this returns FirstPlayer.
     */
    public ReversiPlayer getManualPlayer() {
        if (FirstPlayer == null || SecondPlayer == null)
            return null;

        if (FirstPlayer instanceof ReversiAutoPlayer)
            return SecondPlayer;
        else return FirstPlayer;
    }

    /**
     * Checks the first player, then the second; null when neither is an auto player or the players
     * are not created yet.
     */
    public ReversiAutoPlayer getAutoPlayer() {
        if (FirstPlayer == null || SecondPlayer == null)
            return null;

        if (FirstPlayer instanceof ReversiAutoPlayer)
            return ((ReversiAutoPlayer) FirstPlayer);
        else
        if (SecondPlayer instanceof ReversiAutoPlayer)
            return ((ReversiAutoPlayer) SecondPlayer);
        return null;
    }

    public OnlineReversiPlayer getOnlinePlayer() {
        if (FirstPlayer == null || SecondPlayer == null)
            return null;

        if (FirstPlayer instanceof OnlineReversiPlayer)
            return ((OnlineReversiPlayer) FirstPlayer);
        else
        if (SecondPlayer instanceof OnlineReversiPlayer)
            return ((OnlineReversiPlayer) SecondPlayer);
        return null;
    }

    /**
     * False only when none of the three flags is set, which StartGameHelper treats as two manual
     * players sharing the board.
     */
    public boolean isSinglePlayerOrOnline() {
        return IsSinglePlayer || DataSettings.getIsOnlineMultiplayer() || DataSettings.getIsBTMultiplayer();
    }

    public boolean isAccessibilityEnabled() {
        return DataSettings.isAccessibilityEnabled();
    }

	/**
	 * Clears the online game variables and, when a judge exists, unhighlights every cell and ends
	 * that judge's game before the menu refresh.
	 */
	@Override
	public void TerminateGame() {
		if (onlineManager != null) onlineManager.resetGameVars();
		
		if (Judge != null) {
			boardCanvas.DeactivateAllCells();
			
			Judge.TerminateGame();
		}
		
		refreshMenu();
	}
	
	@Override
	public void AutoStart() {
		try {
			boolean newGame = StringUtils.IsNullOrEmpty(DataSettings.getSavedGameBoardData());
			if (!newGame) StartGameHelper(newGame);
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * A new game, or a resume request with no saved board, opens the new-game dialog; only a
	 * resume with saved data calls StartGameHelper(false).
	 */
	public void StartGame(boolean newGame) throws Exception {
		boolean askGameType = false;
		
		if (newGame) askGameType = true;
		else
		if (StringUtils.IsNullOrEmpty(DataSettings.getSavedGameBoardData()))
			askGameType = true;
		
		if (askGameType) {
            NewOnlineGameDialog.show(context, DataSettings, onlineManager);
		} else {
			StartGameHelper(askGameType);			
		}
	}
	
	/**
	 * Builds Data, both players and a fresh judge, then draws the board and begins play. A fresh
	 * game starts from the initial board with the timer at zero. A resumed game loads the board,
	 * history, player mode and the saved white-player duration.
	 */
	@Override
	public void StartGameHelper(boolean newGame) throws Exception {
		FigureColor firstPlayerColor;
		
		firstPlayerColor = DataSettings.getMyFiguresColor();

		// without saved board data a fresh game is started
		boolean startFresh = newGame || StringUtils.IsNullOrEmpty(DataSettings.getSavedGameBoardData());
		
		if (startFresh) {
			Data = new ReversiBoardData(ReversiEngineExtender.GetInitialBoardData());
			IsSinglePlayer = DataSettings.getIsSinglePlayer();
			scoresGadget.StartTime(new TimeSpan(0));
		} else {
			Data = new ReversiBoardData(DataSettings.getSavedGameBoardData());
			IsSinglePlayer = DataSettings.getSavedGameIsSinglePlayer();
			
			long savedWhitePlayerDuration = DataSettings.getSavedGameWhitePlayerDuration();
			
			scoresGadget.StartTime(new TimeSpan(savedWhitePlayerDuration));
		}
		
		FirstPlayer = new ReversiPlayer();

        // Online and Bluetooth games get a remote second player fed by the online manager; single
        // player gets a computer player with a new brain at the chosen difficulty; otherwise both
        // players are manual.
        if (DataSettings.getIsOnlineMultiplayer() || DataSettings.getIsBTMultiplayer())
            SecondPlayer = new OnlineReversiPlayer(onlineManager);
        else if (IsSinglePlayer) {
            brain = new ReversiBrain(null, DataSettings.getDifficultyValue());
            SecondPlayer = new ReversiAutoPlayer(brain);
        }
        else
            SecondPlayer = new ReversiPlayer();
		
		// Ends the previous judge's game, if any, before Judge is replaced below; this also resets
		// the online game variables.
		TerminateGame();
		
		Judge = new ReversiGameJudge(Data, FirstPlayer, SecondPlayer);
		Judge.OnGameEnd = this;
		Judge.OnMovePerformed = this;
        Judge.OnMoveUndone = this;
        Judge.OnMoveSkipped = this;
		
		// The brain is built with a null judge, so it is linked here once the judge exists.
		if (brain != null)
			brain.Judge = this.Judge;
		
		boardCanvas.RemoveAllFigures();
		boardCanvas.BuildBoard(Data);
		
		String boardHistory;
		
		if (startFresh) 
			Judge.BeginGame(firstPlayerColor);
		else {
			boardHistory = DataSettings.getSavedGameHistory();
			
			// A blank saved history leaves the judge's own history in place.
			if (!StringUtils.IsNullOrEmpty(boardHistory))
				Judge.History = ReversiGameHistory.Parse(boardHistory);
			// The second argument is true when the saved whites-begin flag equals the saved
			// my-figures-are-white flag: whites begin and mine white gives true, whites begin and
			// mine black gives false.
			Judge.BeginGame(
                DataSettings.getSavedGameMyFiguresColor(),
                (DataSettings.getSavedGameBeginWhites() && DataSettings.getSavedGameMyFiguresAreWhites()) ||
                        (!DataSettings.getSavedGameBeginWhites() && !DataSettings.getSavedGameMyFiguresAreWhites()));
		}

		RenewGadgets();
		
		// Possible moves are highlighted when the manual player is to move, and always in a local
		// two-player game where both sides tap the board.
		if (this.getManualPlayer().IsMyTurn || (!IsSinglePlayer && !DataSettings.getIsOnlineMultiplayer() && !DataSettings.getIsBTMultiplayer()))
			SelectActualCells();
		
		refreshMenu();

		Toast.makeText(context, R.string.term_toast_game_started, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Does nothing without a brain or when the depth already matches, so the toast appears only on
	 * a real change.
	 */
	public void UpdateDepth() {		
		if (brain != null && brain.Depth != DataSettings.getDifficultyValue()) {
			brain.Depth = DataSettings.getDifficultyValue();
			Toast.makeText(context, R.string.term_toast_difficulty_changed, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void RenewGadgets() {
		int blackFigures = this.Judge.Engine.GetBoard().getBlackDiscCount();
		int whiteFigures = this.Judge.Engine.GetBoard().getWhiteDiscCount();
		
        // The gadget takes the white count first, then the black count.
        scoresGadget.UpdateScores(Integer.toString(whiteFigures), Integer.toString(blackFigures));
	}
	
	/**
	 * Always clears the highlights first, then marks each possible move's target cell only when
	 * highlighting is enabled; with no judge nothing changes.
	 */
	public void SelectActualCells() {
		if (this.Judge != null) {
			boardCanvas.DeactivateAllCells();
			
			if (this.DataSettings.getHighlightCells()) {
				for (ReversiFigureMove move : this.Judge.PossibleMoves)
					boardCanvas.ActivateCell(move.ToPos, CellActivationStyle.Possible);
			}
		}
	}
	
	/**
	 * Stops the clock, stores the result, plays a sound and posts the results dialog to the board
	 * view. IWinLastTime is true only when the manual player's colour won and the game is single
	 * player or remote, so it stays false in local two-player play. Stats go to the online manager
	 * only for online or single-player games, and a draw is stored with zero duration.
	 */
	@Override
	public void OnBoardGameEnd(BoardGameResult result) {

		scoresGadget.SuspendTime();
		
		switch (result) {
			case WhitesWin:
				IWinLastTime = this.getManualPlayer().MyFigureColor == FigureColor.WHITE && isSinglePlayerOrOnline();

                if (DataSettings.getIsOnlineMultiplayer() || (IsSinglePlayer))
                    onlineManager.storeGameStats(false, IWinLastTime, scoresGadget.Watcher.getDuration().Ticks);

				if (isSinglePlayerOrOnline()) {
					if (IWinLastTime) 
						sounds.Play(sounds.WinSound());
					else sounds.Play(sounds.LostSound());
				}
				boardCanvas.post(OnlineResultsDialog.getShowAction(context, onlineManager, DataSettings, R.string.term_message_white_won, !IWinLastTime, true));
				break;
			case BlacksWin:
                IWinLastTime = this.getManualPlayer().MyFigureColor == FigureColor.BLACK && isSinglePlayerOrOnline();

                if (DataSettings.getIsOnlineMultiplayer() || (IsSinglePlayer))
                    onlineManager.storeGameStats(false, IWinLastTime, scoresGadget.Watcher.getDuration().Ticks);

				if (isSinglePlayerOrOnline()) {
					if (IWinLastTime) 
						sounds.Play(sounds.WinSound());
					else sounds.Play(sounds.LostSound());
				}
				boardCanvas.post(OnlineResultsDialog.getShowAction(context, onlineManager, DataSettings, R.string.term_message_black_won, !IWinLastTime, true));
				break;
			case Draw:
                if (DataSettings.getIsOnlineMultiplayer() || IsSinglePlayer)
                    onlineManager.storeGameStats(true, false, 0);
				sounds.Play(sounds.DrawSound());
				boardCanvas.post(OnlineResultsDialog.getShowAction(context, onlineManager, DataSettings, R.string.term_message_draw, false, true));
				break;
		}
		
		refreshMenu();

        if (onlineManager != null)
            onlineManager.resetGameVars();

		DataSettings.saveStats();
	}

    /**
     * Rebuilds the whole board from the judge's data instead of flipping discs back, and
     * postInvalidate requests the redraw from any thread. Drawing failures are only logged, and
     * the highlights are renewed either way.
     */
    @Override
    public void OnMoveUndone(ReversiFigureMove move, GamePlayer player, String oldBoardData) {

        try {
            boardCanvas.reBuildBoard(this.Judge.data);
            boardCanvas.postInvalidate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.SelectActualCells();
    }

    /**
     * Plays the drop sound and shows a toast naming the colour that had to pass, routed through
     * ViewUtils with the board view.
     */
    @Override
    public void OnMoveSkipped(GamePlayer playerWhoSkipped) {
        sounds.Play(sounds.DropSound());

        ViewUtils.ShowToastInThread(
                boardCanvas,
                playerWhoSkipped.MyFigureColor == FigureColor.WHITE ?
                R.string.term_toast_wpieces_passed:
                R.string.term_toast_bpieces_passed,
                Toast.LENGTH_SHORT);
    }

    /**
     * Posts the drawing work to the board view. It refreshes the scores, adds a disc of the move's
     * colour at the target cell, then animates the flips by comparing with the board before the
     * move. Highlights are renewed only in local two-player play or when the manual player is now
     * to move.
     */
    @Override
	public void OnMovePerformed(final ReversiFigureMove move, GamePlayer player, final String oldBoardData) {
				
		boardCanvas.post(new Runnable() {
			@Override
			public void run() {
        		RenewGadgets();
				
				Checker newFigure;
				
				try {
					newFigure = new Checker();
					newFigure.Color = move.Color;
							
					boardCanvas.AddFigure(newFigure, move.ToPos, false);

					// Rebuilding the board before the move lets ReverseFigures see which
					// neighbours held opponent discs then.
					ReversiBoardData prevData = new ReversiBoardData();
					prevData.SetData(oldBoardData);					
					ReverseFigures(move.ToPos, prevData);					
				} catch (Exception ex) {
					ex.printStackTrace();
				}

                if (!isSinglePlayerOrOnline() || Judge.CurrentPlayer == getManualPlayer())
                    SelectActualCells();
			}
		});			
	}
	
	/**
	 * Walks all eight directions from the placed disc: horizontal and vertical first, diagonals
	 * after.
	 */
	private void ReverseFigures(BoardPosition actualPos, ReversiBoardData oldData) throws Exception {
	    ReverseFigureHelper(oldData, actualPos, 0, 1);
	    ReverseFigureHelper(oldData, actualPos, 1, 0);

	    ReverseFigureHelper(oldData, actualPos, 0, -1);
	    ReverseFigureHelper(oldData, actualPos, -1, 0);

	    ReverseFigureHelper(oldData, actualPos, 1, 1);
	    ReverseFigureHelper(oldData, actualPos, -1, 1);

	    ReverseFigureHelper(oldData, actualPos, 1, -1);
	    ReverseFigureHelper(oldData, actualPos, -1, -1);
	}
	
	/**
	 * Steps from actualPos by (horIterator, verIterator) across the 8x8 board, stopping at the
	 * edge, at an empty cell, or at a cell that held the placed colour in oldData. Each opponent
	 * cell it passes is redrawn from the current Data after a delay that grows by 100 per cell.
	 * Example: white placed at (3,2), direction (0,1), black at (3,3) and (3,4), white at (3,5)
	 * redraws (3,3) at delay 0 and (3,4) at 100.
	 */
	private void ReverseFigureHelper(ReversiBoardData oldData, BoardPosition actualPos, int horIterator, int verIterator) throws Exception {
	    // Reads the placed disc from the current Data, so the move must already be applied there.
	    FigureColor actualColor = Data.GetCell(actualPos).getChecker().Color;

	    int horPos = actualPos.HorPos;
	    int verPos = actualPos.VerPos;
	    long timeout = 0;

	    while (true) {
	        verPos += verIterator;
	        horPos += horIterator;

	        if (verPos >= 8 || verPos < 0 || horPos >= 8 || horPos < 0)
	            break;
	        
	        Checker checker = oldData.GetCell(horPos, verPos).getChecker();

	        if (checker == null || checker.Color == actualColor)
	            break;

            // Copied into final locals because the listener runs later, after the loop has moved
            // on.
            final int xx = horPos, yy = verPos;
	        ActivityTimer.StartOnce((Activity) this.context, timeout, new GeneralListener() {
				@Override
				public void OnEvent(Object sender) {
					try {
						boardCanvas.RebuildBoardCell(Data.GetCell(new BoardPosition(xx, yy)));
					} catch (Exception ex) {}
				}
			});
	        timeout += 100;
	    }
	}
	
	/**
	 * Handles a tap. With no game running, it opens the new-game dialog unless a Bluetooth
	 * connection is up. A tap out of turn in a single-player or remote game gives a sound and a
	 * toast. Otherwise a legal move is performed and, in online or Bluetooth play, sent as the
	 * position's string. Illegal taps are ignored, and exceptions are logged.
	 */
	@Override
    public void OnCellSelected(int xCellPos, int yCellPos) {
		try {
	        if (Judge == null || Judge.Status == BoardGameStatus.Ended || Judge.Status == BoardGameStatus.NotStarted) {
                if (((BTOnlineGameManager)onlineManager).isBTConnected()) return;
        
	        	StartGame(true);
	        }
	        
	        if (this.getManualPlayer() == null) return;
	        	        
	        if (this.getManualPlayer() != null && (Judge.CurrentPlayer != this.getManualPlayer()) && isSinglePlayerOrOnline() && this.isGameStarted()) {
                sounds.Play(sounds.DropSound());
                Toast.makeText(context, R.string.term_toast_not_your_turn, Toast.LENGTH_SHORT).show();
            } else {
		        BoardPosition pos = new BoardPosition(xCellPos, yCellPos);
		        
		        if (Data != null && Judge.IsMovePossible(pos)) {
		        	boardCanvas.DeactivateAllCells();
		
		        	// The current player is told of the move before the judge performs it.
		        	Judge.CurrentPlayer.MovePerformed();
		        	Judge.PerformMove(pos);
		        	
                    if (DataSettings.getIsOnlineMultiplayer()) {
                        this.onlineManager.onSendMove(pos.toString());
                    }
                    else if (DataSettings.getIsBTMultiplayer()) {
                        ((BTOnlineGameManager)onlineManager).sendBTMove(pos.toString());
                    }
		        }
	        }
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Zero shows "-", more than 20 shows nothing, and anything else shows the count and plays a
	 * heartbeat sound; for example 15 shows "15" with the sound, while 25 clears the label.
	 */
	@Override
	public void UpdateTimeOut(int secondsToEnd) {
		if (secondsToEnd == 0) scoresGadget.updateLevel("-");
		else if (secondsToEnd > 20) scoresGadget.updateLevel("");
		else {
			scoresGadget.updateLevel("" + secondsToEnd);
			sounds.Play(sounds.HeartBeatSound(), 3.0f);
		}
	}

    /**
     * True only for a started game whose history holds more than performedMovesCount moves; with 0
     * it turns true after the first recorded move.
     */
    @Override
    public boolean isGameStarted(int performedMovesCount) {
        return Judge != null && (Judge.Status == BoardGameStatus.Started) &&
                Judge.History != null && Judge.History.Moves.size() > performedMovesCount;
    }

    @Override
    public boolean isGameStarted() {
        return Judge != null && (Judge.Status == BoardGameStatus.Started);
    }

    /**
     * Needs a started judge and the manual player's IsMyTurn flag.
     */
    @Override
    public boolean isManualPlayerTurn() {
        return Judge != null && (Judge.Status == BoardGameStatus.Started) && (Judge != null && this.getManualPlayer().IsMyTurn);
    }
}
