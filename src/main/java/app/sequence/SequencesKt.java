/*
 * Public entry point that forwards iterator-to-sequence and read-only-list conversion to the
 * package-private helper classes it extends.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import java.util.Iterator;
import java.util.List;

public final class SequencesKt extends CollectionSequencesKt {

    public static <T> Sequence<T> asSequence(Iterator<? extends T> it) {
        return IteratorSequencesKt.iteratorAsSequence(it);
    }

    public static <T> List<T> toReadOnlyList(Sequence<? extends T> v) {
        return CollectionSequencesKt.toReadOnlyList(v);
    }

}
