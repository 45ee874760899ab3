package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.IdRes;
import app.core.LayoutIds;
import core.StyleIds;
import util.ToolbarStyler;

/**
 * A dialog that shows a message and up to two buttons.
 */
public class SimpleDialogFragment extends DialogFragment
{
    /**
     * Creates a new instance of this dialog. The detail is shown below the message; a button
     * whose title is empty or null is left out.
     */
    public static SimpleDialogFragment newInstance(String title,
                                                   String message,
                                                   String detail,
                                                   String negativeTitle,
                                                   String positiveTitle)
    {
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment();

        // Pass the texts to the fragment.
        Bundle args = new Bundle();
        // The keys must match the ones read in onCreateDialog. Arguments survive recreation of the
        // fragment, so the texts are restored with it.
        args.putString("title",         title);
        args.putString("message",       message);
        args.putString("detail",        detail);
        args.putString("negativeTitle", negativeTitle);
        args.putString("positiveTitle", positiveTitle);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    /**
     * Creates a new instance of this dialog with a message and a single (positive) button.
     */
    public static SimpleDialogFragment newInstance(String title, String message, String buttonTitle)
    {
        return newInstance(title, message, null, null, buttonTitle);
    }


    /**
     * Keeps the request code in the arguments as well, since a fragment without a target loses
     * it when it is recreated.
     */
    @Override
    public void setTargetFragment(Fragment fragment, int requestCode)
    {
        super.setTargetFragment(fragment, requestCode);
        // Arguments are set only by newInstance. For an instance created any other way,
        // getArguments() returns null here and the call throws.
        getArguments().putInt("requestCode", requestCode);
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
            // A target fragment that does not implement the listener gets no call, and the
            // activity is not tried instead.
            if (getTargetFragment() instanceof SimpleDialogListener)
            {
                SimpleDialogListener listener = (SimpleDialogListener) getTargetFragment();
                listener.onDialogResult(this, getTargetRequestCode(), which);
            }
        }
        else
        if (getActivity() instanceof SimpleDialogListener)
        {
            SimpleDialogListener listener = (SimpleDialogListener) getActivity();
            // The request code is read from the arguments, which hold 0 unless setTargetFragment
            // was called.
            listener.onDialogResult(this, getArguments().getInt("requestCode"), which);
        }
    }


    /**
     * The dialog is built from the arguments each time it is created, so no field state has to be
     * kept across recreation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String message       = getArguments().getString("message");
        String detail        = getArguments().getString("detail");
        String negativeTitle = getArguments().getString("negativeTitle");
        String positiveTitle = getArguments().getString("positiveTitle");

        // The detail follows the message after a blank line.
        if (!TextUtils.isEmpty(detail))
        {
            // For example, message "Delete?" with detail "This cannot be undone." shows as two
            // paragraphs.
            message = message + "\n\n" + detail;
        }

        // Set the dialog title.
        View titleView = View.inflate(getActivity(), LayoutIds.dialogTitleLayout, null);
        TextView titleTextView = titleView.findViewById(IdRes.titleId);
        titleTextView.setText(getArguments().getString("title"));

        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(getActivity(), StyleIds.dialogTheme)
                        .setCustomTitle(titleView)
                        .setMessage(message);

        // TextUtils.isEmpty skips both null and empty titles. If both are skipped, the dialog has
        // no buttons and can only be cancelled. No listener is called for a cancel.
        if (!TextUtils.isEmpty(negativeTitle))
        {
            // In each button handler the listener is notified before dismiss() is called.
            dialogBuilder.setNegativeButton(negativeTitle, new DialogInterface.OnClickListener()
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

        if (!TextUtils.isEmpty(positiveTitle))
        {
            dialogBuilder.setPositiveButton(positiveTitle, new DialogInterface.OnClickListener()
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

        // Make sure the title field has the correct typeface.
        ToolbarStyler.applyTypeface(titleTextView, ToolbarStyler.loadTypeface(getActivity()));

        return dialogBuilder.create();
    }


    /**
     * Interface by which clients are told which button closed the dialog.
     */
    public interface SimpleDialogListener
    {
        /**
         * which is one of the DialogInterface.BUTTON_* constants.
         */
        void onDialogResult(Fragment fragment, int requestCode, int which);
    }
}
