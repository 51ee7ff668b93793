/*
 * A line of play made of moves paired with labels, where labels carry one extra leading entry for
 * the starting point. toString writes the labels, a '|', then the moves, each list '&'-separated,
 * and parse reads that layout back. Compact moves keep no position, so a position does not survive
 * that trip.
 */
package game.othello;

import core.Color2;
import core.Position;
import lombok.SneakyThrows;
import util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class Variation {
    public final ArrayList<Move> moves = new ArrayList<>();
    public final ArrayList<String> labels = new ArrayList<>();
    public int depth = 0;

    public Variation(String label) {
        this.labels.add(label);
    }

    @SneakyThrows
    public static Variation parse(String str) {
        if (StringUtils.isEmpty(str)) {
            return null;
        }

        // A string of only '|' splits into zero parts and yields null.
        String[] parts = str.split("\\|");

        if (parts.length >= 1) {
            String[] labelParts = parts[0].split("\\&");
            Variation v = new Variation(labelParts[0]);

            if (parts.length == 2) {
                String[] moveParts = parts[1].split("\\&");

                // Move i takes label i+1, and labels or moves beyond the shorter list are dropped.
                // For example, "root&x|W" gives label root plus a compact white move labelled x.
                for (int i = 0; i + 1 < labelParts.length && i < moveParts.length; i++) {
                    String moveStr = moveParts[i];
                    // An empty move entry throws through SneakyThrows, as in "a&b&c|&W".
                    if (StringUtils.isEmpty(moveStr)) {
                        throw new Exception();
                    }
                    Move move = new Move();
                    if (moveStr.charAt(0) == 'W') {
                        move.color = Color2.WHITE;
                    } else {
                        move.color = Color2.BLACK;
                    }
                    if (moveStr.length() == 1) {
                        move.compact = true;
                    } else {
                        move.compact = false;
                        move.position = Position.parse(moveStr.substring(1));
                    }
                    v.add(move, labelParts[i + 1]);
                }
            }
            return v;
        }
        return null;
    }

    public final void add(Move move, String label) {
        this.moves.add(move);
        // depth follows the move count here and is only lowered by removeLast.
        this.depth = this.moves.size();
        this.labels.add(label);
    }

    /**
     * Throws IndexOutOfBoundsException when there are no moves.
     */
    public final Move last() {
        return this.moves.get(this.moves.size() - 1);
    }

    public final void removeLast() {
        if (this.moves.size() > 0) {
            Move move = this.moves.get(this.moves.size() - 1);
            this.moves.remove(this.moves.size() - 1);

            // The matching label goes too, so the leading label stays.
            this.labels.remove(this.labels.size() - 1);

            if (this.depth > this.moves.size()) {
                this.depth = this.moves.size();
            }
        }
    }

    @Override
    public final String toString() {
        String str = "";

        Iterator it = this.labels.iterator();
        while (it.hasNext()) {
            str = str + it.next() + "&";
        }

        String str2 = StringUtils.stripEnd(str, '&') + "|";
        Iterator it2 = this.moves.iterator();
        while (it2.hasNext()) {
            str2 = str2 + ((Move) it2.next()).toString() + "&";
        }

        return StringUtils.stripEnd(str2, '&');
    }
}
