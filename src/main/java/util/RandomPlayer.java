/*
 * setState replaces generator with a newly parsed board. A notation that fails to parse throws
 * before the assignment, so the previous generator stays.
 */
package util;

import reversi.Board;

import java.util.Random;

/**
 * Plays a random legal move: setState loads the position, generator lists its legal moves
 * (collectMoves) and random picks one.
 */
public final class RandomPlayer {
    public Board generator;
    public final Random random = new Random();

    public void setState(String notation) throws Exception {
        generator = Board.parse(notation);
    }
}
