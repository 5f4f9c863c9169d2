/*
 * Checks for a driver package named "com.brisato" or "com.brisato.play", and shows the dialogs to
 * install or update it. checkForUpdate runs on a worker thread. It loads the installed version,
 * the version and channel codes from that package's bundled properties, and the last version seen
 * remotely, then passes them with the shared handler to UpdateChecker. offerUpdate later compares
 * those fields to decide whether to show an update dialog. checkInstallBrisato gets an apk from
 * this app's assets or over HTTP and installs it. The handler runs on one static background
 * looper: messages 0 and 1 finish an install attempt, and 1024 stores a version code.
 */
package com.brisato.payment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Holds no data that outlives one instance, except the static looper thread that every instance's
 * handler shares.
 */
final class DriverUpdater {
    /**
     * Created and started in the static initializer, which runs before any instance field
     * initializer, so getLooper in the handler initializer always finds a running looper.
     */
    private static final HandlerThread checkThread;
    Context mContext;
    UpdateChecker updateChecker;
    SharedPreferences prefs;
    /**
     * Version code of the driver package on the device; -1 until checkForUpdate fills it, or when
     * neither package is installed.
     */
    int installedVersionCode = -1;
    /**
     * Newest version code stored under "lastCheckedVersion"; -1 means no check has ever reported
     * one.
     */
    int savedVersionCode = -1;
    /**
     * Version code read from the driver package's bundled properties; -1 when it is missing or not
     * a number.
     */
    int assetVersionCode = -1;

    /**
     * Channel code from the same properties file; empty until loaded or when none is found.
     */
    String channelCode = "";

    // 0: apk ready to install, 1: apk could not be obtained, 1024: latest version code seen by the update check
    Handler handler = new Handler(checkThread.getLooper()) {
        // Every Runnable posted by offerUpdate and checkInstallBrisato also runs here, on the
        // check-thread looper, one at a time and in posting order.
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // progressDialog is set by the install dialog's positive button; it is null if
                    // this message arrives without that flow.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // apkFile can be null here when the asset copy failed partway and the download
                    // also failed, so the install is skipped.
                    if (apkFile != null) {
                        installApk(apkFile);
                        return;
                    }
                    break;
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Shown only after both the bundled apk and the download failed.
                    Toast.makeText(mContext, LocalizedText.getString(mContext, 22), Toast.LENGTH_LONG).show();
                    return;
                case 1024:
                    int newVersionCode = message.arg1;
                    // Writes only when the value changed, so repeated reports of the same version
                    // do not rewrite preferences; the field is updated too, so a later offerUpdate
                    // sees it without rereading prefs.
                    if (savedVersionCode != newVersionCode) {
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("lastCheckedVersion", newVersionCode);
                        editor.commit();
                        savedVersionCode = newVersionCode;
                        return;
                    }
                    break;
            }
        }
    };

    static {
        checkThread = new HandlerThread("check-thread");
        // Daemon, so this never-ending looper thread does not keep the process from exiting.
        checkThread.setDaemon(true);
        checkThread.start();
    }

    public DriverUpdater(Context context) {
        mContext = context;
        // All update state (lastCheckedVersion, checkUpdateTime) lives in the app's default
        // preferences file.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Tries the main package first and falls back to the store package only when the first yields
     * an empty string.
     */
    public static String getChannelCode(Context context) {
        String channelCode = readChannelCode(context, "com.brisato");
        return TextUtils.isEmpty(channelCode) ? readChannelCode(context, "com.brisato.play") : channelCode;
    }

    private static String readChannelCode(Context context, String packageName) {
        InputStream inputStream;
        try {
            // Reads the assets of another installed package; if that package is absent,
            // NameNotFoundException lands in the outer catch and "" is returned.
            AssetManager assets = context.getPackageManager().getResourcesForApplication(packageName).getAssets();
            try {
                inputStream = assets.open("brisato.properties");
            } catch (IOException e) {
                e.printStackTrace();
                inputStream = null;
            }
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Splitting on every "=" means "channel_code=ab=cd" yields "ab"; lines
                        // without "=" are skipped.
                        String[] split = line.split("=");
                        if (split.length >= 2) {
                            String key = split[0].trim();
                            String value = split[1].trim();
                            // The first non-empty channel_code wins; an entry with an empty value
                            // is passed over and the search continues.
                            if (value.length() != 0 && key.equals("channel_code")) {
                                return value;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Runs on both the early return and the end of the loop, so the stream is
                        // closed on every path that opened it.
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    public final void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type hands the apk to whatever activity handles
        // installs.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because mContext may not be an Activity, and starting an activity from another
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The parameter handler is the caller's, and gets MSG_RESET_PAY or MSG_START_PAY; this.handler
     * only shows the dialog.
     */
    public final boolean offerUpdate(final Handler handler) {
        boolean offered = false;
        // a newer version was reported by the last update check
        if ((installedVersionCode < 71 && assetVersionCode > 0 && savedVersionCode > installedVersionCode) || savedVersionCode > installedVersionCode) {
            // this.handler is set by its field initializer, so in practice the dialog is posted
            // and true is returned whenever the condition holds.
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(LocalizedText.getString(mContext, 26));
                        builder.setTitle(LocalizedText.getString(mContext, 23));
                        builder.setPositiveButton(LocalizedText.getString(mContext, 24),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // assetVersionCode and channelCode were loaded by checkForUpdate,
                                // and updateChecker was created there; the key listener is handed
                                // to the download so a Back press cancels it.
                                updateChecker.startDownload(assetVersionCode, channelCode, new DialogInterface.OnKeyListener() {
                                    @Override
                                    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                                        boolean handled;
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            dialogInterface.dismiss();
                                            // Back dismisses the download's dialog and asks the
                                            // caller to reset the payment instead of continuing.
                                            handler.sendEmptyMessage(BrisatoPaymentServiceImpl.MSG_RESET_PAY);
                                            handled = true;
                                        } else {
                                            handled = false;
                                        }
                                        return handled;
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton(LocalizedText.getString(mContext, 25),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Declining lets payment continue only when the installed driver
                                // is at least version 71; below that, the caller gets no message.
                                if (installedVersionCode >= 71) {
                                    handler.sendEmptyMessage(BrisatoPaymentServiceImpl.MSG_START_PAY);
                                }
                            }
                        });
                        // Not cancelable, so the user must pick one of the two buttons.
                        builder.setCancelable(false);
                        builder.create().show();
                    }
                });
                offered = true;
            } else {
                offered = false;
            }
        }
        return offered;
    }

    /**
     * Same fallback as getChannelCode, but any value of 0 or less counts as missing, so a main
     * package reporting 0 still falls through to the store package.
     */
    public final int getAssetVersionCode(Context context) {
        int assetVersionCode = readAssetVersionCode(context, "com.brisato");
        return assetVersionCode <= 0 ? readAssetVersionCode(context, "com.brisato.play") : assetVersionCode;
    }

    private static int readAssetVersionCode(Context context, String packageName) {
        InputStream inputStream;
        int versionCode = -1;
        try {
            AssetManager assetManager = context.getPackageManager().getResourcesForApplication(packageName).getAssets();
            try {
                inputStream = assetManager.open("brisato.properties");
            } catch (IOException e) {
                e.printStackTrace();
                inputStream = null;
            }
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    while (true) {
                        String line = bufferedReader.readLine();
                        if (line == null) {
                            break;
                        }
                        String[] split = line.split("=");
                        if (split.length >= 2) {
                            String key = split[0].trim();
                            if (split[1].trim().length() != 0 && key.equals("version_code")) {
                                // A value such as "version_code=abc" throws NumberFormatException,
                                // which is caught below, and -1 is returned.
                                versionCode = Integer.parseInt(split[1].trim());
                                // Stops at the first non-empty version_code, so later duplicates
                                // are ignored.
                                break;
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Returns the main package's versionCode if above 0, otherwise the store package's, and -1
     * when neither is installed.
     */
    public static int getAppVersionCode(Context context) {
        int packageVersionCode = getPackageVersionCode(context, "com.brisato");
        return packageVersionCode <= 0 ? getPackageVersionCode(context, "com.brisato.play") : packageVersionCode;
    }

    private static int getPackageVersionCode(Context context, String packageName) {
        int versionCode = -1;
        // A null context gives -1 rather than throwing.
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    public static ProgressDialog getCircleProgressBar(Context context, String msg) {
        ProgressDialog circleProgressBar = new ProgressDialog(context);
        circleProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        circleProgressBar.setMessage(msg);
        circleProgressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // Not indeterminate, but the spinner style still shows a continuously turning wheel.
        circleProgressBar.setIndeterminate(false);
        // Back or an outside tap cancels it, and the cancel listener then dismisses it.
        circleProgressBar.setCancelable(true);
        return circleProgressBar;
    }

    static File downloadDriverApk(Context context) {
        try {
            // The host comes from the "brisato.host" system property when set, otherwise the
            // default; only the 10 s connect timeout is set, so reads have no explicit limit.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("brisato.host", "https://www.downloads.example") + "/download/driver/driver.apk").openConnection();
            c.setConnectTimeout(10000);
            c.setRequestMethod("GET");
            int responseCode = c.getResponseCode();
            // Any non-200 response, including redirects, returns null without reading the body.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // kept in the app's own files, where no other app can replace it before it is installed
                return SdCardStorage.write2SDFromInput(context.getFilesDir().getPath(), "driver.apk", c.getInputStream());
            }
            return null;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks only that a context was supplied; it never queries the package manager.
     */
    public final boolean isBrisatoInstall() {
        return mContext != null;
    }

    public final void checkInstallBrisato() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(LocalizedText.getString(mContext, 19));
                    builder.setTitle(LocalizedText.getString(mContext, 18));
                    builder.setPositiveButton(LocalizedText.getString(mContext, 20),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // Dismisses a spinner left over from an earlier tap before replacing
                            // the shared field, so only one stays on screen.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = getCircleProgressBar(mContext,
                                    LocalizedText.getString(mContext, 21));
                            progressDialog.show();
                            // prefer the apk bundled in assets, otherwise download it
                            new Thread() {
                                @Override
                                public final void run() {
                                    // retrieveApkFromAssets can set apkFile and still return
                                    // false, so both results are tested before posting success.
                                    if (retrieveApkFromAssets() && apkFile != null) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        // Overwrites apkFile, so a partly copied asset file from
                                        // the failed path above is never the one installed.
                                        apkFile = downloadDriverApk(mContext);
                                        if (apkFile != null) {
                                            handler.sendEmptyMessage(0);
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                    }
                                }
                            }.start();
                        }
                    });
                    builder.setNegativeButton(LocalizedText.getString(mContext, 25),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Must run before offerUpdate gives a useful answer, because this thread fills the fields that
     * offerUpdate compares.
     */
    public final void checkForUpdate() {
        new Thread() {
            @Override
            public final void run() {
                super.run();
                // The UpdateChecker is created on every call, even when the 12-hour gate below
                // skips the network check.
                updateChecker = new UpdateChecker(mContext, handler);
                assetVersionCode = getAssetVersionCode(mContext);
                channelCode = DriverUpdater.getChannelCode(mContext);
                installedVersionCode = DriverUpdater.getAppVersionCode(mContext);
                savedVersionCode = prefs.getInt("lastCheckedVersion", -1);
                // check at most every 12 hours
                if (System.currentTimeMillis() - prefs.getLong("checkUpdateTime", -1L) > 43200000) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // The time is stored before the check starts, so a failed check still waits
                    // the full 12 hours before retrying.
                    editor.putLong("checkUpdateTime", System.currentTimeMillis());
                    editor.commit();
                    updateChecker.checkForUpdate(assetVersionCode, channelCode, installedVersionCode);
                }
            }
        }.start();
    }

    public final boolean hasDriverInstalled() {
        boolean installed = false;
        if (mContext != null) {
            // Scans the full package list and matches either name regardless of case, returning on
            // the first hit.
            List<PackageInfo> installedPackages = mContext.getPackageManager().getInstalledPackages(0);
            if (installedPackages != null && installedPackages.size() != 0) {
                for (int i = 0; i < installedPackages.size(); i++) {
                    PackageInfo packageInfo = installedPackages.get(i);
                    if (packageInfo.packageName.equalsIgnoreCase("com.brisato")
                            || packageInfo.packageName.equalsIgnoreCase("com.brisato.play")) {
                        return true;
                    }
                }
            }
        }
        return installed;
    }

    /**
     * Shared between the install dialog's button, which creates it, and the handler, which
     * dismisses it on message 0 or 1.
     */
    ProgressDialog progressDialog;

    /**
     * Written by the install worker thread and read by the handler when message 0 arrives.
     */
    File apkFile = null;

    public final boolean retrieveApkFromAssets() {
        boolean retrieved = false;
        try {
            String[] list = mContext.getAssets().list("");
            String apkName = null;
            for (String name : list) {
                // Takes the first root asset whose name contains "Brisato" and ends in ".apk";
                // with none, nothing is copied and false is returned.
                if (name.contains("Brisato") && name.endsWith(".apk")) {
                    apkName = name;
                    break;
                }
            }
            if (apkName != null) {
                File file = new File(SdCardStorage.UPDATE_DIRPATH);
                if (file.exists() || file.mkdirs()) {
                    InputStream inputStream = mContext.getAssets().open(apkName);
                    // Assigned before the copy, so it stays non-null even if creating or writing
                    // the file fails.
                    apkFile = new File(SdCardStorage.UPDATE_DIRPATH + "driver.apk");
                    // Deleting first lets createNewFile succeed; if it still returns false, the
                    // method gives up with false.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    if (!apkFile.createNewFile()) {
                        return false;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        // read returns -1 at end of stream; a return of 0 also stops the copy.
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    inputStream.close();
                    // Set only after both streams closed without an IOException; an exception
                    // skips the closes and leaves false.
                    retrieved = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retrieved;
    }
}
