/*
 * Shows an HTML page from the app's assets in a web view, with the app's version filled in, and
 * sets the activity title. newInstance puts the title and the page's base name into the arguments;
 * onActivityCreated reads the title, and onCreateView builds the asset path, prefers a
 * language-specific page over the plain one, replaces the version placeholder and loads the
 * result.
 */
package app.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import ch.feller.vlc.activities.MainActivity;
import util.AssetReader;

public class AboutFragment extends BaseFragment {

    /**
     * Both values go in the arguments bundle so that they are still there when the fragment is
     * recreated.
     */
    public static AboutFragment newInstance(String title, String file) {
        AboutFragment frag = new AboutFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("file", file);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires a MainActivity host; any other activity throws ClassCastException
        // here.
        MainActivity activity = (MainActivity) getActivity();
        activity.setTitle(getArguments().getString("title"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.ABOUT, container, false);
        WebView textView = rootView.findViewById(IdRes.WEB_VIEW);

        if (getArguments().containsKey("file")) {
            // For file "help" and a language string "de", this first tries html/help-de.html; a
            // missing or empty result falls back to html/help.html.
            String name = "html/" + getArguments().getString("file") + "-" +
                          getResources().getString(StringIds.LANGUAGE) + ".html";
            String html = AssetReader.readAsset(getActivity(), name);
            if (html == null || html.length() == 0) {
                name = "html/" + getArguments().getString("file") + ".html";
                html = AssetReader.readAsset(getActivity(), name);
            }

            // Get version information
            String text = null;
            try {
                PackageManager manager = getActivity().getPackageManager();
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                String version = info.versionName;
                int build = info.versionCode;

                // For versionName "1.2" and versionCode 34, every ${APP_VERSION} becomes "v1.2
                // (34)".
                text = html.replace("${APP_VERSION}", "v" + version + " (" + build + ")");
            } catch (Exception e) {
                // Nothing is shown if the page or the version can't be read
            }

            if (text != null)
				textView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }

        return rootView;
    }
}
