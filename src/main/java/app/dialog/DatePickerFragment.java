package app.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

import core.StyleIds;

/**
 * A dialog to select a date from a calendar.
 */
public class DatePickerFragment extends DialogFragment
implements DatePickerDialog.OnDateSetListener
{
    /**
     * Kept as a field after creation; only onCreateDialog assigns it.
     */
    private DatePickerDialog datePickerDialog;


    /**
     * Creates a new instance of this dialog.
     */
    public static DatePickerFragment newInstance(String title, int year, int month, int dayOfMonth)
    {
        DatePickerFragment dialogFragment = new DatePickerFragment();

        // Pass the selected date to the dialog.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("year", year);
        args.putInt("month", month);
        // Month follows Calendar numbering and counts from 0, as DatePickerDialog expects.
        args.putInt("day", dayOfMonth);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Get the date to show in the picker.
        int year  = getArguments().getInt("year",  0);
        // A missing argument reads as 0, which for the month means January.
        int month = getArguments().getInt("month", 0);
        int day   = getArguments().getInt("day",   0);

        // Get the current date if none is provided.
        if (year == 0)
        {
            year   = Calendar.getInstance().get(Calendar.YEAR);
            month  = Calendar.getInstance().get(Calendar.MONTH);
            // Three separate Calendar instances read the clock three times, so a call exactly at
            // midnight could combine fields of two different days.
            day    = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        }

        // Create a new instance of DatePickerDialog and return it.
        datePickerDialog = new DatePickerDialog(getActivity(),
                                                StyleIds.dialogTheme,
                                                this,
                                                year,
                                                month,
                                                day);
        return datePickerDialog;
    }


    // Implementations for DatePickerDialog.OnDateSetListener.

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
        if (getTargetFragment() != null)
        {
            // A parent fragment takes precedence over the activity: when one exists, the activity
            // is never notified, even if only the activity implements the listener.
            if (getTargetFragment() instanceof OnDateSelectedListener)
            {
                OnDateSelectedListener listener = (OnDateSelectedListener)getTargetFragment();
                listener.onDateSelected(this,getTargetRequestCode(),year,month,day);
            }
        }
        else
        if (getActivity() instanceof OnDateSelectedListener)
        {
            OnDateSelectedListener listener = (OnDateSelectedListener)getActivity();
            // The month passed on counts from 0, just as DatePicker reports it.
            listener.onDateSelected(this,getTargetRequestCode(),year,month,day);
        }
    }


    /**
     * Interface by which clients can be notified about changes to a
     * date in the calendar.
     */
    public interface OnDateSelectedListener
    {
        /**
         * Month counts from 0, as in Calendar.
         */
        void onDateSelected(Fragment fragment,int requestCode,int year,int month,int dayOfMonth);
    }
}
