/*
 * Holds two players and which of them is to move. setColor starts a game by colouring both sides
 * and choosing the first mover, and updateTurn then hands the turn back and forth. Both methods
 * keep color equal to currentPlayer.color, and both need player1 and player2 to be set first.
 */
package gamecore;

import core.Color2;
import core.GameStatus;
import game.othello.Player;

/**
 * Two players taking turns; color is the colour of the side to move.
 */
public abstract class Game {
    /**
     * What is needed to save and restore a game: side to move, board, first player's colour and
     * the history string.
     */
    public static class Snapshot {
        public Color2 color;
        public String board;
        public Color2 player1Color;
        public String moves;
    }

    public GameStatus status;
    public GameResult result;
    public Player player1;
    public Player player2;
    public Player currentPlayer;
    public Color2 color;
    public Snapshot snapshot;

    /**
     * Gives player1 the colour, player2 the other one, and the turn to player1 when
     * firstPlayerMoves, else to player2.
     */
    public void setColor(Color2 color, boolean firstPlayerMoves) {
        player1.color = color;
        // player2 is BLACK only when color is WHITE; for any other value it is WHITE.
        player2.color = color == Color2.WHITE ? Color2.BLACK : Color2.WHITE;
        currentPlayer = firstPlayerMoves ? player1 : player2;
        this.color = currentPlayer.color;
        status = GameStatus.Started;
    }

    public void updateTurn() {
        // The swap is unconditional, with no check of whether the new side has a move.
        currentPlayer = currentPlayer == player1 ? player2 : player1;
        color = currentPlayer.color;
    }
}
