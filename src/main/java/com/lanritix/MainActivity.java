/*
 * Launch screen that prepares storage and the map engine off the main thread before the map opens.
 * onCreate builds mapIntent, passing on a viewed file. It then shows either the no-storage dialog,
 * or a non-cancelable progress dialog while InitializeTask runs. initializeApp creates the
 * folders, copies the styles and starts MapnikInterface, TilesDatabase and AppInfoDatabase in that
 * order, and only then asks for the licence. onCreateDialog builds the storage and licence
 * dialogs, whose listeners retry, exit or reset.
 */
package com.lanritix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.StrictPolicy;
import com.ixvimex.appconfig.AppConstants;
import com.ixvimex.support.AppInfoDatabase;
import com.ixvimex.support.MapnikInterface;
import com.ixvimex.support.TilesDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher. It shows the progress dialog and runs InitializeTask, which prepares the data
 * folders, copies the bundled resources and starts the map engine and the databases, then opens
 * the map (mapIntent). The licence is checked once the map engine is up, through
 * MapStateCallback. The launcher finishes after two of these events: the licence answered, the
 * initialisation ended (InitFinishRunnable), an exit button pressed.
 */
public class MainActivity extends Activity
{
    /**
     * Dialog code for missing external storage. The licence dialogs use the licence answer codes,
     * none of which is 0.
     */
    static final int DIALOG_NO_STORAGE = 0;

    int attemptCount = 0;
    /**
     * Created on the main thread, so anything posted through it runs there.
     */
    Handler handler;
    Intent mapIntent;
    ProgressDialog progressDialog;
    /**
     * Created on the first checkLicense call and released in onDestroy.
     */
    private LicenseChecker licenseChecker;
    /**
     * Created in onCreate before any task starts, so checkLicense always has a callback to pass.
     */
    private MapStateCallback licenseCallback;

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(LayoutIds.main);
        handler = new Handler();
        mapIntent = new Intent(this, MapActivity.class);
        // A file opened from another app goes on to the map, which imports it (MapFragment.onIntent).
        if(Intent.ACTION_VIEW.equals(getIntent().getAction()))
        {
            mapIntent.setAction(Intent.ACTION_VIEW);
            mapIntent.setData(getIntent().getData());
            // The read grant on the data URI is passed on so that MapActivity can open the file.
            mapIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        licenseCallback = new MapStateCallback(this);
        // The data lives in the external files directory; AppConstants cannot be read without it.
        if(getExternalFilesDir(null) == null)
        {
            // showDialog calls onCreateDialog with this code; the return leaves progressDialog
            // null and starts no task.
            showDialog(DIALOG_NO_STORAGE);
            return;
        }
        // The two flags make the dialog indeterminate and not cancelable by the user.
        progressDialog = ProgressDialog.show(this, getResources().getString(StringIds.initializing_system_title), getResources().getString(StringIds.initializing_system_message), true, false);
        (new InitializeTask(this)).execute(new Void[0]);
    }

    protected void onDestroy()
    {
        // The null check covers the no-storage path, which never creates the dialog.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Null when the licence was never asked for.
        if(licenseChecker != null)
            licenseChecker.onDestroy();
        super.onDestroy();
    }

    /**
     * Runs on InitializeTask's background thread. Creates the data folders, copies the bundled
     * presentation styles, starts the map engine and opens the tile catalogue and the app list
     * (both under MyAssets), refreshing them when due, then asks for the licence. Returns false
     * when storage is missing or a folder or a resource cannot be written.
     */
    Boolean initializeApp()
    {
        // Checked again in the background because storage can go away after onCreate.
        if(getExternalFilesDir(null) == null)
            return false;
        String[] folders = {
            AppConstants.tmpDir, AppConstants.assetsDir, AppConstants.presentationDir, AppConstants.vTilesDir,
            AppConstants.oTilesDir, AppConstants.eTilesDir, AppConstants.rTilesDir, AppConstants.rTiles1Dir,
            AppConstants.imagesDir, AppConstants.sharingDir, AppConstants.sharingTempDir, AppConstants.acDataDir
        };
        for(String folder : folders)
        {
            File dir = new File(folder);
            // An existing directory is kept. The first folder that cannot be created stops
            // everything, and the folders after it in the list are not created.
            if(!dir.isDirectory() && !dir.mkdirs())
            {
                Log.e("ApplicationActivity", "Cannot create " + folder);
                return false;
            }
        }
        // A failed copy returns before the engine and databases are started and before the licence
        // is asked for.
        if(!copyAssets("Presentation", AppConstants.presentationDir))
            return false;
        MapnikInterface.initialize();
        TilesDatabase.initialize(getApplicationContext(), new File(AppConstants.assetsDir));
        AppInfoDatabase.initialize(getApplicationContext(), new File(AppConstants.assetsDir));
        // Refreshes the tile catalogue when it is due (its download swaps in both lists).
        TilesDatabase.getInstance().scheduleUpdate(false);
        // Asked only now: initialize() presets the licence state, and the answer must come after.
        checkLicense();
        return true;
    }

    /**
     * Copies every file of the asset folder into the given folder, replacing older copies.
     */
    private boolean copyAssets(String assetFolder, String targetFolder)
    {
        AssetManager assets = getAssets();
        // One 8 KB buffer is reused for every file.
        byte[] buffer = new byte[8192];
        try
        {
            String[] names = assets.list(assetFolder);
            // A null listing means there is nothing to copy, which counts as success.
            if(names == null)
                return true;
            for(String name : names)
            {
                InputStream in = assets.open(assetFolder + "/" + name);
                OutputStream out = new FileOutputStream(new File(targetFolder, name));
                try
                {
                    int count;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while((count = in.read(buffer)) > 0)
                        out.write(buffer, 0, count);
                }
                finally
                {
                    in.close();
                    out.close();
                }
            }
        }
        catch(IOException exception)
        {
            Log.e("ApplicationActivity", "Cannot copy " + assetFolder, exception);
            return false;
        }
        return true;
    }

    /**
     * Asks the licensing service; the answer comes to MapStateCallback.
     */
    void checkLicense()
    {
        // The lock keeps two calls from each creating a checker, and checkAccess runs outside it.
        synchronized(this)
        {
            if(licenseChecker == null)
            {
                Resources res = getResources();
                // The key resource is looked up by name at run time in this package.
                String key = res.getString(res.getIdentifier("app_base64key", "string", getPackageName()));
                // StrictPolicy allows access only on a licensed answer from the server itself,
                // without relying on cached answers.
                licenseChecker = new LicenseChecker(this, new StrictPolicy(), key);
            }
        }
        licenseChecker.checkAccess(licenseCallback);
    }

    /**
     * Deletes the folder with everything in it.
     */
    static void deleteDirectory(File dir)
    {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable folder; the folder itself is still
        // passed to delete.
        if(files != null)
        {
            for(File file : files)
            {
                // Subfolders are emptied first so their own delete can succeed; every delete
                // result is ignored.
                if(file.isDirectory())
                    deleteDirectory(file);
                else
                    file.delete();
            }
        }
        dir.delete();
    }

    /**
     * id is DIALOG_NO_STORAGE or the code of a licence answer (MapStateCallback): the licence
     * refused, or the check itself failed.
     */
    protected Dialog onCreateDialog(int id)
    {
        Resources res = getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(id == DIALOG_NO_STORAGE)
        {
            builder.setMessage(res.getString(StringIds.warning_missing_dir));
            // OK and cancelling the dialog both go to the retry listeners, while the negative
            // button has a listener of its own.
            builder.setPositiveButton(res.getString(StringIds.ok), new RetryInitOnClickListener(this));
            builder.setNegativeButton(res.getString(StringIds.cancel_button), new MainActivityNoOpListener(this));
            builder.setOnCancelListener(new RetryInitOnCancelListener(this));
        }
        else if(id == Policy.NOT_LICENSED)
        {
            builder.setTitle(res.getString(StringIds.initializing_failedlicense_title));
            builder.setMessage(res.getString(StringIds.initializing_failedlicense_message));
            builder.setPositiveButton(res.getString(StringIds.initializing_checklicense_exit), new ExitCounterListener(this));
            builder.setNegativeButton(res.getString(StringIds.reset), new ResetDataConfirmListener(this));
            // Not cancelable, so the user must choose between exit and reset.
            builder.setCancelable(false);
        }
        else
        {
            builder.setTitle(res.getString(StringIds.initializing_checklicense_title));
            builder.setMessage(res.getString(StringIds.initializing_checklicense_message));
            // The Alt listeners serve the check-failed dialog, keeping its answers apart from the
            // refusal dialog's.
            builder.setPositiveButton(res.getString(StringIds.initializing_checklicense_exit), new ExitCounterAltListener(this));
            builder.setNegativeButton(res.getString(StringIds.reset), new ResetDataConfirmAltListener(this));
            builder.setCancelable(false);
        }
        return builder.create();
    }
}
