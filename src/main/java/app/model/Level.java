/*
 * Abstract source of an integer level whose shared default comes from LevelProvider's
 * implementation when the class is initialised. The Companion is itself a Level that forwards
 * getLevel to that default, so callers can use the companion in place of the default instance.
 */
package app.model;

import java.io.Serializable;

import platform.LevelProvider;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Level {
    public static final Companion Companion = new Companion(null);
    private static final Level defaultInstance = LevelProvider.implementation.defaultLevel();

    public abstract int getLevel();

    public static final class Companion extends Level implements Serializable {

        private Companion() {
        }

        @Override
        public int getLevel() {
            return getDefaultInstance().getLevel();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Level getDefaultInstance() {
        return defaultInstance;
    }
}
