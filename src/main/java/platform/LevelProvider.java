package platform;

import app.model.Level;
import app.random.ThreadLocalRandomProvider;

/**
 * The platform's implementation, which chooses the default Level.
 */
public class LevelProvider {
    public static final LevelProvider implementation = new LevelProvider();

    public Level defaultLevel() {
        // Each call creates a new ThreadLocalRandomProvider; none is kept.
        return new ThreadLocalRandomProvider();
    }
}
