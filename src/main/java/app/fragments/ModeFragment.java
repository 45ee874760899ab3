/*
 * Lists the saved configuration files in app-private storage whose names end in the current
 * quality level's suffix, shows them without that suffix, and lets the user rename or delete them
 * depending on the "mode" argument. In mode 0, tapping a row opens a text dialog whose answer
 * comes back through onTextEntered, which renames the file on disk and rebuilds the list. In mode
 * 1, rows are disabled and each row's menu button offers delete. m_fileNames is shared by the
 * fragment and its adapter, so it is changed in place and the adapter is notified after each
 * change.
 */
package app.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import app.caption.style.QualityLevel;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.LayoutResIds;
import app.core.StringIds;
import app.core.StringResIds;
import app.dialog.TextInputFragment;
import ch.feller.vlc.activities.MainActivity;
import util.ToolbarStyler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ModeFragment extends ListFragment implements TextInputFragment.OnTextEnteredListener {

    /**
     * Backing list handed to the adapter; it must be changed in place, not replaced, or the
     * adapter keeps showing the old list.
     */
    private ArrayList<String> m_fileNames;
    /**
     * Base name, without suffix, of the row last picked for rename or delete; onTextEntered reads
     * it when the dialog answers.
     */
    private String m_selected;

    /**
     * Rebuilds the list from the sorted file names, keeping only those with the suffix and
     * stripping it: with label "high", "home.high" becomes "home" and "home.low" is skipped.
     */
    private void updateFileNames() {
        m_fileNames.clear();
        String fileList[] = getActivity().fileList();
        Arrays.sort(fileList);

        String suffix = "." + QualityLevel.getInstance().getLabel();
        for (String filename : fileList) {
            if (filename.endsWith(suffix)) {
                m_fileNames.add(filename.substring(0, filename.length() - suffix.length()));
            }
        }
    }

    /**
     * The position indexes m_fileNames, which lines up with the adapter's rows because the adapter
     * is built on that same list.
     */
    private void showDialog(int position) {
        // Show dialog to edit the file's name
        m_selected = m_fileNames.get(position);

        TextInputFragment dialog = TextInputFragment.newInstance(getString(StringIds.RENAME), m_selected,
                                       getString(StringIds.NAME_HINT), getString(StringIds.RENAME),
                                       20, InputType.TYPE_CLASS_TEXT |
                                       InputType.TYPE_TEXT_FLAG_CAP_WORDS |
                                       InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Request code 2 is the value onTextEntered checks to recognise the rename answer.
        dialog.setTargetFragment(this, 2);
        dialog.show(getParentFragmentManager(), "EditTextDialogFragment");
    }

    @Override
    public void onTextEntered(Fragment fragment, int requestCode, String text) {
        if (requestCode == 2) {
            // A name with a path separator is no file of this folder, so the rename is refused.
            if (text.indexOf(File.separatorChar) >= 0)
                return;
            // The suffix is added back to both names, so the renamed file keeps the same quality
            // level and stays in this list.
            String suffix = "." + QualityLevel.getInstance().getLabel();
            File oldFile = getActivity().getFileStreamPath(m_selected + suffix);
            File newFile = getActivity().getFileStreamPath(text + suffix);

            // Skip try of renaming the file on itself
            if (oldFile.equals(newFile))
                return;

            // Check if the file already exists
            if (newFile.exists()) {
                // Show warning to inform user about the conflict and abort
                AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), StringResIds.stringId);
                builder.setMessage(getResources().getString(StringIds.configurationExists));
                builder.setNegativeButton(getResources().getString(StringIds.OK),
                              new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) { }
                });
                Dialog alert = builder.create();

                Window window = alert.getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                alert.show();
                return;
            }

            // renameTo reports failure by returning false, not by throwing; the list is then left
            // unchanged.
            if (! oldFile.renameTo(newFile)) {
                return;
            }

            // The list is reread from disk instead of edited, so the new name takes its sorted
            // place.
            updateFileNames();
            ((FileMenuAdapter)getListView().getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        // Mode defaults to 0 (rename); any value other than 0 or 1 leaves the title unset but
        // still gets the rename click handling.
        int mode = args.getInt("mode", 0);

        MainActivity activity = (MainActivity)getActivity();
        if (mode == 1)
            activity.setTitle(getString(StringIds.TITLE_DELETE));
        else if (mode == 0)
            activity.setTitle(getString(StringIds.TITLE_RENAME));

        // Get the list of available files from our storage
        m_fileNames = new ArrayList<String>();
        updateFileNames();

        // Setup list view for our files
        setListAdapter(new FileMenuAdapter(m_fileNames));

        if (mode == 1) {
            // List items are not clickable in this mode
            getListView().setEnabled(false);
        } else {
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                    showDialog(position);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.EMPTY_LIST, container, false);
        ToolbarStyler.applyTypeface(root.findViewById(android.R.id.empty), ToolbarStyler.getNormalTypeface(getActivity()));
        return root;
    }

    private class FileMenuAdapter extends ArrayAdapter<String> {
        private Typeface m_typeface;

        FileMenuAdapter(ArrayList<String> fileNames) {
            super(getActivity(), LayoutIds.MODE_ITEM,
                  IdRes.TEXT, fileNames);
            m_typeface = ToolbarStyler.getNormalTypeface(getActivity());
        }

        /**
         * Anchors a popup on the row's menu button; the delete item removes the file and then the
         * row and returns true to consume the click, and any other item returns false.
         */
        private void showItemMenu(final int position, View v) {
            final PopupMenu menu = new PopupMenu(getActivity(), v);
            menu.getMenuInflater().inflate(LayoutResIds.layoutId, menu.getMenu());
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == IdRes.DELETE) {
                        // Delete file from disk
                        String suffix = "." + QualityLevel.getInstance().getLabel();
                        m_selected = m_fileNames.get(position);
                        getActivity().deleteFile(m_selected + suffix);

                        // Remove item from list view
                        m_fileNames.remove(position);
                        notifyDataSetChanged();

                        menu.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            menu.show();
        }

        @Override
		public View getView(final int position, View convertView, ViewGroup container) {
			super.getView(position, convertView, container);

			// Mode is read from the fragment arguments for every row, so each button always
			// reflects the fragment's mode.
			Bundle args = getArguments();
			int mode = args.getInt("mode", 0);

			View view = super.getView(position, convertView, container);

            TextView text = view.findViewById(IdRes.TEXT);
            ToolbarStyler.applyTypeface(text, m_typeface);

			final ImageView menu = view.findViewById(IdRes.MENU_BUTTON);
			// Rows are recycled, so both branches set the listener and the visibility; otherwise a
			// reused view could keep the other mode's button.
			if (mode == 1) {
				menu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showItemMenu(position, menu);
					}
				});
				menu.setVisibility(View.VISIBLE);
			} else {
				menu.setOnClickListener(null);
				menu.setVisibility(View.GONE);
			}

			return view;
		}
    }
}
