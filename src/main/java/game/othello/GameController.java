/*
 * Runs an Othello game between two players: the board engine lists and plays legal moves, the
 * GameBoard holds the shown position as notation, and a Variation records each move with the
 * notation reached. Every move, pass or undo updates engine, board and history together, then
 * switches the turn, saves a snapshot and refreshes legalMoves. Optional GameScreen objects are
 * notified of moves, passes, results and redraws. start must run before any move because it
 * creates the engine and history, and the player whose turn begins is signalled through markDone.
 */
package game.othello;

import android.view.View;

import board.BoardEngine;

import bitboard.BitBoard;

import app.controller.GameHost;
import app.controller.GameScreen;
import app.controller.ReversiServices;

import c0.ToastRunnable;
import view.SoundPlayer;

import core.Color2;
import core.GameStatus;
import core.Position;
import gamecore.Game;
import gamecore.GameResult;

import java.util.ArrayList;
import java.util.Iterator;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.reversi.revival.ReversiBoardView;

import reversi.Board;
import reversi.ReversiGame;

import shared.ResultDialogs;

import tasks.MoveTask;

import panel.ClockPanel;

import util.GameManager;
import util.Clock;

public final class GameController extends Game {

    /**
     * Position shown to the players; serialized to build the engine and reloaded from the engine's
     * notation after every change.
     */
    public final GameBoard notation;
    /**
     * Recreated on each start from the serialized board; its game board is what actually plays
     * moves, passes and undos.
     */
    public BoardEngine engine;
    /**
     * Optional screens told about the result, a move, an undo redraw and a pass; each is checked
     * for null, so leaving one null only skips that notification.
     */
    public GameScreen resultView;
    public GameScreen moveView;
    public GameScreen refreshView;
    public GameScreen passView;
    /**
     * Legal moves for the side to move, recomputed after every position change; an empty list
     * means that side has to pass.
     */
    public ArrayList<Move> legalMoves;
    /**
     * Built once on the first start and kept across restarts; pairs each recorded move with a
     * notation string that undo loads back.
     */
    public Variation history;

    /**
     * White becomes player1 and black player2, and both are pointed back at this controller before
     * any game starts.
     */
    public GameController(GameBoard gameBoard, Player white, Player black) {
        resultView = null;
        moveView = null;
        refreshView = null;
        passView = null;
        legalMoves = null;
        history = null;
        status = GameStatus.NotStarted;
        result = GameResult.Undefined;
        notation = gameBoard;
        player1 = white;
        player1.controller = this;
        player2 = black;
        player2.controller = this;
    }

    /**
     * The engine is built from the current board with the side to move taken from color, so
     * notation must already hold the wanted position; the snapshot is taken after legalMoves is
     * filled.
     */
    public final void start(Color2 newColor, boolean flag) {
        setColor(newColor, flag);
        String s = notation.serialize(color == Color2.WHITE);
        engine = new BoardEngine(s);
        if (history == null)
            history = new Variation(s);
        legalMoves = engine.legalMoves();
        saveState();
        // A position where neither side can move (a finished game that Swap sides restarts) stays
        // ended.
        if (legalMoves.isEmpty() && new BoardEngine(notation.serialize(color != Color2.WHITE)).legalMoves().isEmpty())
            status = GameStatus.Ended;
        else
            currentPlayer.markDone();
    }

    /**
     * Compares target with the cached legalMoves by position; any status other than Started
     * rejects every square.
     */
    public final boolean isLegalMove(Position target) {
        if (status == GameStatus.Started) {
            for (Iterator iterator = legalMoves.iterator(); iterator.hasNext(); )
                if (((Move)iterator.next()).position.matches(target))
                    return true;
        }
        return false;
    }

    /**
     * Ignored unless the game is Started and target matches a cached legal move; that matching
     * Move object is the one recorded and animated.
     */
    public final void makeMove(Position target) {
        if (status == GameStatus.Started) {
            Move m = null;
            Move m1;
            for (Iterator iterator = legalMoves.iterator(); iterator.hasNext(); ) {
                m1 = (Move)iterator.next();
                if (m1.position.matches(target)) {
                    m = m1;
                    break;
                }
            }

            if (m != null) {
                // Position before the move, handed to MoveTask together with the move.
                String s = notation.serialize(color == Color2.WHITE);
                try {
                    Position position = m.position;
                    // squares are indexed row by row, 8 per row
                    int index = position.y * 8 + position.x;
                    // For example x = 5, y = 3 gives 3 * 8 + 5 = 29. The engine's notation after
                    // the move is copied into the board and recorded with the move.
                    engine.game.board.play(index);
                    String fen = engine.lastNotation();
                    notation.tryLoad(fen);
                    history.add(m, fen);
                }
                catch (Exception e) {
                    // A failure here is only printed; the turn still switches below.
                    e.printStackTrace();
                }
                // The turn switches before saveState, so the snapshot carries the new side to
                // move.
                updateTurn();
                saveState();
                legalMoves = engine.legalMoves();
                if (legalMoves.isEmpty()) {
                    Board bitboard = engine.game.board;
                    // the side to move passes unless all 64 squares are taken
                    if (BitBoard.count(bitboard.white | bitboard.black) < 64) {
                        engine.game.board.pass();
                        // The pass is stored as a Move carrying only the passing side's color,
                        // followed by the engine notation after the pass.
                        Move passMove = new Move();
                        passMove.color = color;
                        history.add(passMove, engine.lastNotation());
                        notation.tryLoad(engine.lastNotation());
                        // The turn switches back, so legalMoves now belong to the player who just
                        // moved; if that list is empty too, the result check below ends the game.
                        updateTurn();
                        saveState();
                        legalMoves = engine.legalMoves();
                        if (passView != null) {
                            // currentPlayer is the mover again, so the other player is the one
                            // that passed, and the toast names that player's color.
                            Player player = null;
                            if (currentPlayer == player1)
                                player = player2;
                            else if (currentPlayer == player2)
                                player = player1;
                            SoundPlayer sounds = passView.sounds;
                            sounds.play(sounds.load(R.raw.sound_drop));
                            ReversiBoardView boardView = passView.boardView;
                            int message = player.color == Color2.WHITE ? R.string.term_toast_wpieces_passed
                                    : R.string.term_toast_bpieces_passed;
                            if (boardView != null)
                                boardView.post(new ToastRunnable(boardView, message, 2));
                        }
                    }
                }
                if (moveView != null) {
                    moveView.boardView.post(new MoveTask(moveView, m, s));
                }
                // An exception here leaves result as it was before the move.
                try {
                    ReversiGame game = engine.game;
                    Board bitboard = game.board;
                    // the game goes on while moves remain and the board is not full
                    if (legalMoves.size() > 0 && (bitboard.white | bitboard.black) != -1L)
                        result = GameResult.Undefined;
                    else if (game.board.discDifference() > 0)
                        result = GameResult.WhitesWin;
                    else if (game.board.discDifference() == 0)
                        result = GameResult.Draw;
                    else
                        result = GameResult.BlacksWin;
                }
                catch (Exception exception) {}
                GameResult finalResult = result;
                // Any decided result ends the game; with a result screen attached, its clock stops
                // before reporting.
                if (finalResult == GameResult.Draw || finalResult == GameResult.BlacksWin || finalResult == GameResult.WhitesWin) {
                    status = GameStatus.Ended;
                    GameScreen screen = resultView;
                    if (screen != null) {
                        View boardView = screen.boardView;
                        ReversiServices reporter = screen.services;
                        GameHost ui = screen.host;
                        ClockPanel clock = screen.clock;
                        clock.stop();
                        Clock timer = clock.clock;
                        switch (finalResult) {
                            case WhitesWin: {
                                // won is true only when the human plays White and single-player
                                // rules apply; the dialog receives its negation.
                                screen.won = screen.getHumanPlayer().color == Color2.WHITE && screen.canUseSinglePlayerRules();
                                // Results are recorded only online or in single-player games, with
                                // the clock's elapsed time.
                                if (GameManager.isOnline || screen.isSinglePlayer)
                                    reporter.recordResult(0, timer.currentState().elapsed, false, screen.won);
                                if (screen.canUseSinglePlayerRules()) {
                                    SoundPlayer sounds = screen.sounds;
                                    if (screen.won)
                                        sounds.play(sounds.load(R.raw.sound_win2));
                                    else
                                        sounds.play(sounds.load(R.raw.sound_lost));
                                }
                                boardView.post(ResultDialogs.create(screen.activity, screen.services, screen.host,
                                        R.string.term_message_white_won, !screen.won, null));
                                break;
                            }
                            case BlacksWin: {
                                // Mirrors the White case, with Black as the winning color.
                                screen.won = screen.getHumanPlayer().color == Color2.BLACK && screen.canUseSinglePlayerRules();
                                if (GameManager.isOnline || screen.isSinglePlayer)
                                    reporter.recordResult(0, timer.currentState().elapsed, false, screen.won);
                                if (screen.canUseSinglePlayerRules()) {
                                    SoundPlayer sounds = screen.sounds;
                                    if (screen.won)
                                        sounds.play(sounds.load(R.raw.sound_win2));
                                    else
                                        sounds.play(sounds.load(R.raw.sound_lost));
                                }
                                boardView.post(ResultDialogs.create(screen.activity, screen.services, screen.host,
                                        R.string.term_message_black_won, !screen.won, null));
                                break;
                            }
                            case Draw: {
                                // A draw is recorded with zero time and the draw flag set, and
                                // never counts as won.
                                if (GameManager.isOnline || screen.isSinglePlayer)
                                    reporter.recordResult(0, 0L, true, false);
                                SoundPlayer sounds = screen.sounds;
                                sounds.play(sounds.load(R.raw.sound_draw));
                                boardView.post(ResultDialogs.create(screen.activity, screen.services, screen.host,
                                        R.string.term_message_draw, false, null));
                                break;
                            }
                            default:
                                break;
                        }
                        // After any result, the host's buttons are refreshed on its UI thread,
                        // service flags reset and stats saved.
                        ReversiAppActivity host = screen.hostActivity;
                        if (host != null)
                            host.runOnUiThread(host::updateButtons);
                        screen.services.resetFlags();
                        ui.saveStats();
                    }
                }
                // Only an unfinished game hands the turn on; after the end no player is signalled.
                if (status != GameStatus.Ended)
                    currentPlayer.markDone();
            }
        }
    }

    /**
     * Locks on this so the snapshot is built in one piece; the board is serialized with the stored
     * color as side to move, and moves stay unset while history is null.
     */
    public final void saveState() {
        synchronized (this) {
            snapshot = new Game.Snapshot();
            snapshot.color = color;
            snapshot.board = notation.serialize(snapshot.color == Color2.WHITE);
            snapshot.player1Color = player1.color;
            if (history != null)
                snapshot.moves = history.toString();
        }
    }

    /**
     * Does nothing on an empty history and reopens an ended game. Each loop pass loads the label
     * at the last entry's index into engine and board, drops that entry and switches the turn;
     * compact entries keep the loop going and the first non-compact one stops it.
     */
    public final void undoMove() {
        if (history.moves.size() != 0) {
            if (status == GameStatus.Ended)
                status = GameStatus.Started;
            engine.lastNotation();
            try {
                do {
                    if (history.moves.size() <= 0) {
                        String s1 = history.labels.get(history.moves.size() - 1);
                        engine.game.playNotation(s1);
                        notation.tryLoad(s1);
                        history.removeLast();
                        updateTurn();
                        break;
                    }
                    if (!history.last().compact) {
                        String fen = history.labels.get(history.moves.size() - 1);
                        engine.game.playNotation(fen);
                        notation.tryLoad(fen);
                        history.removeLast();
                        updateTurn();
                        break;
                    }
                    String s = history.labels.get(history.moves.size() - 1);
                    engine.game.playNotation(s);
                    notation.tryLoad(s);
                    history.removeLast();
                    updateTurn();
                } while(true);
            }
            catch (Exception e) {
                // A failure while restoring is printed and the position reached so far is kept.
                e.printStackTrace();
            }
            // Snapshot and legal moves are refreshed from the restored engine before the view
            // redraws.
            saveState();
            legalMoves = engine.legalMoves();
            if (refreshView != null)
                refreshView.redrawBoard();
        }
    }

    /**
     * Needs at least two entries. Removes the last entry, then removes entries two at a time while
     * the last is compact, then one more if the remaining last entry's color differs from the
     * first removed one.
     */
    public final void undoTurn() {
        GameBoard gameboard = notation;
        if (history.moves.size() > 1) {
            engine.lastNotation();
            try {
                Color2 color1 = history.last().color;
                String s = history.labels.get(history.moves.size() - 1);
                engine.game.playNotation(s);
                gameboard.tryLoad(s);
                history.removeLast();
                do {
                    if (history.moves.size() <= 1 || !history.last().compact)
                        break;
                    // Both the compact entry and the one before it go, so the label two entries
                    // back is loaded.
                    String s2 = history.labels.get(history.moves.size() - 2);
                    engine.game.playNotation(s2);
                    gameboard.tryLoad(s2);
                    history.removeLast();
                    history.removeLast();
                } while(true);
                // For example, after taking back a White entry, a Black entry now at the end is
                // taken back as well.
                if (history.moves.size() > 0 && history.last().color != color1) {
                    String s1 = history.labels.get(history.moves.size() - 1);
                    engine.game.playNotation(s1);
                    gameboard.tryLoad(s1);
                    history.removeLast();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (status == GameStatus.Ended)
                status = GameStatus.Started;
            legalMoves = engine.legalMoves();
            // The turn follows the position taken back to (a pass pair may leave an odd count),
            // and the side to move is told, so the computer moves when it is its turn.
            if (engine.game.board.whiteToMove != (color == Color2.WHITE))
                updateTurn();
            saveState();
            // The side to move is always signalled after an undo turn, so play resumes from the
            // restored position.
            currentPlayer.markDone();
            if (refreshView != null)
                refreshView.redrawBoard();
        }
    }
}
