package app.fragments;

import app.core.BaseApplication;
import app.caption.style.CaptionStyle;
import app.caption.style.ExtendedCaptionStyle;
import app.caption.style.StyleBase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base for fragments that need the current caption settings; subclasses read whichever style field
 * matches the settings type.
 */
public class BaseFragment extends Fragment {

    protected View m_View;

    public CaptionStyle m_captionStyle;
    public ExtendedCaptionStyle m_colorStyle;

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);

        StyleBase settings = BaseApplication.getInstance().getSettings();
        // Only the field matching the settings type is set. The other stays null, and both stay
        // null if the settings are neither type.
        if (settings instanceof CaptionStyle)
            m_captionStyle = (CaptionStyle) settings;
        else if (settings instanceof ExtendedCaptionStyle)
            m_colorStyle = (ExtendedCaptionStyle) settings;

        D1(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_View = super.onCreateView(inflater, container, savedInstanceState);
        return m_View;
    }
}
