/*
 * Drains a sequence into collections. toCollection appends each element in iteration order to the
 * given destination and returns that same object, and toArrayList and toReadOnlyList build on it
 * with a new ArrayList.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

class CollectionSequencesKt extends IteratorSequencesKt {

    public static final <T, C extends Collection<? super T>> C toCollection(Sequence<? extends T> v, C destination) {
        Intrinsics.checkNotNullParameter(v, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Iterator<? extends T> it = v.iterator();
        while (it.hasNext()) {
            T item = it.next();
            destination.add(item);
        }
        return destination;
    }

    public static <T> List<T> toReadOnlyList(Sequence<? extends T> v) {
        Intrinsics.checkNotNullParameter(v, "<this>");
        // The list passes through CollectionsKt.optimizeReadOnlyList, so callers should treat the
        // result as read-only.
        return CollectionsKt.optimizeReadOnlyList(toArrayList(v));
    }

    public static final <T> List<T> toArrayList(Sequence<? extends T> v) {
        Intrinsics.checkNotNullParameter(v, "<this>");
        return toCollection(v, new ArrayList<>());
    }

}
