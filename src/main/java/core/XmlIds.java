package core;

import ch.feller.thermostat.R;

/**
 * Holds the XML resource ids that the code uses, fixed when the class is initialised.
 */
public final class XmlIds {
    public static final int cardKeyboard;

    static {
        // Read once, when XmlIds is first used.
        cardKeyboard = R.xml.card_keyboard;
    }
}
