package util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * Helpers for the soft keyboard and input widgets.
 */
public final class InputUtils
{
    /**
     * Hides the soft keyboard shown for the window of the given view.
     */
    public static void hideKeyboard(View view, Context context)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 asks for the keyboard to be hidden, whatever way it was shown.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Sets the text colour of a number picker. Before API 29 only the selected value, shown in
     * the picker's inner EditText, can be coloured.
     */
    public static void tintNumberPicker(NumberPicker numberPicker, int color)
    {
        // NumberPicker.setTextColor exists from API 29 and colours every shown value.
        if (Build.VERSION.SDK_INT >= 29)
        {
            numberPicker.setTextColor(color);
            return;
        }

        for (int i = 0; i < numberPicker.getChildCount(); i++)
        {
            View child = numberPicker.getChildAt(i);
            // This EditText child draws the selected value; the other values are painted by the
            // picker itself and keep their colour.
            if (child instanceof EditText)
            {
                ((EditText) child).setTextColor(color);
            }
        }
    }
}
