/*
 * Finds a hint move by rebuilding the game's board in a separate BoardEngine and running its
 * search there.
 */
package core;

import board.BoardEngine;
import game.othello.GameController;
import game.othello.Move;

/**
 * The hint: the move that the computer player's search finds best.
 */
public final class MoveSearch {
    /**
     * Searches a copy of the game's board with colour to move, at the search's fixed depth, so
     * that the game and a running computer move are left alone. Null when colour has no move.
     */
    public static Move findBestMove(GameController game, Color2 colour) {
        BoardEngine engine = new BoardEngine(game.notation.serialize(colour == Color2.WHITE));
        int square = engine.game.bestMove();
        // toMove takes the colour from the copy's side to move, which the serialized flag set from
        // colour; a negative square means there is no move.
        return square < 0 ? null : engine.toMove(square);
    }
}
