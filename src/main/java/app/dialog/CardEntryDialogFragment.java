/*
 * Collects a card number and a serial number through a custom on-screen keyboard inside a
 * non-cancelable alert dialog. Typed text arrives in onText and control keys in onKey. Text and
 * delete keys act on whichever of the two fields has focus: they rebuild its text with
 * formatCardNumber or formatSerialNumber so the dashes sit at fixed positions, then place the
 * cursor by hand. The done key runs checksum and length checks on both values. Only if all of them
 * pass does it hand the digits, without dashes, to the application settings and dismiss; any
 * failure opens an error dialog and leaves this one open.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.BaseApplication;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import core.StyleIds;
import core.XmlIds;
import util.DigitUtils;
import util.ToolbarStyler;

/**
 * A dialog that allows the user to enter a card number and its serial number.
 */
public class CardEntryDialogFragment extends DialogFragment
{
    /**
     * Both fields are set in onCreateDialog and read by the key listener, which expects them to
     * exist before any key arrives.
     */
    private EditText cardNumberField;
    private EditText serialField;
    private Keyboard keyboard;
    /**
     * Shows the keyboard loaded from the XML resource and forwards its key events to keyListener.
     */
    private KeyboardView keyboardView;


    /**
     * Text and delete keys check which field has focus and edit only that one, while the cancel
     * and done keys act whatever the focus.
     */
    private KeyboardView.OnKeyboardActionListener keyListener =
            new KeyboardView.OnKeyboardActionListener()
            {
                @Override
                public void onKey(int keyCode, int[] keyCodes)
                {
                    // Key codes not matched by a case are ignored.
                    switch (keyCode)
                    {
                        case Keyboard.KEYCODE_CANCEL:
                        {
                            // Hide the dialog.
                            dismiss();

                            break;
                        }
                        case Keyboard.KEYCODE_DELETE:
                        {
                            // Remove the character before the cursor, skipping a dash.
                            if (cardNumberField.hasFocus())
                            {
                                int index = cardNumberField.getSelectionStart();
                                if (index > 0)
                                {
                                    // In "dddd-dddd-dddd-dddd" the dashes sit at 4, 9 and 14, so a
                                    // cursor at 5, 10 or 15 is just after a dash. Example: in
                                    // "1234-5678" with the cursor at 5, index becomes 4 and the
                                    // '4' is removed. The remaining "123-5678" is reformatted to
                                    // "1235-678" and the cursor lands at 3.
                                    if (index == 5 || index == 10 || index == 15)
                                    {
                                        --index;
                                    }

                                    Editable     editable = cardNumberField.getText();
                                    Editable     delete   = editable.delete(index - 1, index);
                                    // Reformatting after the delete pulls the following digits
                                    // left across the dash, so the groups of four are kept.
                                    final String text     = formatCardNumber(delete.toString());

                                    // Set the card number text.
                                    cardNumberField.setText(text);

                                    // Move the cursor.
                                    cardNumberField.setSelection(index - 1);
                                }
                            }
                            else if (serialField.hasFocus())
                            {
                                int index = serialField.getSelectionStart();
                                if (index > 0)
                                {
                                    // In "ddd-dddd-dddd" the dashes sit at 3 and 8; with the cursor
                                    // just after a dash, moving back one deletes the digit before
                                    // the dash, as for the card number.
                                    if (index == 4 || index == 9)
                                    {
                                        --index;
                                    }

                                    Editable     editable = serialField.getText();
                                    // Example: "123-4567" with the cursor at 4 loses the '3',
                                    // becomes "124-567", and the cursor goes to 2.
                                    Editable     delete   = editable.delete(index - 1, index);
                                    final String text     = formatSerialNumber(delete.toString());

                                    // Set the serial number text.
                                    serialField.setText(text);

                                    // Move the cursor.
                                    serialField.setSelection(index - 1);
                                }
                            }
                            break;
                        }
                        // Key code 100 only toggles focus between the two fields; with neither
                        // focused, nothing changes.
                        case 100:
                        {
                            // Switch the focus to the other field.
                            if (cardNumberField.hasFocus())
                            {
                                serialField.requestFocus();
                            }
                            else
                            if (serialField.hasFocus())
                            {
                                cardNumberField.requestFocus();
                            }
                            else
                            {
                                return;
                            }
                            break;
                        }
                        case Keyboard.KEYCODE_DONE:
                        {
                            // Checks run in a fixed order: card checksum, card length, serial
                            // checksum, serial length. The first failure shows an error dialog
                            // titled for that field and returns, keeping this dialog open for
                            // correction.
                            String cardNumber   = cardNumberField.getText().toString();
                            String serialNumber = serialField.getText().toString();

                            if (!isValidCardNumber(cardNumber))
                            {
                                SimpleDialogFragment.newInstance(getString(StringIds.cardNumberErrorTitle),
                                                                 getString(StringIds.errorMessage),
                                                                 getString(StringIds.confirmLabel))
                                        .show(getActivity().getSupportFragmentManager(), "SimpleDialogFragment");

                                return;
                            }

                            // 19 characters is the full formatted card number: 16 digits and three
                            // dashes.
                            if (cardNumber.length() != 19)
                            {
                                SimpleDialogFragment.newInstance(getString(StringIds.cardNumberErrorTitle),
                                                                 getString(StringIds.errorMessage),
                                                                 getString(StringIds.confirmLabel))
                                        .show(getActivity().getSupportFragmentManager(), "SimpleDialogFragment");

                                return;
                            }
                            // The serial number goes through the same digit checksum as the card
                            // number.
                            if (!isValidCardNumber(serialNumber))
                            {
                                SimpleDialogFragment.newInstance(getString(StringIds.serialNumberErrorTitle),
                                                                 getString(StringIds.errorMessage),
                                                                 getString(StringIds.confirmLabel))
                                        .show(getActivity().getSupportFragmentManager(), "SimpleDialogFragment");

                                return;
                            }

                            // 13 characters is the formatted serial length; it holds dashes at 3
                            // and 8, so 11 digits.
                            if (serialNumber.length() != 13)
                            {
                                SimpleDialogFragment.newInstance(getString(StringIds.serialNumberErrorTitle),
                                                                 getString(StringIds.errorMessage),
                                                                 getString(StringIds.confirmLabel))
                                        .show(getActivity().getSupportFragmentManager(), "SimpleDialogFragment");

                                return;
                            }



                            // Save the details.
                            BaseApplication.getInstance().getSettings().decode(cardNumber.replace("-",""),
                                                                                        serialNumber.replace("-",""));

                            // Hide the dialog.
                            dismiss();

                            break;
                        }
                    }
                }


                @Override
                public void onPress(int keyCode)
                {
                }


                @Override
                public void onRelease(int keyCode)
                {
                }


                // Inserts the typed text at the cursor of the focused field and reformats the
                // whole value. It gives up when the result would be longer than the formatted
                // length, 19 for the card and 13 for the serial.
                @Override
                public void onText(CharSequence sequence)
                {
                    if (cardNumberField.hasFocus())
                    {
                        Editable     editable = cardNumberField.getText();
                        Editable     insert   = editable.insert(cardNumberField.getSelectionStart(), sequence);
                        final String text     = formatCardNumber(insert.toString());

                        if (text.length() > 19)
                        {
                            return;
                        }

                        // setText replaces the text and its selection, so the cursor position is
                        // taken before and set again after.
                        int index = cardNumberField.getSelectionStart();


                        // Set the card number text.
                        cardNumberField.setText(text);

                        // Move the cursor, if necessary.
                        if (index == 4 || index == 9 || index == 14)
                        {
                            index++;
                        }

                        cardNumberField.setSelection(index);
                    }
                    else if (serialField.hasFocus())
                    {
                        Editable     editable = serialField.getText();
                        Editable     insert   = editable.insert(serialField.getSelectionStart(), sequence);
                        final String text     = formatSerialNumber(insert.toString());

                        if (text.length() > 13)
                        {
                            return;
                        }

                        int index = serialField.getSelectionStart();


                        // Set the serial number text.
                        serialField.setText(text);

                        // Move the cursor, if necessary.
                        if (index == 3 || index == 8)
                        {
                            // Serial dashes sit at 3 and 8, so the cursor steps past them the same
                            // way.
                            index++;
                        }

                        serialField.setSelection(index);
                    }
                }

                @Override
                public void swipeLeft()
                {
                }


                @Override
                public void swipeRight()
                {
                }


                @Override
                public void swipeDown()
                {
                }


                @Override
                public void swipeUp()
                {
                }
            };


    /**
     * Returns whether the XOR checksum over the digits of the given
     * number is valid.
     */
    private boolean isValidCardNumber(String cardNumber)
    {
        // Starts from 1 and XORs in every digit once dashes are removed. With digits 0 to 9 the
        // value stays within four bits, so check >> 4 is 0 and the test holds only when the digits
        // XOR to 1. For "10", 1 ^ 1 ^ 0 = 0 and it passes; for "11", 1 ^ 1 ^ 1 = 1 and it fails.
        int check = 1;
        for (int digit : DigitUtils.toDigits(cardNumber.replace("-","")))
        {
            check ^= digit;
        }

        return ((check >> 4) ^ (check & 0xf)) == 0;
    }

    /**
     * Returns a formatted string for the given card number, adding dashes
     * after every group of four digits.
     */
    private String formatCardNumber(String cardNumber)
    {
        // Dashes are removed first, so the method can take its own output after an insert or
        // delete and still place them correctly.
        cardNumber = cardNumber.replace("-","");
        final StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < cardNumber.length(); i++)
        {
            stringBuilder.append(cardNumber.charAt(i));

            // A dash follows the 4th, 8th and 12th digit but not the 16th. So "12345678" becomes
            // "1234-5678-", with a trailing dash until another digit follows, and digits beyond 16
            // are appended without dashes.
            if (i == 3 || i == 7 || i == 11)
            {
                stringBuilder.append('-');
            }
        }

        return stringBuilder.toString();
    }


    /**
     * Returns a formatted string for the given serial number, adding dashes
     * after the third and the seventh digit.
     */
    private String formatSerialNumber(String cardNumber)
    {
        // Same scheme as formatCardNumber, with dashes after the 3rd and 7th digit: "12345678901"
        // gives "123-4567-8901", the 13 characters the done key requires.
        cardNumber = cardNumber.replace("-","");
        final StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < cardNumber.length(); i++)
        {
            stringBuilder.append(cardNumber.charAt(i));

            if (i == 2 || i == 6)
            {
                stringBuilder.append('-');
            }
        }

        return stringBuilder.toString();
    }


    // Implementations for DialogFragment.

    @Override
    public void onStart()
    {
        super.onStart();

        // Keep the system soft keyboard away; the dialog has its own keyboard.
        requireDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Initialize the input field.
        final View dialogView = View.inflate(getActivity(), LayoutIds.cardEntryLayout, null);

        cardNumberField = dialogView.findViewById(IdRes.cardNumberId);
        // The filters cap each field at its formatted length, dashes included, matching the limits
        // in onText.
        cardNumberField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(19)});

        serialField = dialogView.findViewById(IdRes.serialNumberId);
        serialField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(13)});

        // Initialize the keyboard.
        keyboard = new Keyboard(getActivity(), XmlIds.cardKeyboard);

        keyboardView = dialogView.findViewById(IdRes.keyboardId);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(keyListener);

        // Set the dialog title.
        View titleView = View.inflate(getActivity(),LayoutIds.dialogTitleLayout, null);
        TextView titleTextView = titleView.findViewById(IdRes.titleId);
        titleTextView.setText(StringIds.cardEntryTitle);

        // Initialize the close button.
        ImageView closeView = titleView.findViewById(IdRes.closeId);
        // The close button is made visible here and only dismisses, so whatever was entered is
        // dropped.
        closeView.setVisibility(View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hide the dialog.
                dismiss();
            }
        });

        // Create the dialog.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity(),StyleIds.dialogTheme)
                .setCustomTitle(titleView)
                .setView(dialogView)
                .create();

        // Make sure the fields have the correct typeface.
        Typeface typeface = ToolbarStyler.loadTypeface(getActivity());
        ToolbarStyler.applyTypeface(titleTextView, typeface);
        ToolbarStyler.applyTypeface(cardNumberField, typeface);
        ToolbarStyler.applyTypeface(serialField, typeface);

        // Back presses and outside taps no longer close the dialog. It closes only through the
        // cancel key, the close button or a done that passes every check.
        setCancelable(false);

        return alertDialog;
    }
}
