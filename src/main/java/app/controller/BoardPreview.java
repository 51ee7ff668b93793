package app.controller;

import android.app.Activity;
import android.widget.TextView;

import bits.BitCount;
import game.othello.GameBoard;
import game.othello.Variation;
import elmelio.reversi.revival.ReversiBoardView;
import elmelio.ui.games.SavedBoardGame;
import notation.BoardBits;

/**
 * Read-only preview of a saved game, showing its board and both disc counts.
 */
public final class BoardPreview extends androidx.activity.result.b_2
{
  public SquareBoardView boardView;
  public GameBoard board;
  public SavedBoardGame savedGame;
  public Variation history;
  public TextView firstScoreView;
  public TextView secondScoreView;
 
  public final void refresh()
  {
    this.updateScoreViews();
    SquareBoardView boardView = this.boardView;
    try {
      boardView.updateBoard(this.board);
      boardView.postInvalidate();
      return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

  @Override
  public final ReversiBoardView n(Activity activity)
  {
    this.boardView = new SquareBoardView(activity);
    // The preview view is locked, as it only displays a saved position.
    this.boardView.locked = true;
    this.boardView.init(activity);

    try {
      this.boardView.setBoard(this.board);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return this.boardView;
  }

  /**
   * If the board data fails to parse, both counts show "00". The first view holds white and the
   * second holds black.
   */
  public final void updateScoreViews() {
    BoardBits position = null;
    try {
      position = BoardBits.parse(board.toData(false));
    } catch (Exception e) {
    }

    int blackCount = position != null ? BitCount.count(position.black) : 0;
    int whiteCount = position != null ? BitCount.count(position.white) : 0;

    String first = String.format("%02d", new Object[] { Integer.valueOf(whiteCount) });
    String second = String.format("%02d", new Object[] { Integer.valueOf(blackCount) });

    firstScoreView.setText(first);
    secondScoreView.setText(second);
  }

  public BoardPreview() {
    super(0);
  }
}
