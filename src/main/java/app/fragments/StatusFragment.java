/*
 * Offers a list for loading a configuration: a first row that starts a new one, followed by the
 * saved file names for the current quality level with their suffix stripped. Picking row 0 resets
 * the shared settings and applies the quality level to them; any other row is loaded by name
 * through the activity; either way the fragment then goes back.
 */
package app.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.core.BaseApplication;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import app.caption.style.QualityLevel;
import ch.feller.vlc.activities.MainActivity;
import util.ToolbarStyler;

import java.util.ArrayList;
import java.util.Arrays;

public class StatusFragment extends ListFragment {

    private ArrayList<String> m_fileNames;

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String selection = (String) l.getItemAtPosition(position);

        MainActivity activity = (MainActivity)getActivity();
        // Row 0 is always the new-file entry added first in onActivityCreated, so a saved file
        // never sits at position 0.
        if (position == 0) { // Create new
            BaseApplication.getInstance().getSettings().reset();
            // The reset comes first, so the quality level is applied to freshly reset settings,
            // not to the previous configuration.
            QualityLevel.getInstance().applyTo(BaseApplication.getInstance().getSettings());
        }
        else // Load existing
            activity.loadConfiguration(selection);

        activity.onBackPressed();  // Go back
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MainActivity activity = (MainActivity)getActivity();
        activity.setTitle(getString(StringIds.TITLE_LOAD));

        getListView().setDivider(null); // Suppress divider for list items

        // Get the list of available files from our storage
        m_fileNames = new ArrayList<String>();
        String fileList[] = getActivity().fileList();
        Arrays.sort(fileList); // Sort the filenames first

        m_fileNames.add(getResources().getString(StringIds.NEW_FILE));

        String suffix = "." + QualityLevel.getInstance().getLabel();
        for (String filename : fileList) {
            if (filename.endsWith(suffix)) {
                // With label "high", "home.high" is listed as "home"; files with other endings are
                // left out.
                m_fileNames.add(filename.substring(0, filename.length() - suffix.length()));
            }
        }

        // Setup list view for our files
        setListAdapter(new FileNameAdapter(m_fileNames));
    }

    class FileNameAdapter extends ArrayAdapter<String> {
        private Typeface m_normalTypeface;
        private Typeface m_headerTypeface;

        FileNameAdapter(ArrayList<String> fileNames) {
            super(getActivity(), LayoutIds.STATUS_ITEM,
                  IdRes.TEXT, fileNames);
            m_normalTypeface = ToolbarStyler.getNormalTypeface(getActivity());
            m_headerTypeface = ToolbarStyler.getHeaderTypeface(getActivity());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            View view = super.getView(position, convertView, container);
            TextView text = view.findViewById(IdRes.TEXT);
            // The header typeface marks the new-file entry; because it is set on every call, a
            // recycled view never keeps the other row's style.
            ToolbarStyler.applyTypeface(text, position == 0 ? m_headerTypeface : m_normalTypeface);
            return view;
        }
    }
}
