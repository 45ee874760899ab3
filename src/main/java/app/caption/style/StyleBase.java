package app.caption.style;

/**
 * Base for caption styles that can be reset, decoded from tokens and stored as JSON.
 */
public abstract class StyleBase {

    public abstract boolean loadJson(String json);

    /**
     * Unpacks fields from two encoded tokens; returns whether decoding was applied.
     */
    public abstract boolean decode(String token, String formatted);

    public abstract void reset();

    public abstract String toJson();

}
