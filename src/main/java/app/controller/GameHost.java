package app.controller;

import java.util.ArrayList;

import core.Position;
import game.othello.GameBoard;
import game.othello.Variation;
import elmelio.ui.games.BoardGameHost;
import elmelio.ui.games.GameLogic;
import elmelio.ui.games.SavedBoardGame;

public final class GameHost extends BoardGameHost
{
  public final int getBoardHeight()
  {
    // Board dimensions come from the icon set, which must be an IconSet.
    return ((IconSet)getIconSet()).getBoardSize().height;
  }

  public final int getBoardWidth() {
    return ((IconSet)getIconSet()).getBoardSize().width;
  }

  @Override
  public final GameLogic getGameLogic() {
    // Created once and reused, with the cursor starting at cell (3, 3).
    if (logic == null) {
      ReversiLogic gl = new ReversiLogic();
      gl.mode = GameLogic.Mode.Move;
      gl.selectedCell = null;
      new ArrayList<>(10);
      gl.pendingMoves = null;
      gl.lastMove = null;
      gl.cursor = new Position(3, 3);
      gl.host = this;
      logic = gl;
    }

    return logic;
  }

  @Override
  public final BoardPreview restoreGame(SavedBoardGame savedBoardGame) {
    // Errors are printed, and the preview is returned with whatever fields were set before the
    // failure.
    BoardPreview localBoardPreview = new BoardPreview();
    localBoardPreview.savedGame = savedBoardGame;
    try
    {
      localBoardPreview.board = new GameBoard(savedBoardGame.BoardData);
      localBoardPreview.history = Variation.parse(savedBoardGame.History);
      // The index points past the last move, so the preview opens at the end of the history.
      int i = localBoardPreview.history.moves.size();
      if ((i >= 0) && (i <= localBoardPreview.history.moves.size()))
        localBoardPreview.history.currentIndex = i;
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }

    return localBoardPreview;
  }
}
