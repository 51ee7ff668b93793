/*
 * boardBefore is a board string taken before the move and parsed into a fresh GameBoard.
 * animateFlips compares it with the screen's current board, one direction at a time, starting from
 * the move's square.
 */
package tasks;

import app.controller.GameScreen;
import board.Piece;
import game.othello.GameBoard;
import game.othello.Move;

/**
 * Shows a move that the controller has played: the scores, the new disc, the discs it turns (from
 * the board before the move, one direction at a time), for the side to move here, its moves, and
 * the buttons for the new turn.
 * Posted to the board view, so it runs on the UI thread.
 */
public final class MoveTask implements Runnable {
    public final GameScreen screen;
    public final Move move;
    public final String boardBefore;

    public MoveTask(GameScreen screen, Move move, String boardBefore) {
        this.screen = screen;
        this.move = move;
        this.boardBefore = boardBefore;
    }

    @Override
    public void run() {
        screen.updateScores();
        try {
            Piece disc = new Piece();
            disc.color = move.color;
            screen.boardView.drawFigure(disc, move.position, false);
            GameBoard before = new GameBoard(boardBefore);
            // The two loops give nine (dx, dy) pairs. Skipping (0, 0) leaves the eight directions,
            // for example (1, -1) for one diagonal.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0)
                        screen.animateFlips(before, screen.board, move.position, dx, dy);
                }
            }
        } catch (Exception e) {
            // Any failure while drawing, including a boardBefore that will not parse, is only
            // printed. The hints and buttons below are still updated.
            e.printStackTrace();
        }
        // The computer's or the remote side's moves are not shown.
        if (!screen.canUseSinglePlayerRules() || screen.game.currentPlayer == screen.getHumanPlayer())
            screen.highlightHints();
        // Surrender and Draw? follow the turn.
        if (screen.hostActivity != null)
            screen.hostActivity.updateButtons();
    }
}
