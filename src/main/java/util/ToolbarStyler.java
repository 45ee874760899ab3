package util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ch.feller.thermostat.R;

/**
 * Typefaces, text colours and sizes shared by the screens; the typefaces are the system ones.
 */
public final class ToolbarStyler
{
    /**
     * Returns the typeface of the labels of the settings screens.
     */
    public static Typeface getTypeface(Context context)
    {
        // Same family and style as loadTypeface; both come from the system sans-serif family.
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }


    /**
     * Returns the typeface of list entries.
     */
    public static Typeface getNormalTypeface(Context context)
    {
        // The system default typeface, not the explicit sans-serif of getTypeface.
        return Typeface.DEFAULT;
    }


    /**
     * Returns the typeface of a list header entry.
     */
    public static Typeface getHeaderTypeface(Context context)
    {
        return Typeface.DEFAULT_BOLD;
    }


    /**
     * Returns the bold typeface for highlighted values.
     */
    public static Typeface getBoldTypeface(Context context)
    {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }


    /**
     * Returns the typeface of dialog titles and fields.
     */
    public static Typeface loadTypeface(Context context)
    {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }


    /**
     * Sets the typeface of the given view if it is a TextView; other views are left as they are.
     */
    public static void applyTypeface(View view, Typeface typeface)
    {
        if (view instanceof TextView)
        {
            ((TextView) view).setTypeface(typeface);
        }
    }


    /**
     * Sets the typeface of the given view and of every TextView below it.
     */
    public static void apply(View root, Typeface typeface)
    {
        // A TextView is set and not searched further; a view that is neither is skipped.
        if (root instanceof TextView)
        {
            ((TextView) root).setTypeface(typeface);
        }
        else
        if (root instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                // The recursion goes as deep as the view tree.
                apply(group.getChildAt(i), typeface);
            }
        }
    }


    /**
     * Returns the style of the toolbar title: its typeface.
     */
    public static Typeface getStyle(Context context)
    {
        // The toolbar title shares the list header's bold typeface, so a change to one changes
        // both.
        return getHeaderTypeface(context);
    }


    /**
     * Gives the toolbar title the style returned by getStyle.
     */
    public static void applyStyle(TextView textView, Typeface style)
    {
        textView.setTypeface(style);
    }


    /**
     * Sets the text colour of the given view if it is a TextView.
     */
    public static void setTextColor(View view, int color)
    {
        if (view instanceof TextView)
        {
            ((TextView) view).setTextColor(color);
        }
    }


    /**
     * Returns the colour of row titles.
     */
    public static int getTitleColor(Context context)
    {
        // ContextCompat resolves the colour against the context's theme where the platform
        // supports it.
        return ContextCompat.getColor(context, R.color.title_text);
    }


    /**
     * Returns the colour of row values.
     */
    public static int getValueColor(Context context)
    {
        return ContextCompat.getColor(context, R.color.value_text);
    }


    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp)
    {
        // 3 dp at density 1.5 gives 4.5, rounded to 5. Math.round rounds halves up, so -4.5 gives
        // -4.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
