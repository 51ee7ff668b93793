/*
 * Chooses a move for the attached game according to its difficulty level and plays it. run is the
 * thread entry point: it calls chooseMove and prints any exception, so a failure leaves the move
 * unplayed. game must be set before run, since chooseMove reads its engine, history and legal
 * moves.
 */
package game.othello;

import board.BoardEngine;
import clock.Timestamp;
import core.Color2;
import movegen.MoveList;
import rand.Randoms;
import reversi.ReversiGame;
import util.RandomPlayer;

/**
 * Picks a move for game at its level and plays it. The whole step takes at least one second.
 */
public final class AiMover implements Runnable {
    public Timestamp startStamp = null;
    public GameController game = null;
    public int level;

    public AiMover(int level) {
        this.level = level;
    }

    public final void chooseMove() {
        Move move;
        int moveId;
        // Taken before any search, so thinking time counts toward the one-second floor.
        this.startStamp = Timestamp.now();
        BoardEngine engine = game.engine;
        int level = this.level;

        // Only levels 7 and above consult the opening book; when it returns null they fall through
        // to their level's search.
        if (level >= 7 && (move = OpeningBook.getInstance().pickBookMove(game.history, game.legalMoves)) != null) {
            // move taken from the opening book
        } else {

            RandomPlayer randomPlayer = engine.randomPlayer;
            ReversiGame searcher = engine.game;
            if (level <= 1) {
                try {
                    randomPlayer.setState(searcher.board.encode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MoveList moves = new MoveList();
                randomPlayer.generator.collectMoves(moves);
                // Uniform pick among the generated moves after syncing the random player to the
                // current board; moves.count must be above zero.
                moveId = moves.moves[randomPlayer.random.nextInt(moves.count)];
            } else if (level == 2) {
                // Java's % keeps the sign, so only a remainder of exactly zero takes the random
                // branch; the rest use a level-1 search.
                if (engine.random.nextInt() % 3 == 0) {
                    try {
                        randomPlayer.setState(searcher.board.encode());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    MoveList moves = new MoveList();
                    randomPlayer.generator.collectMoves(moves);
                    moveId = moves.moves[randomPlayer.random.nextInt(moves.count)];
                } else {
                    searcher.setLevel(1);
                    moveId = searcher.bestMove();
                }
            } else if (level == 3 || level == 4) {
                // Level 3 searches at setting 1, level 4 at setting 2.
                searcher.setLevel(level - 2);
                moveId = searcher.bestMove();
            } else if (level == 5) {
                moveId = searcher.search(20, 0);
            } else if (level == 6) {
                moveId = searcher.search(50, 0);
            } else if (level == 7) {
                moveId = searcher.search(300, 0);
            } else if (level == 8) {
                // Level 8 draws the second search argument at random on each move.
                moveId = searcher.search(300, Randoms.generator.nextBoolean() ? 0 : 1);
            } else if (level == 9) {
                moveId = searcher.search(50, 1);
            } else {
                // Levels 10 and above share this setting.
                moveId = searcher.search(500, 1);
            }

            move = engine.toMove(moveId);
            if (searcher.board.whiteToMove) { // colour of the side to move
                move.color = Color2.WHITE;
            } else {
                move.color = Color2.BLACK;
            }
        }

        if (this.startStamp == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e3) {
                e3.printStackTrace();
            }
        } else {
            // Pads only the shortfall: a move found in 300 ms sleeps another 700 ms, and one
            // taking longer does not sleep.
            long timeMilliseconds = Timestamp.now().date.getTime() - this.startStamp.date.getTime();
            if (timeMilliseconds < 1000) {
                try {
                    Thread.sleep(1000 - ((int) timeMilliseconds));
                } catch (InterruptedException e4) {
                    e4.printStackTrace();
                }
            }
        }
        // makeMove runs on this worker thread, not the caller's.
        this.game.makeMove(move.position);
    }

    @Override
    public final void run() {
        try {
            chooseMove();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
