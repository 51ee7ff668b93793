/*
 * Replays a board string on a fresh ReversiGame and converts its square numbers into Move and
 * Position objects. The constructor starts from an empty bitboard and applies the notation;
 * legalMoves and lastNotation then read the resulting board.
 */
package board;

import core.Color2;
import core.Position;
import game.othello.Move;
import lombok.SneakyThrows;
import movegen.MoveList;
import reversi.Board;
import reversi.ReversiGame;
import util.RandomPlayer;

import java.util.ArrayList;
import java.util.Random;

/**
 * Links a board string to the engine's bitboard: the controller plays its moves here and reads
 * back the legal moves and the board string. The computer player searches on game, or picks at
 * random with randomPlayer and random.
 */
public final class BoardEngine {
    public final ReversiGame game;
    public final RandomPlayer randomPlayer = new RandomPlayer();
    public final Random random = new Random();

    @SneakyThrows
    public BoardEngine(String notation) {
        game = new ReversiGame(new Board(0L, 0L, true));
        game.playNotation(notation);
    }

    /**
     * The start position, black to move.
     */
    public static String initialBoard() {
        String empty = "___________________________";
        // 27 cell characters, the ten around the centre and 27 more add up to the 64 cells that
        // follow the side-to-move prefix.
        return "b," + empty + "wb______bw" + empty;
    }

    /**
     * Legal moves of the side to move, in that side's colour.
     */
    public ArrayList<Move> legalMoves() {
        MoveList moves = new MoveList();
        game.board.collectMoves(moves);
        ArrayList<Move> list = new ArrayList<>();
        for (int i = 0; i < moves.count; i++) {
            list.add(toMove(moves.moves[i]));
        }
        return list;
    }

    public Move toMove(int square) {
        // Square 19 becomes x 3, y 2; the colour is whichever side the bitboard has to move.
        return new Move(new Position(square % 8, square / 8), game.board.whiteToMove ? Color2.WHITE : Color2.BLACK);
    }

    /**
     * The board string after the last play or pass.
     */
    public String lastNotation() {
        return game.board.encode();
    }
}
