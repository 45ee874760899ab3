/*
 * Shows a fixed palette of colour resources as round swatches in a single-choice grid inside an
 * alert dialog. newInstance stores a title and a start index in the arguments. onCreateDialog
 * builds the grid with ColorAdapter and checks that index. On a tap it reports the checked
 * position through OnValueSelectedListener, to the target fragment or to the activity when no
 * target is set, then dismisses. The cancel button dismisses without reporting anything.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.core.ColorRes;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import core.StyleIds;
import util.ToolbarStyler;

/**
 * Displays a dialog that contains a grid of color identifiers.
 */
public class ColorPickerFragment extends DialogFragment
{
    /**
     * Fourteen entries; the array position is the value reported to listeners and, plus one, the
     * number shown on each cell.
     */
    public static final Integer[] colorIds = { ColorRes.color0, ColorRes.color1, ColorRes.color2, ColorRes.color3,
                                               ColorRes.color4, ColorRes.color5, ColorRes.color6, ColorRes.color7,
                                               ColorRes.color8, ColorRes.color9, ColorRes.color10,ColorRes.color11,
                                               ColorRes.color12,ColorRes.color13 };

    /**
     * Kept as a field so the click handler can read the checked position.
     */
    private GridView gridView;

    /**
     * Adapter for the data that is shown in the grid view.
     */
    private class ColorAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return colorIds.length;
        }

        @Override
        public Object getItem(int index)
        {
            return colorIds[index];
        }

        @Override
        public long getItemId(int index)
        {
            // The colour resource id doubles as the item id.
            return colorIds[index];
        }

        @Override
        public View getView(int index, View view, ViewGroup parent)
        {
            // A recycled cell is reused as is; its swatch and number are set again below either
            // way.
            if (view == null)
            {
                // Inflate the cell layout.
                view = View.inflate(getActivity(), LayoutIds.colorCellLayout, null);
            }

            // Set the displayed color.
            ImageView colorSwatchView = view.findViewById(IdRes.colorSwatchId);
            StateListDrawable stateListDrawable = new StateListDrawable();

            int color        = getResources().getColor(colorIds[index]);
            // Pressed swatches blend three parts of the colour with one part white in each
            // channel. A red channel of 200 gives (600 + 255) / 4 = 213, and a channel of 0 gives
            // 63.
            int pressedColor = Color.rgb((Color.red(color)   * 3 + 255) / 4,
                                         (Color.green(color) * 3 + 255) / 4,
                                         (Color.blue(color)  * 3 + 255) / 4);

            // The border is 1 dp normally and 4 dp when the cell is activated, that is checked,
            // each converted to pixels.
            int borderWidth         = ToolbarStyler.dpToPx(getActivity(), 1);
            int selectedBorderWidth = ToolbarStyler.dpToPx(getActivity(), 4);

            // A state list picks the first entry whose states all match. So activated-and-pressed
            // must come first, then pressed and activated alone, with the empty set last as the
            // fallback.
            GradientDrawable pressedSelectedDrawable = new GradientDrawable();
            pressedSelectedDrawable.mutate();
            pressedSelectedDrawable.setShape(GradientDrawable.OVAL);
            pressedSelectedDrawable.setColor(pressedColor);
            pressedSelectedDrawable.setStroke(selectedBorderWidth,Color.BLACK);
            stateListDrawable.addState(new int[] { android.R.attr.state_activated, android.R.attr.state_pressed }, pressedSelectedDrawable);

            GradientDrawable pressedDrawable = new GradientDrawable();
            pressedDrawable.mutate();
            pressedDrawable.setShape(GradientDrawable.OVAL);
            pressedDrawable.setColor(pressedColor);
            pressedDrawable.setStroke(borderWidth,Color.BLACK);
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);

            GradientDrawable selectedDrawable = new GradientDrawable();
            selectedDrawable.mutate();
            selectedDrawable.setShape(GradientDrawable.OVAL);
            selectedDrawable.setColor(color);
            selectedDrawable.setStroke(selectedBorderWidth,Color.BLACK);
            stateListDrawable.addState(new int[] { android.R.attr.state_activated }, selectedDrawable);

            GradientDrawable defaultDrawable = new GradientDrawable();
            defaultDrawable.mutate();
            defaultDrawable.setShape(GradientDrawable.OVAL);
            defaultDrawable.setColor(color);
            defaultDrawable.setStroke(borderWidth,Color.BLACK);
            // An empty state set matches any state, so this entry serves as the default.
            stateListDrawable.addState(new int[0], defaultDrawable);

            colorSwatchView.setImageDrawable(stateListDrawable);

            // Display the index.
            TextView indexView = view.findViewById(IdRes.indexId);
            // Cells are numbered from 1, one more than their position.
            indexView.setText("" + (index + 1));

            // Make sure the index field has the correct typeface.
            ToolbarStyler.applyTypeface(indexView,ToolbarStyler.loadTypeface(getActivity()));

            return view;
        }
    }


    /**
     * Creates a new instance of this dialog.
     */
    public static ColorPickerFragment newInstance(String title, int value)
    {
        ColorPickerFragment dialogFragment = new ColorPickerFragment();

        // Set input parameters.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("index", value);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Create the color picker layout.
        View dialogView = View.inflate(getActivity(), LayoutIds.colorPickerLayout, null);
        gridView = dialogView.findViewById(IdRes.gridId);
        gridView.setAdapter(new ColorAdapter());
        gridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The start index comes from the arguments, with a default of 0; checking it activates
        // that cell and draws its thick border.
        gridView.setItemChecked(getArguments().getInt("index", 0), true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
            {
                // Notify the selected listener, if this fragment is attached to the parent activity or fragment.
                if (getTargetFragment() != null)
                {
                    // A target fragment that is not a listener is given nothing, and the activity
                    // is not tried in that case.
                    if (getTargetFragment() instanceof OnValueSelectedListener)
                    {
                        OnValueSelectedListener listener = (OnValueSelectedListener)getTargetFragment();
                        // In single-choice mode the grid checks the tapped item before this
                        // callback, so the checked position equals the tapped index.
                        listener.onValueSelected(ColorPickerFragment.this,getTargetRequestCode(),gridView.getCheckedItemPosition());
                    }
                }
                else
                if (getActivity() instanceof OnValueSelectedListener)
                {
                    OnValueSelectedListener listener = (OnValueSelectedListener)getActivity();
                    listener.onValueSelected(ColorPickerFragment.this,getTargetRequestCode(),gridView.getCheckedItemPosition());
                }

                // Hide the dialog.
                dismiss();
            }
        });

        // Set the dialog title.
        View titleView = View.inflate(getActivity(),LayoutIds.dialogTitleLayout, null);
        TextView titleTextView = titleView.findViewById(IdRes.titleId);
        titleTextView.setText(getArguments().getString("title"));

        // Set the color picker view as the dialog view.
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
                .create();

        // Make sure the title field has the correct typeface.
        ToolbarStyler.applyTypeface(titleTextView, ToolbarStyler.loadTypeface(getActivity()));

        return alertDialog;
    }
}
