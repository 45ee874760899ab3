/*
 * Lays out five icons in a row, each a square whose side equals the view's height. Icons are
 * created once, in a fixed order. onLayout keeps a 32-pixel inset on the left and positions the
 * icons at fixed fractions of the width left for them.
 */
package ch.feller.vlc.components;

import core.DrawableRes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class LuxScaleView extends ViewGroup {

    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView fourthIcon;
    private ImageView fifthIcon;

    public LuxScaleView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public LuxScaleView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Children are added in left-to-right order; the second and fourth icons use the same
     * drawable.
     */
    private void initViews() {

        firstIcon = new ImageView(getContext());
        firstIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ICON_FIRST));
        addView(firstIcon);

        secondIcon = new ImageView(getContext());
        secondIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ICON_SECONDARY));
        addView(secondIcon);

        thirdIcon = new ImageView(getContext());
        thirdIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ICON_THIRD));
        addView(thirdIcon);

        fourthIcon = new ImageView(getContext());
        fourthIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ICON_SECONDARY));
        addView(fourthIcon);

        fifthIcon = new ImageView(getContext());
        fifthIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableRes.ICON_FIFTH));
        addView(fifthIcon);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {

        // Width minus a 32-pixel inset on each side; e.g. width 1064 gives 1000.
        final int screenWidth = right - left - 64;
        // Icons are square, with their side set by the view's height.
        final int iconSize = bottom - top;
        // each icon sits at a fixed fraction of the free width
        final int iconRange = screenWidth - iconSize;
        // Children are placed in this view's own coordinates, from 0 to the icon size.
        firstIcon.layout(32, 0, 32 + iconSize, iconSize);
        // With width 1064 and height 100, iconRange is 900: the second icon starts at 330 + 32 =
        // 362 and the fifth at 883 + 32 = 915, ending at 1015.
        int iconPos = iconRange * 367 / 1000;
        secondIcon.layout(iconPos + 32, 0, iconPos + 32 + iconSize, iconSize);
        iconPos = iconRange * 497 / 1000;
        thirdIcon.layout(iconPos + 32, 0, iconPos + 32 + iconSize, iconSize);
        iconPos = iconRange * 641 / 1000;
        fourthIcon.layout(iconPos + 32, 0, iconPos + 32 + iconSize, iconSize);
        iconPos = iconRange * 982 / 1000;
        fifthIcon.layout(iconPos + 32, 0, iconPos + 32 + iconSize, iconSize);
    }

    @Override
    public boolean shouldDelayChildPressedState() {

        return false;
    }
}
