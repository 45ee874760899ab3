/*
 * Contract that launches an Intent and returns the result code and data intent wrapped unchanged
 * in an ActivityResult.
 */
package app.contracts;

import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartActivityForResult extends ResultContract<Intent, ActivityResult> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public ActivityResult parseResult(int i, Intent intent) {
        // No check is made on the code or on a null intent.
        return new ActivityResult(i, intent);
    }
}
