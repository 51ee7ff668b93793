/*
 * Picks a random opening move from a fixed list of move sequences: each string is parsed once into
 * board positions, and on each call the lines that still agree with the game's recorded moves
 * propose their next square. The narrowed set of lines is kept between calls and rebuilt when
 * history is empty. A proposal is returned only if it matches a Move in the given legal moves,
 * otherwise the result is null.
 */
package game.othello;

import core.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class OpeningBook {
    /**
     * Chooses among the candidate next squares.
     */
    public Random random;
    /**
     * Each entry joins two-character squares: a column letter a to h, then a row digit 1 to 8.
     */
    public String openingLines[];
    /**
     * Parsed openingLines in the same order; null until init runs.
     */
    public ArrayList<ArrayList<Position>> lineMoves;
    /**
     * Lines still consistent with the game; shrinks over calls until history is empty again.
     */
    public ArrayList<ArrayList<Position>> remainingLines;

    public static final OpeningBook instance = new OpeningBook();

    /**
     * The instance exists eagerly, but its lines are parsed only on the first call here.
     */
    public static OpeningBook getInstance() {
        if (instance.lineMoves == null) instance.init();

        return instance;
    }

    public OpeningBook() {
        random = new Random();
        openingLines = new String[]
        {
                "f4d3c6d6c5b6d7f5", "f4d3c6d6c5b6", "f4d3c6d6c5f5c4b6c7b5",
                "f4d3c6d6c5f5c4b6c7e3", "f4d3c6d6c5f5c4b6c7", "f4d3c6d6c5f5c4b5b4c3f6e3e6g3f3g4d2g6",
                "f4d3c6d6c5f5c4b5b4c3f6e3e6", "f4d3c6d6c5f5e6", "f4d3c6d6c5f5e3",
                "f4d3c6d6c5f5f3b5", "f4d3c6d6c5f5f3f6e6", "f4d3c6d6c5f5f3f6e3e2d2g3f1f2g4h3h5g5h6h4h2",
                "f4d3c6d6c5f5f3f6", "f4d3c6d6c5f5f3g4e6f6g5h6g6f7",
                "f4d3c6d6c5f5f3g4", "f4d3c6d6c5f5f3", "f4d3c6d6c5",
                "f4d3c6g4", "f4d3c5d6c4f5e6f6c7b5b6", "f4d3c5d6c4f5e6f6c7c3",
                "f4d3c5d6c4", "f4d3c5d6e3", "f4d3c5g4c3c4d2d6b5c6e6f6",
                "f4d3c5g4c3", "f4d3c5g4", "f4d3c4f5d6",
                "f4d3c4f5e6c3d6f6", "f4d3c4f5e6c3d6f3e3d2e2", "f4d3c4f5e6c3d6f3e3d2g6c5b5c6",
                "f4d3c4f5e6c3d6f3e3d2g6c5b5", "f4d3c4f5e6c3d6f3e3d2g6c5g4c6b5e7", "f4d3c4f5e6c3d6f3e3d2g6c5",
                "f4d3c4f5e6c3d6f3e3d2g5c5g4c6f2d7e2f7", "f4d3c4f5e6c3d6f3e3d2g5c5g3",
                "f4d3c4f5e6c3d6f3e3d2g5c5", "f4d3c4f5e6c3d6f3e3d2g5",
                "f4d3c4f5e6c3d6f3e3d2", "f4d3c4f5e6c3d2",
                "f4d3c4f5e6c3e3f3", "f4d3c4f5e6c3e3",
                "f4d3c4f5e6c3f6", "f4d3c4f5e6d6",
                "f4d3", "f4f5",
                "f4f3c5f5", "f4f3d6f5",
                "f4f3e3f5c6c5", "f4f3e3f5c6d3f6c5c4b5",
                "f4f3e3f5c6d2f6", "f4f3e3f5c6", "f4f3e3f5e6c4c5d6c6",
                "f4f3e3f5e6c4c5d6f6e7", "f4f3e3f5e6c4c5e2b4e7", "f4f3e3f5e6c4c5e2g5",
                "f4f3e3f5e6c4c5e2", "f4f3e3f5e6c4c5", "f4f3e3f5e6c4g4d3g3",
                "f4f3e3f5e6c4g4f6g5g3g6d3f2h4h5h6e2", "f4f3e3f5e6c4g4g6g5f6c5",
                "f4f3e3f5e6c4g4g6g5f6g3", "f4f3e3f5e6c4g4", "f4f3e3f5e6d3", "f4f3e3f5e6",
                "f4f3e3f5g6d3", "f4f3e3f5g6f6g5", "f4f3e3f5g6", "f4f3e3f5g5", "f4f3e3f5g4d3",
                "f4f3e3f5g4e2d2", "f4f3e3f5g4e2e6", "f4f3e3f5g4e2f2c4e6f6c5d6c7",
                "f4f3e3f5g4", "f4f3e3f5g3c4g5g4f6e6c5",
                "f4f3e3f5g3c3", "f4f3e3f5g3", "f4f3e3f5g2", "f4f3"
        };
    }

    private void init() {
        lineMoves = new ArrayList<ArrayList<Position>>();
        for (String line : openingLines) {
            final String ln = line.toLowerCase();
            final ArrayList<Position> ms = new ArrayList<Position>();
            for (int i = 0; i < ln.length(); i += 2) {
                char cx = ln.charAt(i);
                char cy = ln.charAt(i + 1);

                // Subtracting 'a' and '1' gives a zero-based column and row, and the row is
                // flipped so row 1 is y 7; for example f4 gives x 5, y 3, Position(5, 4).
                int x = cx - 97;
                int y = cy - 49;

                Position np = new Position(x, 7 - y);
                ms.add(np);
            }
            lineMoves.add(ms);
        }
    }

    public final Move pickBookMove(Variation history, ArrayList legalMoves) {
        Move move = null;

        // A null history is rejected with an exception.
        if (history == null)
            throw new RuntimeException("Invalid history");

        ArrayList<Move> playedMoves = history.moves;

        if (playedMoves.size() == 0 || remainingLines == null)
            remainingLines = new ArrayList<ArrayList<Position>>(lineMoves);
        final ArrayList<ArrayList<Position>> toBeRemoved = new ArrayList<ArrayList<Position>>();
        final ArrayList<Position> curMoves = new ArrayList<Position>();
        for (ArrayList<Position> l : remainingLines)
        {
            // A line with no move beyond those already played cannot propose one.
            if (l.size() <= playedMoves.size())
            {
                toBeRemoved.add(l);
                continue;
            }

            int i = 0;
            for (; i < playedMoves.size(); ++i)
            {
                Position np = l.get(i);
                Move dm = playedMoves.get(i);
                if (np.matches(dm.position))
                    continue;
                toBeRemoved.add(l);
                break;
            }

            // Only lines matching every played move reach here; their next square becomes a
            // candidate, so a square shared by several lines is picked more often.
            if (i < playedMoves.size()) continue;

            Position nm = l.get(i);
            curMoves.add(nm);
        }
        remainingLines.removeAll(toBeRemoved);

        Position p = null;
        if (curMoves.size() > 0)
            p = curMoves.get(random.nextInt(curMoves.size()));

        // The chosen square is used only if it is among the given legal moves.
        if (p != null)
        {
            Iterator iterator = legalMoves.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;

                Move lm = (Move)iterator.next();
                if (lm.position.matches(p))
                {
                    move = lm;
                    break;
                }
            }
            while(true);
        }

        return move;
    }
}
