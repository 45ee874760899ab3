package callbacks;

/**
 * Listener that ColorPicker accepts for colour changes.
 */
public interface ColorChangeListener {
}
