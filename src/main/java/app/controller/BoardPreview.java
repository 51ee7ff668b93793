/*
 * Shows a read-only preview of a saved reversi game. createView builds a locked board view and
 * draws the stored board, and refresh redraws it and updates the two score labels. Scores come
 * from reparsing the serialized board and counting each colour's bits. refresh reads boardView and
 * both score views without null checks, so createView must run and the labels must be set first.
 */
package app.controller;

import android.app.Activity;
import android.widget.TextView;

import bitboard.BitBoard;
import game.othello.GameBoard;
import game.othello.Variation;
import elmelio.reversi.revival.ReversiBoardView;
import elmelio.ui.games.SavedBoardGame;
import reversi.Board;

public final class BoardPreview
{
  public ReversiBoardView boardView;
  public GameBoard board;
  public SavedBoardGame savedGame;
  public Variation history;
  public TextView firstScoreView;
  public TextView secondScoreView;
 
  public final void refresh()
  {
    this.updateScoreViews();
    ReversiBoardView boardView = this.boardView;
    try {
      boardView.updateFigures(this.board);
      boardView.postInvalidate();
      return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

  public final ReversiBoardView createView(Activity activity)
  {
    this.boardView = new ReversiBoardView(activity);
    this.boardView.locked = true;
    this.boardView.initCells(activity);

    try {
      this.boardView.drawFigures(this.board);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return this.boardView;
  }

  public final void updateScoreViews() {
    Board position = null;
    try {
      // If serializing or parsing throws, position stays null and both labels show 00.
      position = Board.parse(board.serialize(false));
    } catch (Exception e) {
    }

    int blackCount = position != null ? BitBoard.count(position.black) : 0;
    int whiteCount = position != null ? BitBoard.count(position.white) : 0;

    // The first label shows white's count and the second shows black's, zero-padded, so 5 white
    // discs appear as 05.
    String first = String.format("%02d", new Object[] { Integer.valueOf(whiteCount) });
    String second = String.format("%02d", new Object[] { Integer.valueOf(blackCount) });

    firstScoreView.setText(first);
    secondScoreView.setText(second);
  }

}
