/*
 * Reads a fixed-length text board into two 64-bit bitboards plus the side to move, and prints a
 * position back as an ASCII grid. Square (row, col) maps to bit index row*8+col through
 * Squares.masks, both when parsing and when printing.
 */
package boards;

import java.util.ArrayList;
import java.util.List;
import bitboard.Squares;

/** Board position: white and black disc bitboards and the side to move */
public final class BoardPosition {
    public long whiteBits;
    public long blackBits;

    /**
     * The input must be exactly 66 characters: a side field, a comma, then the cells, as in "w,"
     * followed by 64 cells. Input without a comma fails at split[1] with an index exception.
     */
    public static BoardPosition parse(String boardState) throws Exception {
        String[] split;
        if (boardState == null || boardState.length() != 66)
            throw new Exception("Invalid data");

        split = boardState.split(",");
        String boardCells = split[1];
        // Any side field other than "w" means black to move.
        boolean wtm = split[0].equals("w");
        int index = 0;

        long whiteBits = 0;
        long blackBits = 0;

        for (int row = 0; row <= 7; row++)
        {
            for (int col = 0; col < 8; col++)
            {
                // Row-major square index, for example row 2, col 3 gives 19.
                int currentIndex = (row << 3) + col;

                // 'w' sets a white bit, 'b' sets a black bit, and any other character leaves the
                // square empty.
                if (boardCells.charAt(index) == 'w')
                    whiteBits |= Squares.masks[currentIndex];
                else if (boardCells.charAt(index) == 'b')
                    blackBits |= Squares.masks[currentIndex];

                index++;
            }
        }

        BoardPosition boardPosition = new BoardPosition();
        List<Integer> bitBoardMoves = new ArrayList<>();

        boardPosition.whiteBits = whiteBits;
        boardPosition.blackBits = blackBits;
        boardPosition.whiteToMove = wtm;

        return boardPosition;
    }

    public boolean whiteToMove;

    /**
     * Prints rows top-down labelled 1 to 8 and columns a to h. O marks white and * marks black.
     * The side to move is shown beside row 1, and the disc counts beside rows 6 and 7.
     */
    public String toString() {
        int discCountBlack, discCountWhite;
        long whiteBits = this.whiteBits;
        long blackBits = this.blackBits;

        discCountWhite = Squares.count(whiteBits);
        discCountBlack = Squares.count(blackBits);

        StringBuilder sb;
        sb = new StringBuilder(2048);
        sb.append("   +---+---+---+---+---+---+---+---+\n");

        for (int row = 0; row <= 7; row++) {
            sb.append(' ');
            // '1' + row yields the labels '1' through '8'.
            sb.append((char) ('1' + row));
            sb.append(' ');

            for (int col = 0; col < 8; col++)
            {
                long next = Squares.masks[(row << 3) + col];
                sb.append('|');
                if ((whiteBits & next) != 0l)
                    sb.append(" O ");
                else if ((blackBits & next) != 0l)
                    sb.append(" * ");
                else
                    sb.append("   ");
            }

            sb.append("|");
            if (row == 0)
                sb.append(" to move: ").append(whiteToMove ? "O" : "*");
            if (row == 5)
                sb.append(" Disc count white: ").append(discCountWhite);
            if (row == 6)
                sb.append(" Disc count black: ").append(discCountBlack);
            sb.append("\n   +---+---+---+---+---+---+---+---+\n");
        }
        sb.append("     a   b   c   d   e   f   g   h\n");
        return sb.toString();
    }
}
