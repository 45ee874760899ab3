package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import core.StyleIds;
import util.InputUtils;
import util.ToolbarStyler;

/**
 * A dialog to enter a piece of text in a text field.
 */
public class TextInputFragment extends DialogFragment
{
    /**
     * Interface by which clients can be notified about an entered piece of text.
     */
    public interface OnTextEnteredListener
    {
        /**
         * The text is passed exactly as typed, without trimming, and may be empty.
         */
        void onTextEntered(Fragment fragment,int requestCode,String text);
    }


    /**
     * Creates a new instance of this dialog.
     */
    public static TextInputFragment newInstance(String title,
                                                String text,
                                                String hint,
                                                String buttonTitle,
                                                int    maxLength,
                                                int    inputType)
    {
        TextInputFragment dialogFragment = new TextInputFragment();

        // Pass the text to appear in the input field to the fragment.
        Bundle args = new Bundle();
        args.putString("title",       title);
        args.putString("text",        text);
        args.putString("hint",        hint);
        args.putString("buttonTitle", buttonTitle);
        // A max length of 0 or less means no length limit is applied.
        args.putInt(   "maxLength",   maxLength);
        // An input type of 0 is left out of the arguments, so the field keeps the input type set
        // in the layout.
        if (inputType != 0)
        {
            args.putInt("inputType",inputType);
        }
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    /**
     * Keeps the request code in the arguments as well, since a fragment without a target loses
     * it when it is recreated.
     */
    @Override
    public void setTargetFragment(Fragment fragment, int requestCode)
    {
        super.setTargetFragment(fragment, requestCode);
        getArguments().putInt("requestCode", requestCode);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Create the dialog.
        View dialogView = View.inflate(getActivity(), LayoutIds.textInputLayout, null);
        EditText textInputView = dialogView.findViewById(IdRes.textInputId);

        // Set the text and the hint.
        textInputView.setText(getArguments().getString("text"));
        textInputView.setHint(getArguments().getString("hint"));

        // Initialize the maximum number of characters that can be entered.
        int maxLength = getArguments().getInt("maxLength");
        // Only a positive limit installs the filter; setFilters replaces any filters the layout
        // defined.
        if (maxLength > 0)
        {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(maxLength);
            textInputView.setFilters(filters);
        }

        // Initialize the input type.
        // The key check, not the value, decides; this keeps a missing input type distinct from an
        // explicit 0.
        if (getArguments().containsKey("inputType"))
        {
            textInputView.setInputType(getArguments().getInt("inputType"));
        }

        // Make sure the text input field has the correct typeface.
        ToolbarStyler.applyTypeface(textInputView,ToolbarStyler.loadTypeface(getActivity()));

        // Set the dialog title.
        View titleView = View.inflate(getActivity(),LayoutIds.dialogTitleLayout, null);
        TextView titleTextView = titleView.findViewById(IdRes.titleId);
        titleTextView.setText(getArguments().getString("title"));

        // Make sure the title field has the correct typeface.
        ToolbarStyler.applyTypeface(titleTextView,ToolbarStyler.loadTypeface(getActivity()));

        // The anonymous button listeners need a final reference to the field.
        final EditText inputField = textInputView;

        // Set the view.
        AlertDialog dialog =
                new AlertDialog.Builder(getActivity(),StyleIds.dialogTheme)
                        .setCustomTitle(titleView)
                        .setView(dialogView)
                        .setPositiveButton(getArguments().getString("buttonTitle"),new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                                if (getTargetFragment() != null)
                                {
                                    // A parent fragment takes precedence over the activity: when
                                    // one exists, the activity is never notified, even if only the
                                    // activity implements the listener.
                                    if (getTargetFragment() instanceof OnTextEnteredListener)
                                    {
                                        OnTextEnteredListener listener = (OnTextEnteredListener)getTargetFragment();
                                        listener.onTextEntered(TextInputFragment.this,
                                                               getTargetRequestCode(),
                                                               inputField.getText().toString());
                                    }
                                }
                                else
                                if (getActivity() instanceof OnTextEnteredListener)
                                {
                                    OnTextEnteredListener listener = (OnTextEnteredListener)getActivity();
                                    listener.onTextEntered(TextInputFragment.this,
                                                           getArguments().getInt("requestCode"),
                                                           inputField.getText().toString());
                                }

                                // Hide the keyboard again.
                                InputUtils.hideKeyboard(inputField,getActivity());

                                // Hide the dialog.
                                dismiss();
                            }
                        })
                        .setNegativeButton(StringIds.cancelLabel,new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,int id)
                            {
                                // Hide the keyboard again.
                                InputUtils.hideKeyboard(inputField, getActivity());

                                // Hide the dialog.
                                dismiss();
                            }
                        })
                        .create();

        // Called with false, so the dialog can be closed only through its buttons.
        setCancelable(false);

        // Resize the dialog window when the soft keyboard appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }
}
