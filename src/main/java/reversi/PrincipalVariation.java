/*
 * Keeps the best line for each search ply in a triangular array. The search clears a row on
 * entering a node and, when a move raises alpha, puts that move in front of the child's row.
 * walkPath then prints row 0 by replaying it on the board.
 */
package reversi;

/**
 * Principal-variation table of the search: row p holds, from index p on, the best line found from
 * ply p, ended by -1; 0xff is a pass.
 */
public final class PrincipalVariation {
    public int[][] cells;

    /**
     * Ends row ply at ply: no line yet.
     */
    public void clearCell(int ply) {
        cells[ply][ply] = -1;
    }

    /**
     * Row ply becomes move followed by the line of row ply + 1.
     */
    public void shiftRow(int ply, int move) {
        // Example at ply 0 with move 19: entries 1 to 63 of row 1 are copied into row 0, then 19
        // goes to entry 0. Rows must therefore be 64 wide.
        System.arraycopy(cells[ply + 1], ply + 1, cells[ply], ply + 1, 63 - ply);
        cells[ply][ply] = move;
    }

    /**
     * The line of row 0 as text ("d3 c5 -- f6"), checked move by move on the board, which ends as
     * it was.
     */
    public String walkPath(Board board) {
        StringBuilder line = new StringBuilder();
        int played = 0;
        // A pass also counts as played, because continue still runs the loop update, so it is
        // undone afterwards.
        for (int i = 0; i < 64 && cells[0][i] != -1; i++, played++) {
            int p = cells[0][i];
            if (p == 0xff) {
                line.append("-- ");
                board.pass();
                continue;
            }
            // An illegal stored move ends the text there and is not played.
            if (!board.isLegal(p)) {
                break;
            }
            // Example: 19 has file 19 & 7 = 3, which is "d", and rank 19 >> 3 = 2, which is "3",
            // giving "d3".
            line.append((char) ('a' + (p & 7))).append((char) ('1' + (p >> 3))).append(' ');
            board.play(p);
        }
        while (played-- > 0) {
            board.undo();
        }
        return line.toString().trim();
    }
}
