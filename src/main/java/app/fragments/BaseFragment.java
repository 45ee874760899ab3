/*
 * Base fragment that picks up the application's shared style settings and turns on the options
 * menu for subclasses that call through to onCreate.
 */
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

public class BaseFragment extends Fragment {

    protected View rootView;

    public CaptionStyle m_captionStyle;
    public ExtendedCaptionStyle settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // At most one field is set, chosen by the settings object's runtime type; the other stays
        // null, and both stay null for any other type.
        StyleBase settings = BaseApplication.getInstance().getSettings();
        if (settings instanceof CaptionStyle)
            m_captionStyle = (CaptionStyle) settings;
        else if (settings instanceof ExtendedCaptionStyle)
            this.settings = (ExtendedCaptionStyle) settings;

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }
}
