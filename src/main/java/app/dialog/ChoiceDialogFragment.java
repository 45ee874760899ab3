package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import core.StyleIds;

/**
 * A dialog to select one item of a list, with optional buttons.
 */
public class ChoiceDialogFragment extends DialogFragment
{
    /**
     * Starts as the position passed in and is replaced by a tapped item; when a button closes the
     * dialog instead, the button code alone is reported.
     */
    private int selectedIndex;


    /**
     * Creates a new instance of this simple dialog.
     */
    public static ChoiceDialogFragment newInstance(String    title,
                                                   int       value,
                                                   String[]  buttonTitles)
    {
        ChoiceDialogFragment dialogFragment = new ChoiceDialogFragment();

        // Pass the title and the button titles to the fragment.
        Bundle args = new Bundle();
        args.putString(     "title",          title);
        args.putInt(        "value",          value);
        // This stores only the list items; the separate button titles are read under other keys
        // that newInstance never sets.
        args.putStringArray("buttonTitles",   buttonTitles);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    /**
     * Notifies registered listeners that one of the buttons has been
     * clicked.
     */
    private void notifyButtonClicked(int which)
    {
        // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
        if (getTargetFragment() != null)
        {
            // Button clicks go to SimpleDialogListener while list taps go to
            // OnValueSelectedListener, so a client needs both interfaces to hear about every
            // action.
            if (getTargetFragment() instanceof SimpleDialogFragment.SimpleDialogListener)
            {
                SimpleDialogFragment.SimpleDialogListener listener = (SimpleDialogFragment.SimpleDialogListener) getTargetFragment();
                // which is one of the DialogInterface.BUTTON_* constants, never a list position.
                listener.onDialogResult(this, getTargetRequestCode(), which);
            }
        }
        else
        if (getActivity() instanceof SimpleDialogFragment.SimpleDialogListener)
        {
            SimpleDialogFragment.SimpleDialogListener listener = (SimpleDialogFragment.SimpleDialogListener) getActivity();
            listener.onDialogResult(this, getTargetRequestCode(), which);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A missing title key reads as null and that button is simply not added.
        String negativeButtonTitle = getArguments().getString("negativeButtonTitle");
        String neutralButtonTitle  = getArguments().getString("neutralButtonTitle");
        String positiveButtonTitle = getArguments().getString("positiveButtonTitle");

        // A missing "value" argument selects the first item.
        selectedIndex = getArguments().getInt("value", 0);

        // Set the view.
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(getActivity(),StyleIds.dialogTheme)
                        .setTitle(getArguments().getString("title"))
                        .setSingleChoiceItems(getArguments().getStringArray("buttonTitles"), selectedIndex,new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int index)
                            {
                                // A tap on an item selects it and closes the dialog at once,
                                // without waiting for a button.
                                selectedIndex =index;

                                // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                                if (getTargetFragment() != null)
                                {
                                    // A parent fragment takes precedence over the activity: when
                                    // one exists, the activity is never notified, even if only the
                                    // activity implements the listener.
                                    if (getTargetFragment() instanceof OnValueSelectedListener)
                                    {
                                        OnValueSelectedListener listener = (OnValueSelectedListener) getTargetFragment();
                                        listener.onValueSelected(ChoiceDialogFragment.this, getTargetRequestCode(), selectedIndex);
                                    }
                                }
                                else
                                if (getActivity() instanceof OnValueSelectedListener)
                                {
                                    OnValueSelectedListener listener = (OnValueSelectedListener) getActivity();
                                    listener.onValueSelected(ChoiceDialogFragment.this, getTargetRequestCode(), selectedIndex);
                                }

                                dismiss();
                            }
                        });


        // Each button is added only when its title is not null, so a dialog with none of them
        // shows only the list.
        if (negativeButtonTitle != null)
        {
            dialogBuilder.setNegativeButton(negativeButtonTitle,new DialogInterface.  OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                    notifyButtonClicked(DialogInterface.BUTTON_NEGATIVE);

                    // Hide the dialog.
                    dismiss();
                }
            });
        }

        if (neutralButtonTitle != null)
        {
            dialogBuilder.setNeutralButton(neutralButtonTitle,new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                    notifyButtonClicked(DialogInterface.BUTTON_NEUTRAL);

                    // Hide the dialog.
                    dismiss();
                }
            });
        }

        if (positiveButtonTitle != null)
        {
           dialogBuilder.setPositiveButton(positiveButtonTitle,new DialogInterface. OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                    notifyButtonClicked(DialogInterface.BUTTON_POSITIVE);

                    // Hide the dialog.
                    dismiss();
                }
            });
        }

        return dialogBuilder.create();
    }
}
