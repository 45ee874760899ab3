/*
 * Turns the outcome of a multiple-permission request into a map from each permission name to
 * whether it was granted. The result code, the intent and its two array extras are all checked
 * first, and any failed check yields an empty map.
 */
package app.contracts;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestMultiplePermissions extends ResultContract<String[], Map<String, Boolean>> {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public Map<String, Boolean> parseResult(int i, Intent intent) {
        if (i != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return MapsKt.emptyMap();
        }
        // Each grant code becomes true only when it equals PERMISSION_GRANTED, and any other code
        // becomes false.
        Collection arrayList = new ArrayList(intArrayExtra.length);
        for (int i2 : intArrayExtra) {
            arrayList.add(i2 == PackageManager.PERMISSION_GRANTED);
        }
        // zip pairs names and flags by position and stops at the shorter list, so names [A, B]
        // with codes [GRANTED, DENIED] give {A=true, B=false}; if a name repeats, its later pair
        // wins.
        return MapsKt.toMap(CollectionsKt.zip(ArraysKt.toList(stringArrayExtra), arrayList));
    }
}
