/*
 * Main screen that hosts fragments in one container, routes menu choices and stores or loads named
 * settings files. Every fragment goes on the back stack, the first one included, so a count above
 * one means a screen can be popped and the up arrow is shown. Storing goes from the text dialog
 * (onTextEntered) to an overwrite confirmation if the file exists, then through onDialogResult
 * with request code 3 to saveConfiguration. The name waits in pendingFileName during that step and
 * across recreation. Files carry the current quality level label as suffix, so each level has its
 * own set.
 */
package ch.feller.vlc.activities;

import app.caption.style.QualityLevel;
import app.core.BaseApplication;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.StringIds;
import app.dialog.CardEntryDialogFragment;
import app.dialog.SimpleDialogFragment;
import app.dialog.TextInputFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.AboutFragment;
import app.fragments.ModeFragment;
import app.fragments.StatusFragment;

import util.ToolbarStyler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class MainActivity extends AppCompatActivity implements TextInputFragment.OnTextEnteredListener,SimpleDialogFragment.SimpleDialogListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Name typed for storing, held until the overwrite confirmation answers.
     */
    private String pendingFileName;
    /**
     * Non-null while the press-back-again hint is shown; a second back press in that time closes
     * the activity.
     */
    private Toast backToast;

    private void openDeleteConfigurationFragment() {
        final Fragment fragment=new ModeFragment();
        final Bundle args=new Bundle();
        // Same fragment as openRenameConfigurationFragment, told apart only by this mode value (1
        // here, 0 there).
        args.putInt("mode",(int) 1);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    private void openLoadConfigurationFragment() {
        showFragment(new StatusFragment());
    }

    private void showReadBackCodeDialog() {
        CardEntryDialogFragment dialog=new CardEntryDialogFragment();
        dialog.show(getSupportFragmentManager(),"ReadBackCodeEntry");
    }

    private void openRenameConfigurationFragment() {
        final Fragment fragment=new ModeFragment();
        final Bundle args=new Bundle();
        args.putInt("mode",(int) 0);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    private void showEditTextDialog() {
        // With no target fragment set, the code 1 passed below pairs with the action==1 branch of
        // onTextEntered, the only action that method handles.
        final TextInputFragment dialog=TextInputFragment.newInstance(getString(StringIds.storeConfiguration),"",getString(StringIds.configurationName),getString(StringIds.storeConfiguration),20,InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        dialog.setTargetFragment(null,1);
        dialog.show(getSupportFragmentManager(),"EditTextDialogFragment");
    }

    public boolean loadConfiguration(final String filename) {
        boolean result=false;
        // Reads <name>.<level label> from app-private storage and joins the lines without their
        // line breaks, which only drops whitespace between JSON tokens; a missing or unreadable
        // file is logged and gives false.
        try (final FileInputStream in=openFileInput(filename+"."+QualityLevel.getInstance().getLabel())) {
            final InputStreamReader inputStreamReader=new InputStreamReader(in);
            final BufferedReader bufferedReader=new BufferedReader(inputStreamReader);
            final StringBuilder settingsData=new StringBuilder();
            String line;
            while ((line=bufferedReader.readLine())!=null) settingsData.append(line);
            inputStreamReader.close();
            BaseApplication.getInstance().getSettings().loadJson(settingsData.toString());
            result=true;
        } catch (final IOException e) {Log.e("PIR160","showStoreConfiguration(): "+e.getMessage());}
        return result;
    }

    public void showFragment(final Fragment fragment) {
        showFragmentWithBackStack(fragment,true);
    }

    /**
     * animate adds the open transition; onCreate shows the first fragment without it.
     */
    public void showFragmentWithBackStack(final Fragment fragment,final boolean animate) {
        if (fragment!=null) {
            final FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            transaction.replace(IdRes.fragmentContainer,fragment);
            if (animate) transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // Every fragment goes on the back stack, which is why onBackPressed and
            // onBackStackChanged treat one entry as the bottom screen.
            transaction.addToBackStack(null);
            transaction.commit();
            supportInvalidateOptionsMenu();
            // Set at once because commit is asynchronous and the back stack count does not grow
            // until the transaction runs; onBackStackChanged then sets the final state.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public boolean saveConfiguration(final String filename) {
        final String settingsData=BaseApplication.getInstance().getSettings().toJson();
        boolean result=false;
        // MODE_PRIVATE replaces any existing file of that name, which is why onTextEntered asks
        // before overwriting.
        try (final FileOutputStream outputStream=openFileOutput(filename+"."+QualityLevel.getInstance().getLabel(),Context.MODE_PRIVATE)) {
            outputStream.write(settingsData.getBytes());
            outputStream.close();
            result=true;
        } catch (final FileNotFoundException e) {Log.e("PIR160","showStoreConfiguration(): "+e.getMessage());}
        catch (final IOException e) {Log.e("PIR160","showStoreConfiguration(): "+e.getMessage());}
        // The callers go on either way, so a failed save is told here.
        if (!result) Toast.makeText(this,StringIds.storeFailed,Toast.LENGTH_LONG).show();
        return result;
    }

    @Override public void onDialogResult(Fragment fragment,int requestCode,int res) {
        // Request code 3 is the overwrite confirmation from onTextEntered, and 5 is the
        // confirmation shown before blink code 5 in onOptionsItemSelected; any other answer, such
        // as the negative button, does nothing.
        if (requestCode==3) {
            if (res==DialogInterface.BUTTON_POSITIVE) saveConfiguration(pendingFileName);
        }
        else if (requestCode==5) {
            if (res==DialogInterface.BUTTON_POSITIVE) {
                final Intent intent=new Intent(this,BlinkingGLActivity.class);
                intent.putExtra("menuItem",IdRes.menuBlinkCode5);
                startActivity(intent);
            }
        }
    }

    @Override protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // An open overwrite confirmation still saves under its name after a recreation.
        outState.putString("pendingFileName",pendingFileName);
    }

    @Override protected void onPause() {
        super.onPause();
        // The base application's backup runs on every pause, not only when a file is stored.
        BaseApplication.getInstance().backupSettings();
    }

    @Override public void onTextEntered(Fragment fragment,int action,final String text) {
        // Only action 1, the store dialog, is handled; other actions are ignored.
        if (action==1) {
            pendingFileName=text;
            final String suffix="."+QualityLevel.getInstance().getLabel();
            // A name with a path separator is no file of this folder, so it can't be stored.
            if (pendingFileName.indexOf(File.separatorChar)>=0) {
                Toast.makeText(this,StringIds.storeFailed,Toast.LENGTH_LONG).show();
                return;
            }
            // getFileStreamPath points into the same app-private folder that openFileOutput
            // writes, so exists() tells whether saving would overwrite, e.g. the name Office
            // checks Office.<label>.
            final File file=getFileStreamPath(pendingFileName+suffix);
            if (file.exists()) {
                final SimpleDialogFragment dialog=SimpleDialogFragment.newInstance(getString(StringIds.storeConfiguration),getString(StringIds.configurationExists),getString(StringIds.overwriteDetail),"",getString(StringIds.storeConfiguration));
                dialog.setTargetFragment(null,3);
                dialog.show(getSupportFragmentManager(),"SimpleDialogFragment");
            }
            else saveConfiguration(pendingFileName);
        }
    }

    @Override public void onBackPressed() {
        // The first fragment is itself a back stack entry, so popping only when more than one
        // exists keeps the main screen from being emptied.
        if (getSupportFragmentManager().getBackStackEntryCount()>1) {
            getSupportFragmentManager().popBackStack();
            // Resets the title, which onTitleChanged copies into the toolbar.
            setTitle(getString(StringIds.mainTitle));
            supportInvalidateOptionsMenu();
        }
        else if (backToast==null) {
            backToast=Toast.makeText(this,StringIds.pressBackAgain,Toast.LENGTH_LONG);
            backToast.show();
            // After 2000 ms the hint is cancelled and cleared, so a later back press starts over
            // with a new hint instead of finishing.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    if (backToast!=null) {
                        backToast.cancel();
                        backToast=null;
                    }
                }
            },2000);
        }
        else {
            backToast.cancel();
            backToast=null;
            finish();
        }
    }

    @Override public void onBackStackChanged() {
        // The up arrow shows only above the bottom entry, e.g. at count 2 after one screen is
        // opened, and is hidden again at 1.
        if (getSupportActionBar()!=null) getSupportActionBar().setDisplayHomeAsUpEnabled(getSupportFragmentManager().getBackStackEntryCount()>1);
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        final Toolbar toolbar=findViewById(IdRes.toolbar);
        if (toolbar!=null) {
            setSupportActionBar(toolbar);
            // The title shows in the toolbar's own TextView (see onTitleChanged)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            final TextView textView=toolbar.findViewById(IdRes.toolbarTitle);
            ToolbarStyler.applyStyle(textView,ToolbarStyler.getStyle(this));
        }
        // On a fresh start the first fragment comes from the application; after recreation the
        // fragment manager restores the back stack itself, so only the pending name is read back.
        if (savedInstanceState==null) {
            showFragmentWithBackStack(BaseApplication.getInstance().createFragment(),false);
        }
        else pendingFileName=savedInstanceState.getString("pendingFileName");
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Called once by hand so the up arrow matches the back stack restored after recreation,
        // since the listener only fires on later changes.
        onBackStackChanged();
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        Fragment nextFragment=null;
        if (item.getItemId()==android.R.id.home) {
            // Up does nothing on the bottom screen, so it never reaches the exit hint of
            // onBackPressed.
            if (getSupportFragmentManager().getBackStackEntryCount()>1) onBackPressed();
        }
        else if (item.getItemId()==IdRes.menuTransmit
                || item.getItemId()==IdRes.menuBlinkCode1
                || item.getItemId()==IdRes.menuBlinkCode2
                || item.getItemId()==IdRes.menuBlinkCode3
                || item.getItemId()==IdRes.menuBlinkCode4
                || item.getItemId()==IdRes.menuBlinkCode102
                || item.getItemId()==IdRes.menuBlinkCode103
                || item.getItemId()==IdRes.menuBlinkCode104
                || item.getItemId()==IdRes.menuBlinkCode105
                || item.getItemId()==IdRes.menuBlinkCode106
        ) {
            // BlinkingGLActivity reads this id to choose its blink rule; menuBlinkCode5 is left
            // out of this list and goes through a confirmation first.
            final Intent intent=new Intent(this,BlinkingGLActivity.class);
            intent.putExtra("menuItem",item.getItemId());
            startActivity(intent);
        }
        else if (item.getItemId()==IdRes.menuBlinkCode5) {
            final SimpleDialogFragment dialog=SimpleDialogFragment.newInstance(getString(StringIds.blinkCodeTitle),getString(StringIds.blinkCodeMessage),getString(StringIds.blinkCodeDetail),"",getString(StringIds.blinkCodeConfirm));
            dialog.setTargetFragment(null,5);
            dialog.show(getSupportFragmentManager(),"SimpleDialogFragment");
        }
        else if (item.getItemId()==IdRes.menuStoreConfiguration) {
            showEditTextDialog();
        }
        else if (item.getItemId()==IdRes.menuLoadConfiguration) openLoadConfigurationFragment();
        else if (item.getItemId()==IdRes.menuDeleteConfiguration) openDeleteConfigurationFragment();
        else if (item.getItemId()==IdRes.menuRenameConfiguration) openRenameConfigurationFragment();
        else if (item.getItemId()==IdRes.menuReadBackCode) showReadBackCodeDialog();
        else if (item.getItemId()==IdRes.menuDeviceAbout) {
            final String aboutText;
            final String id;
            // Levels 1 to 4 each get their own about text and page id; any other level shows
            // nothing, yet the item still counts as handled.
            int index=QualityLevel.getInstance().getLevel();
            switch (index) {
                case 1:
                    aboutText=getString(StringIds.pir160Title);
                    id="pir160_about";
                    nextFragment=AboutFragment.newInstance(aboutText,id);
                    break;
                case 2:
                    aboutText=getString(StringIds.pirios180RecoTitle);
                    id="pirios180Reco_about";
                    nextFragment=AboutFragment.newInstance(aboutText,id);
                    break;
                case 3:
                    aboutText=getString(StringIds.pirios180RecoplusTitle);
                    id="pirios180Recoplus_about";
                    nextFragment=AboutFragment.newInstance(aboutText,id);
                    break;
                case 4:
                    aboutText=getString(StringIds.pirios360RecoTitle);
                    id="pirios360Reco_about";
                    nextFragment=AboutFragment.newInstance(aboutText,id);
                    break;
            }
            if (nextFragment!=null) showFragment(nextFragment);
        }
        else if (item.getItemId()==IdRes.menuAbout) {
            final String aboutText=getString(StringIds.aboutTitle);
            String id="about";
            nextFragment=AboutFragment.newInstance(aboutText,id);
            showFragment(nextFragment);
        }
        else return super.onOptionsItemSelected(item);
        // Every branch above except the final else consumes the item, the home button on the
        // bottom screen included.
        return true;
    }

    // Mirrors the activity title into the toolbar's title TextView.
    @Override protected void onTitleChanged(final CharSequence text,final int color) {
        // The toolbar is looked up on each change; onCreate turns off the action bar's own title,
        // so this copy is the only title shown.
        super.onTitleChanged(text,color);
        final Toolbar toolbar=findViewById(IdRes.toolbar);
        final TextView textView=toolbar.findViewById(IdRes.toolbarTitle);
        textView.setText(text);
    }
}
