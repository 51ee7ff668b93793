/*
 * Merges an old span into a new one over a key range that has an optional exclusive start and an
 * optional inclusive end. The constructor turns the spec's raw endpoints into Key objects and
 * derives a snap span from the spec's snap mode. merge sorts each key against the endpoints. Keys
 * strictly inside the range take the new span and keys clear of both endpoints keep the old one.
 * Keys that match an endpoint recurse into every child dimension of either span and rebuild only
 * the children that changed.
 */
package app.range;

import keys.Key;
import snapping.Snapper;
import specs.RangeSpec;
import validation.Checks;
import java.util.ArrayList;
import java.util.HashSet;

public final class RangeMerge {

    // Endpoint of the range, nullable, opt: optional.
    public final /* @Nullable */ Key optExclusiveStart;
    public final /* @Nullable */ Key optInclusiveEnd;

    public final Span snap;


    /**
     * A null endpoint in the spec stays null and leaves the range open on that side.
     */
    public RangeMerge(RangeSpec range) {
        this.optExclusiveStart =
            range.exclusiveStart != null ? new Key(range.exclusiveStart) : null;
        this.optInclusiveEnd =
            range.inclusiveEnd != null ? new Key(range.inclusiveEnd) : null;
        this.snap = Snapper.of(range.snapMode, Spans.EMPTY);
    }


    /**
     * Merges newSpan into oldSpan for the keys covered by this range,
     * descending into the children where the key touches a boundary.
     **/
    public final Span merge(Key key, Span oldSpan, Span newSpan) {

        // A missing start yields +1, so every key counts as past the start. A missing end yields
        // -1, so every key counts as before the end.
        int beforeStart =
            optExclusiveStart == null ? +1 : key.compareTo(optExclusiveStart);
        int afterEnd =
            optInclusiveEnd == null ? -1 : key.compareTo(optInclusiveEnd);
        boolean hitsStart =
            optExclusiveStart != null && key.matches(optExclusiveStart);
        boolean hitsEnd =
            optInclusiveEnd != null && key.matches(optInclusiveEnd);

        // Strictly inside the range and not on the end boundary, the whole subtree is taken from
        // newSpan.
        if (beforeStart > 0 && afterEnd < 0 && !hitsEnd) {
            return newSpan;
        }

        if (beforeStart > 0 && hitsEnd && newSpan.isFull()) {
            return newSpan;
        }

        // On the end key with a new span that is not full, a full old span collapses to EMPTY and
        // any other old span is kept.
        if (beforeStart > 0 && afterEnd == 0) {
            Checks.require(hitsEnd);
            Checks.require(!newSpan.isFull());
            return (oldSpan.isFull()) ? Spans.EMPTY : oldSpan;
        }

        if (!hitsStart && !hitsEnd) {
            // The inside case was handled above, so a key reaching here lies outside the range.
            Checks.require(!(afterEnd <= 0 && beforeStart > 0));
            return oldSpan;
        }

        HashSet<Dimension> dims = new HashSet<>();
        for (Entry e : oldSpan) dims.add(e.dimension);
        for (Entry e : newSpan) dims.add(e.dimension);
        // The extra slot leaves room for WHOLE, which is added whenever either span has
        // dimensions.
        ArrayList<Dimension> ds = new ArrayList<>(dims.size() + 1);
        ds.addAll(dims);
        if (!newSpan.getDimensions().isEmpty() || !oldSpan.getDimensions().isEmpty()) {
            ds.add(Dimension.WHOLE);
        }

        // Recurse into each child
        Span mergedSpan = oldSpan;
        for (Dimension d : ds) {
            Span previous = oldSpan.get(d);
            // The comparison is by reference, so an unchanged child keeps oldSpan as is. If no
            // child changes, oldSpan itself is returned.
            Span merged = merge(key.descend(d), oldSpan.get(d), newSpan.get(d));
            if (merged != previous) mergedSpan = mergedSpan.with(d, merged);
        }
        return mergedSpan;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RangeMerge{");
        sb.append("optExclusiveStart=");
        sb.append(optExclusiveStart);
        sb.append(", optInclusiveEnd=");
        sb.append(optInclusiveEnd);
        sb.append(", snap=");
        sb.append(snap);
        sb.append('}');
        return sb.toString();
    }
}
