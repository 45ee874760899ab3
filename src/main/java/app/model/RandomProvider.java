package app.model;

import java.util.Random;

/**
 * A Level whose value is drawn from the random source that a subclass hands out.
 */
public abstract class RandomProvider extends Level {
    public abstract Random getRandom();

    @Override
    public int getLevel() {
        // nextInt() spans all int values, negative ones included.
        return getRandom().nextInt();
    }
}
