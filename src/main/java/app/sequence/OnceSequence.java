package app.sequence;

import kotlin.sequences.Sequence;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;

/**
 * A sequence that returns values from another sequence but allows returning the values only one time.<br>
 * When the iterator() function is invoked the second time, this class throws [IllegalStateException].
 */
public final class OnceSequence<T> implements Sequence<T> {

    /**
     * A sequence that will be allowed to consume only one time.
     * null value means that it was already consumed.
     */
    private final AtomicReference<Sequence<T>> sourceRef;

    public OnceSequence(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sourceRef = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet makes the handoff atomic, so even concurrent calls get the source at most
        // once.
        Sequence<T> source = sourceRef.getAndSet(null);
        if (source == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }

        return source.iterator();
    }
}
