package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.ColorRes;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import core.StyleIds;
import util.InputUtils;
import util.ToolbarStyler;

import java.util.Locale;

/**
 * Displays a dialog to pick a time of day: an hour 0-23 and minutes in fixed steps.
 */
public class TimePickerFragment extends DialogFragment
{
    /**
     * Both pickers are set in onCreateDialog and read by the positive button's listener.
     */
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;


    /**
     * Creates a new instance of this dialog. The minutes are given as a number of steps of
     * step minutes, e.g. 3 steps of 10 is 30 minutes.
     */
    public static TimePickerFragment newInstance(String title, int hour, int minuteSteps, int step)
    {
        TimePickerFragment dialogFragment = new TimePickerFragment();

        // Set input parameters.
        Bundle args = new Bundle();
        args.putString("title",       title);
        args.putInt(   "hour",        hour);
        args.putInt(   "minuteSteps", minuteSteps);
        args.putInt(   "step",        step);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    /**
     * Returns count two-digit labels counting up by step from 0, e.g. "00", "10", "20".
     */
    private static String[] buildLabels(int count, int step)
    {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++)
        {
            // Locale.ROOT keeps ASCII digits whatever the device locale is. For example, i 3 with
            // step 15 gives "45".
            labels[i] = String.format(Locale.ROOT, "%02d", i * step);
        }
        return labels;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // step must lie between 1 and 60 and should divide 60. A step of 0 throws
        // ArithmeticException in 60 / step below. With a step like 7, the last label is 56 and no
        // value reaches the hour.
        final int step = getArguments().getInt("step");
        int accent = getResources().getColor(ColorRes.accent);

        // Create the time picker layout.
        View dialogView = View.inflate(getActivity(), LayoutIds.timePickerLayout, null);

        hourPicker = dialogView.findViewById(IdRes.hourPickerId);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // NumberPicker needs one displayed label per value from min to max. Here that is 24 labels
        // for 0 to 23, so the range is set first.
        hourPicker.setDisplayedValues(buildLabels(24, 1));
        // The hour argument is taken as given and should lie within 0 to 23.
        hourPicker.setValue(getArguments().getInt("hour"));
        // Keep the keyboard away from the picker's inner text field.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        InputUtils.tintNumberPicker(hourPicker, accent);

        // The minute picker's value is the number of steps, shown as minutes.
        minutePicker = dialogView.findViewById(IdRes.minutePickerId);
        minutePicker.setMinValue(0);
        // The range is 0 to 60 / step - 1 and matches the label count. For example, step 15 gives
        // values 0 to 3, shown as 00, 15, 30 and 45.
        minutePicker.setMaxValue(60 / step - 1);
        minutePicker.setDisplayedValues(buildLabels(60 / step, step));
        // minuteSteps counts steps, not minutes. A value of 3 with step 10 selects "30".
        minutePicker.setValue(getArguments().getInt("minuteSteps"));
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        InputUtils.tintNumberPicker(minutePicker, accent);

        // Set the dialog title.
        View titleView = View.inflate(getActivity(), LayoutIds.dialogTitleLayout, null);
        TextView titleTextView = titleView.findViewById(IdRes.titleId);
        titleTextView.setText(getArguments().getString("title"));

        // Set the time picker view as the dialog view.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), StyleIds.dialogTheme)
                .setCustomTitle(titleView)
                .setView(dialogView)
                .setNegativeButton(StringIds.cancelLabel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        // Hide the dialog.
                        dismiss();
                    }
                })
                .setPositiveButton(StringIds.confirmLabel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int i)
                    {
                        int hour   = hourPicker.getValue();
                        // This converts the step index back to minutes. For example, index 2 with
                        // step 15 gives 30.
                        int minute = minutePicker.getValue() * step;

                        // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                        if (getTargetFragment() != null)
                        {
                            // A target fragment that does not implement the listener gets no call,
                            // and the activity is not asked instead.
                            if (getTargetFragment() instanceof OnTimeSelectedListener)
                            {
                                OnTimeSelectedListener listener = (OnTimeSelectedListener) getTargetFragment();
                                listener.onTimeSelected(TimePickerFragment.this, getTargetRequestCode(), hour, minute);
                            }
                        }
                        else
                        if (getActivity() instanceof OnTimeSelectedListener)
                        {
                            OnTimeSelectedListener listener = (OnTimeSelectedListener) getActivity();
                            // No request code is stored in the arguments, so the activity receives
                            // getTargetRequestCode(), which is 0 when no target was set.
                            listener.onTimeSelected(TimePickerFragment.this, getTargetRequestCode(), hour, minute);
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


    /**
     * Interface by which clients are told the picked time.
     */
    public interface OnTimeSelectedListener
    {
        /**
         * The minute is in minutes, not steps.
         */
        void onTimeSelected(Fragment fragment, int requestCode, int hour, int minute);
    }
}
