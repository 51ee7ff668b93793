/*
 * Copies the elements of a Sequence into a List, returning EmptyList.INSTANCE when there are none
 * and SingletonList.of for exactly one. For two or more it returns a new ArrayList in iteration
 * order.
 */
package collections;

import lists.EmptyList;
import lists.SingletonList;
import util.Checks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CollectionsKt extends CollectionsKtBase {
    public static List toList(Sequence iterable) {
        Checks.checkParameter(iterable, "<this>");
        Iterator iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return SingletonList.of(first);
        }
        // The first element was already taken from the iterator, so it must be added before the
        // loop copies the rest.
        ArrayList<Object> result = new ArrayList();
        result.add(first);
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }
}
