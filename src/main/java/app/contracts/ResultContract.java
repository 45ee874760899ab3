package app.contracts;

import android.content.Intent;

/**
 * Turns the result code and intent that an activity returns into an output of type O.
 */
public abstract class ResultContract<I, O> {
    public abstract O parseResult(int resultCode, Intent intent);
}
