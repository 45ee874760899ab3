package app.dialog;

import androidx.fragment.app.Fragment;

/**
 * Interface by which clients can be notified about a selected value.
 */
public interface OnValueSelectedListener
{
    /**
     * The value is a position in the list the dialog showed; its meaning belongs to the caller,
     * told apart by requestCode.
     */
    void onValueSelected(Fragment fragment,int requestCode, int value);
}
