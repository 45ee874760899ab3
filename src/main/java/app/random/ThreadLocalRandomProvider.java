/*
 * RandomProvider that returns the calling thread's ThreadLocalRandom, so each thread gets its own
 * generator without sharing one.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.model.RandomProvider;
import kotlin.jvm.internal.Intrinsics;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override
    public Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNull(current, "current()");
        return current;
    }
}
