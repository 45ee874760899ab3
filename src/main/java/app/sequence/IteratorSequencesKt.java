/*
 * Exposes an iterator as a sequence and makes it single-use. The anonymous sequence hands back the
 * same iterator every time, so wrapOnce places it in a OnceSequence, whose second iterator() call
 * throws.
 */
package app.sequence;

import kotlin.sequences.Sequence;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

class IteratorSequencesKt {

    public static <T> Sequence<T> iteratorAsSequence(final Iterator<? extends T> it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        return wrapOnce(new Sequence<T>() {
            @Override
            public Iterator<T> iterator() {
                return (Iterator<T>) it;
            }
        });
    }

    public static final <T> Sequence<T> wrapOnce(Sequence<? extends T> v) {
        Intrinsics.checkNotNullParameter(v, "<this>");
        if (!(v instanceof OnceSequence)) {
            return new OnceSequence<>(v);
        } else {
            return (Sequence<T>) v;
        }
    }

}
