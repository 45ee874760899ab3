/*
 * Single-method callback through which code hands one string value to a listener.
 */
package app.callbacks;

public interface StringCallback {
    void onString(String str);
}
