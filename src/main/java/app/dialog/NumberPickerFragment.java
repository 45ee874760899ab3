package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.ColorRes;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import core.StyleIds;
import util.InputUtils;
import util.ToolbarStyler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Displays a dialog that contains a number picker.
 */
public class NumberPickerFragment extends DialogFragment
{
    private NumberPicker numberPicker;

    /**
     * Returns an array of formatted strings of equidistant values in the
     * given range, for the given step size.
     */
    public static String[] buildValueLabels(float start, float end, float step, String unit)
    {
        // Create a German number format that uses a dot as decimal separator.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        // Whatever the default locale, the decimal separator is always a dot, so labels do not
        // change from one device language to another.
        symbols.setDecimalSeparator('.');

        // The cast assumes NumberFormat returns a DecimalFormat for this locale, which is the case
        // for the standard JDK and Android locales.
        DecimalFormat decimalFormat = (DecimalFormat)NumberFormat.getNumberInstance(Locale.GERMAN);
        decimalFormat.setDecimalFormatSymbols(symbols);

        List<String> value_labels = new ArrayList<>();
        // The loop adds step to a float each time, so errors build up: the end is compared with
        // half a step of room, so a last sum slightly above it still gives the final label.
        for (float i = start; i <= end + step / 2; i += step)
        {
            // The unit is appended without a space, e.g. "1.5" and "kg" make "1.5kg".
            value_labels.add(decimalFormat.format(i) + unit);
        }

        return value_labels.toArray(new String[value_labels.size()]);
    }


    /**
     * Creates a new instance of this dialog.
     */
    public static NumberPickerFragment newInstance(String title, int value, String[] values)
    {
        NumberPickerFragment dialogFragment = new NumberPickerFragment();

        // Set input parameters.
        Bundle args = new Bundle();
        args.putString("title",  title);
        // The value is a position in displayedValues, not the shown number.
        args.putInt(   "index",  value);
        if (values != null)
        {
            // Leaving out the labels is allowed here, but onCreateDialog reads their length, so
            // callers must pass an array with at least one entry.
            args.putStringArray("displayedValues",  values);
        }
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Create the number picker layout.
        View dialogView = View.inflate(getActivity(), LayoutIds.numberPickerLayout, null);
        String[] values = getArguments().getStringArray("displayedValues");
        numberPicker = dialogView.findViewById(IdRes.numberPickerId);
        numberPicker.setMinValue(0);
        // The picker range is 0 to values.length - 1, so the index passed in must lie in that
        // range.
        numberPicker.setMaxValue(values.length - 1);
        // The value is set before the labels, and setValue clamps to the current min and max, so
        // the range must be set first.
        numberPicker.setValue(getArguments().getInt("index"));
        numberPicker.setDisplayedValues(values);
        // No wrap-around: the first and last entries are hard ends.
        numberPicker.setWrapSelectorWheel(false);
        // Blocking descendant focus stops the inner text field from taking focus and bringing up
        // the keyboard.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        InputUtils.tintNumberPicker(numberPicker, getResources().getColor(ColorRes.accent));

        // Set the dialog title.
        View titleView = View.inflate(getActivity(),LayoutIds.dialogTitleLayout, null);
        TextView titleTextView = titleView.findViewById(IdRes.titleId);
        titleTextView.setText(getArguments().getString("title"));

        // Set the number picker view as the dialog view.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), StyleIds.dialogTheme)
                .setCustomTitle(titleView)
                .setView(dialogView)
                .setNegativeButton(StringIds.cancelLabel,new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        // Hide the dialog.
                        dismiss();
                    }
                })
                .setPositiveButton(StringIds.confirmLabel,new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                        if (getTargetFragment() != null)
                        {
                            // A parent fragment takes precedence over the activity: when one
                            // exists, the activity is never notified, even if only the activity
                            // implements the listener.
                            if (getTargetFragment() instanceof OnValueSelectedListener)
                            {
                                OnValueSelectedListener listener = (OnValueSelectedListener)getTargetFragment();
                                // The reported value is the selected position, not the label text.
                                listener.onValueSelected(NumberPickerFragment.this,getTargetRequestCode(),numberPicker.getValue());
                            }
                        }
                        else
                        if (getActivity() instanceof OnValueSelectedListener)
                        {
                            OnValueSelectedListener listener = (OnValueSelectedListener)getActivity();
                            listener.onValueSelected(NumberPickerFragment.this,getTargetRequestCode(),numberPicker.getValue());
                        }

                        // Hide the dialog.
                        dismiss();
                    }
                })
                .create();

        // Make sure the title field has the correct typeface.
        ToolbarStyler.applyTypeface(titleTextView, ToolbarStyler.loadTypeface(getActivity()));

        return alertDialog;
    }
}
