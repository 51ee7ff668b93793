/*
 * Each tap edits the GameBoard in place according to mode and selectedCell. It then repaints
 * boardView with the new discs and the selection mark, and finally passes the board to the
 * listener.
 */
package app.controller;

import java.util.ArrayList;

import board.Cell;
import board.Piece;
import core.Color2;
import core.Position;
import elmelio.reversi.revival.ReversiBoardView;
import elmelio.ui.games.CellTapListener;
import elmelio.ui.games.GameLogic;
import game.othello.GameBoard;
import view.CellState;

/**
 * The board composer's session. Copy: tap a disc to pick it (tap it again to drop it), then each
 * tapped cell gets a disc of its colour; with no disc picked, a tapped empty cell gets a black
 * disc. Move: the picked disc goes to the tapped empty cell. Remove: the tapped disc goes.
 * ChangeFigure: the tapped disc turns over.
 */
public final class ReversiLogic extends GameLogic implements CellTapListener {
  public GameHost host;
  public ReversiBoardView boardView;
  public GameBoard board;
  public Position selectedCell;
  public Position cursor;
  public Position lastMove;
  public ArrayList<Position> pendingMoves;

  @Override
  public final void onCellTapped(int x, int y) {
    // the view maps taps on its outer margin to row or column -1 or 8
    if (board == null || x < 0 || x > 7 || y < 0 || y > 7) {
      return;
    }
    Cell cell = board.getSquare(x, y);
    // The picked disc is read before any change, so the branches below see the selection as it was
    // when tapped.
    Piece picked = selectedCell == null ? null : board.getSquare(selectedCell.x, selectedCell.y).piece;
    if (mode == Mode.Remove) {
      cell.piece = null;
    } else if (mode == Mode.ChangeFigure) {
      if (cell.piece != null) {
        cell.piece.color = cell.piece.color == Color2.WHITE ? Color2.BLACK : Color2.WHITE;
      }
    } else if (cell.position.matches(selectedCell) || (picked == null && cell.piece != null)) {
      selectedCell = cell.position.matches(selectedCell) ? null : cell.position;
    } else if (mode == Mode.Copy || (picked != null && cell.piece == null)) {
      Piece piece = new Piece();
      piece.color = picked != null ? picked.color : Color2.BLACK;
      cell.place(piece);
      if (mode == Mode.Move) {
        board.getSquare(selectedCell.x, selectedCell.y).piece = null;
        selectedCell = null;
      }
    }
    // A pick whose disc is gone, as after removing the picked disc, is dropped.
    if (selectedCell != null && board.getSquare(selectedCell.x, selectedCell.y).piece == null) {
      selectedCell = null;
    }
    // Repaint errors are only printed, so the listener still gets the changed board.
    try {
      boardView.updateFigures(board);
      boardView.clearHighlights();
      if (selectedCell != null) {
        boardView.bindCellPiece(selectedCell, CellState.Exclusive);
      }
      boardView.invalidate();
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (listener != null) {
      listener.call(board);
    }
  }
}
