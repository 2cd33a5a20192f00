/*
 * Runs an in-app update: startUpdate builds a manager from an ApkUpdateInfo and runs checkUpdate
 * on a new thread. If the offered version code is newer, checkUpdate posts showUpdatePrompt to the
 * handler. Confirming the prompt opens a progress dialog and starts DownloadTask, which streams
 * the URL into the storage directory and reports back only through handler messages: 1 progress, 2
 * install, 3 text toast, 5 speed. Message 2 opens the installer only when the saved archive has
 * this app's package name and signatures. The cancelled flag, progress counters and view fields
 * are shared between the UI thread and the download thread.
 */
package com.garletor.network;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garletor.network.model.ApkUpdateInfo;
import com.garletor.utils.ResourceUtils;
import com.garletor.xiaobenandroidsdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 软件更新
 *
 */
public final class UpdateManager {

    private final static int infoStringId = R.string.bsj_soft_update_info;

    private final static int titleStringId = R.string.bsj_soft_update_title;

    private final static int updateBtnStringId = R.string.bsj_soft_update_updatebtn;

    private final static int laterStringId = R.string.bsj_soft_update_later;

    /**
     * 下载保存路径
     */
    private String savePath;

    private final static int progressId = R.id.bsj_update_progress;

    /**
     * Replaced by a by-name resource lookup each time showUpdatePrompt runs.
     */
    private static int promptLayoutId = R.layout.bsj_softupdate_promt;

    private static final int choiceTextId = R.id.bsj_choice_one_text;

    private static final int dialogTitleId = R.id.bsj_dialog_title;

    /**
     * Used directly to hide the decline button on forced updates, while the click listeners find
     * the buttons by name through ResourceUtils.
     */
    private static final int leftBtnId = R.id.bsj_left_btn;

    private static final int rightBtnId = R.id.bsj_right_btn;

    /**
     * Static, so it holds the description from the latest startUpdate call; the prompt shows this
     * text.
     */
    private static String updateMessage;

    /**
     * Keys: version, name (the package name, also used as the download file name), url,
     * description, and update ("true" only for a forced update).
     */
    private HashMap<String, String> info = new HashMap<String, String>();

    /**
     * 记录进度条数量
     */
    private int progress;
    /**
     * 是否取消更新
     */
    boolean cancelled = false;
    /**
     * 进度条与通知UI刷新的handler和msg常量
     */
    private Handler handler;

    private Context context;

    /**
     * Assigned only when the user confirms the prompt, before DownloadTask starts; messages 1 and
     * 5 rely on these being set.
     */
    private ProgressBar progressBar;

    private TextView speedView;

    private TextView sizeView;

    /**
     * Written by DownloadTask and read by message 1 to build the size text.
     */
    private int downloadedBytes = 0;

    /**
     * Set from getContentLength, which is -1 when the server sends no length; progress divides by
     * it.
     */
    int totalBytes = 0;

    /**
     * Created on confirmation and closed by the cancel click or at the end of DownloadTask.run.
     */
    AlertDialog downloadDialog;

    private TextView cancelView;

    int currentVersion = 0;

    int newVersion = 0;

    /**
     * Private; only startUpdate creates instances. All update details are stored as strings in
     * info, and updateLevel 2 is the only level that marks a forced update.
     */
    @SuppressLint("HandlerLeak")
    private UpdateManager(Context context, int versionCode, String
            description, String downloadUrl, int
            updateLevel) {
        this.context = context;
        // The package name becomes the file name in both DownloadTask and message 2, so both refer
        // to the same file.
        String packageName = context.getPackageName();

        info.put("version", String.valueOf(versionCode));
        info.put("name", packageName);
        info.put("url", downloadUrl);
        info.put("description", description);
        // 2 表示强制更新
        info.put("update",
                updateLevel == 2 ? "true" : "false");
        /**
         * 进度条与通知UI刷新的handler和msg常量
         */
        handler = new Handler() {
            // The no-argument Handler created here binds to the Looper of the constructing thread,
            // the one calling startUpdate, so that thread must have a Looper (normally the main
            // thread) for these view updates to run there.
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    /** 更新进度条+ 更新已下载数量*/
                    case 1:
                        // progress is a 0..100 percentage from DownloadTask, and the text reads
                        // like "1.50MB/3.00MB".
                        progressBar.setProgress(progress);
                        sizeView.setText(formatSize(downloadedBytes) + "/" + formatSize(totalBytes));
                        break;
                    /** 安装APK文件 */
                    case 2:
                        // Same path DownloadTask wrote: savePath plus the package name.
                        File apkFile = new File(savePath, info.get("name"));
                        // A missing file or a signature or package mismatch does nothing, with no
                        // message to the user.
                        if (apkFile.exists() && isSignedLikeInstalled(apkFile)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Needed because context need not be an Activity, and starting an
                            // activity from another kind of context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(apkFile),
                                    "application/vnd.android.package-archive");
                            context.startActivity(intent);
                        }
                        break;
                    case 3:
                        // obj is the text passed to showToast.
                        Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 4:
                        // arg1 goes to the int overload of makeText, which takes it as a string
                        // resource id.
                        Toast.makeText(context, msg.arg1, Toast.LENGTH_LONG).show();
                        break;
                    case 5:
                        // arg1 is the number of bytes read in the last window of just over a
                        // second, e.g. 524288 gives "512.00KB".
                        speedView.setText(formatSize(msg.arg1));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Runs on the background thread from startUpdate. Returns true and posts the prompt only when
     * external storage is mounted, the network is available and the offered version code is
     * greater than the installed one; any exception gives false.
     */
    public final boolean checkUpdate() {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && NetworkUtils.isNetworkAvailable(context)) {
                boolean result = false;
                // 0 when the package lookup fails, so any positive offered code then counts as
                // newer.
                currentVersion = VersionUtils.getVersionCode(context);
                Log.e("versionCode", "VER:" + currentVersion);
                if (this.info != null) {
                    newVersion = Integer.valueOf(this.info.get("version"));
                    Log.e("versionCode", "NEW_VER:" + newVersion);
                    // Equal or lower codes give no prompt, e.g. installed 12 and offered 12 gives
                    // false.
                    if (newVersion > currentVersion) {
                        result = true;
                    }
                }
                if (result) {
                    // Posted rather than called directly because this method runs on the worker
                    // thread and the prompt builds dialogs.
                    handler.postDelayed(new CheckUpdateRunnable(this), 100);
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 开始软件更新，在新线程中检查版本
     *
     * @param context       上下文
     * @param updateApkInfo 更新信息
     * @return context不为空时返回true
     */
    public static boolean startUpdate(Context context, ApkUpdateInfo updateApkInfo) {
        boolean started = false;
        if (null != context) {
            int updateLevel = 0;
            // "force" gives 2 and "recommend" gives 1; anything else, including null, stays 0, and
            // only 2 changes behaviour.
            if ("force".equals(updateApkInfo.getUpdateType())) {
                updateLevel = 2;
            } else if ("recommend".equals(updateApkInfo.getUpdateType())) {
                updateLevel = 1;
            }
            int versionCode = updateApkInfo.getVersionCode();
            String upDateDescription = updateApkInfo.getDescription();
            String downloadPath = updateApkInfo.getDownloadUrl();
            // Stored statically before the manager exists; showUpdatePrompt reads it later.
            updateMessage = updateApkInfo.getDescription();
            // Built on the calling thread so its Handler binds to that thread's Looper; only the
            // check moves to the new thread.
            final UpdateManager manager = new UpdateManager(context, versionCode, upDateDescription,
                    downloadPath, updateLevel);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    manager.checkUpdate();
                }
            }).start();
            // true only means a check was started, not that an update exists.
            started = true;
        }
        return started;
    }

    public final void showUpdatePrompt() {
        try {
            // Runs on the handler's thread. show() comes before setContentView so that the custom
            // layout replaces the content AlertDialog installs when first shown.
            final AlertDialog promtDialog = new AlertDialog.Builder(context).create();
            Log.e("versionCode", "begin invok showUINoticeDialog  >>>>>>>>>>>");
            promtDialog.show();
            promptLayoutId = ResourceUtils.getLayoutId(context, "bsj_softupdate_promt");

            Log.e("softupdate", "softupdate=" + promptLayoutId);
            promtDialog.getWindow().setContentView(promptLayoutId);
            TextView textview = ((TextView) promtDialog.getWindow().findViewById(
                    ResourceUtils.getIdId(context, "bsj_choice_one_text")));
            Log.e("updateMessage", String.valueOf(textview));
            textview.setText(updateMessage);
            Log.e("left_btn", "" + ResourceUtils.getIdId(context, "bsj_left_btn"));
            // Decline only closes the prompt; no state changes, so no download happens.
            promtDialog.getWindow().findViewById(ResourceUtils.getIdId(context, "bsj_left_btn"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            promtDialog.dismiss();
                        }
                    });
            promtDialog.getWindow().findViewById(ResourceUtils.getIdId(context, "bsj_right_btn"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            promtDialog.dismiss();

                            // 显示下载对话框
                            // 构造软件下载对话框
                            downloadDialog = new AlertDialog.Builder(context).create();
                            // Back and outside touches can't close the download dialog; only the
                            // cancel view or the end of the download does.
                            downloadDialog.setCanceledOnTouchOutside(false);
                            downloadDialog.setCancelable(false);
                            downloadDialog.show();
                            // 给下载对话框增加进度条
                            downloadDialog.getWindow().setContentView(ResourceUtils.getLayoutId(context, "bsj_softupdate_progress"));
                            progressBar = (ProgressBar) downloadDialog.getWindow().findViewById(
                                    ResourceUtils.getIdId(context, "bsj_update_progress"));
                            speedView = (TextView) downloadDialog.getWindow().findViewById(ResourceUtils.getIdId(context, "bsj_sudu"));
                            sizeView = (TextView) downloadDialog.getWindow().findViewById(ResourceUtils.getIdId(context, "bsj_size"));
                            cancelView = (TextView) downloadDialog.getWindow().findViewById(ResourceUtils.getIdId(context, "dialog_cancel"));
                            cancelView.setOnClickListener(new CancelClickListener(UpdateManager.this));
                            downloadDialog.setOnDismissListener(new DialogDismissListener(UpdateManager.this));
                            downloadDialog.show();
                            // A forced update hides the cancel view, so the download can't be
                            // stopped from the UI.
                            boolean mustUpdate = Boolean.valueOf(info.get("update")).booleanValue();
                            if (mustUpdate) {
                                downloadDialog.setCancelable(false);
                                cancelView.setVisibility(View.GONE);
                            }
                            Log.e("updateManger", "showDownloadDialog" + " " + "over,未开始下载  >>>>>>>>>>>");
                            // start() returns at once and the download runs on its own thread, so
                            // the log lines after it run before the download ends.
                            new DownloadTask().start();
                            Log.e("updateManger", "showDownloadDialog over,下载安装包完成  >>>>>>>>>>>");
                            Log.e("right_btn", "点击了确定更新按钮");
                        }
                    });
            // A forced update also makes the prompt non-cancelable and hides decline, leaving
            // confirm as the only way out.
            if (Boolean.valueOf(this.info.get("update"))) {
                promtDialog.setCancelable(false);
                promtDialog.getWindow().findViewById(leftBtnId).setVisibility(View.GONE);
            }
            Log.e("versionCode", "invok showUINoticeDialog over  >>>>>>>>>>>");
        } catch (Exception e) {
            // A failure such as a missing resource is only logged, and no prompt appears.
            e.printStackTrace();
        }

    }

    /**
     * 判断安装包的包名与签名是否与当前应用一致
     *
     * @param apkFile 安装包文件
     */
    private boolean isSignedLikeInstalled(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the archive's package name and signatures without installing it; gives null
            // when the file can't be parsed.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature arrays element by element in order.
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to find this app's own package gives false.
            return false;
        }
    }

    /**
     * 显示toast
     *
     * @param msg 提示内容
     */
    final void showToast(String msg) {
        // Callable from any thread; the toast appears on the handler's thread through message 3.
        Message message = handler.obtainMessage(3, msg);
        handler.sendMessage(message);
    }

    /**
     * 将字节数格式化为带单位的字符串
     * 小于1024 --> B
     * 小于1024*1024 --> KB
     * 小于1024*1024*1024 --> MB
     */
    private static String formatSize(int size) {
        // Thresholds are 1024, 1048576 and 1073741824. E.g. 1000 gives "1000B" and 1536 gives
        // "1.50KB", and negative sizes fall into the byte branch.
        String resultStr = "";
        if (size < (int) Math.pow(2, 10)) {
            resultStr = size + "B";
        } else {
            float sizeFloat = 0.0f;
            String sizeHeadStr = "";
            if (size < (int) Math.pow(2, 20)) {
                sizeFloat = size / (float) Math.pow(2, 10);
                sizeHeadStr = "KB";
            } else if (size < (int) Math.pow(2, 30)) {
                sizeFloat = size / (float) Math.pow(2, 20);
                sizeHeadStr = "MB";
            } else {
                sizeFloat = size / (float) Math.pow(2, 30);
                sizeHeadStr = "GB";
            }
            DecimalFormat df = new DecimalFormat("0.00");
            resultStr = df.format(sizeFloat) + sizeHeadStr;
        }
        return resultStr;
    }

    /**
     * 下载apk文件线程
     */
    private final class DownloadTask extends Thread {

        @Override
        public final void run() {
            try {
                // savePath is shared with message 2, which rebuilds the same file path for
                // installation.
                savePath = StorageDirs.getStorageDir(context);

                URL url = new URL(info.get("url"));

                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                totalBytes = conn.getContentLength();
                InputStream inputStream = conn.getInputStream();
                File apkFile = new File(savePath, info.get("name"));
                // A file left by an earlier download with the same name is replaced.
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkFile.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
                byte[] buffer = new byte[1024];
                int numread = 0;
                // Start of the current speed-measuring window.
                Long speedTime = System.currentTimeMillis();
                downloadedBytes = 0;
                Long loadLength = 0L;
                // The loop ends at end of stream or when cancelled is set after a chunk is
                // written; a cancelled download leaves a partial file and sends no message 2.
                do {
                    numread = inputStream.read(buffer);
                    // Math.max keeps the -1 end-of-stream result out of the byte counts.
                    downloadedBytes += Math.max(numread, 0);
                    // E.g. 512000 of 2048000 bytes gives 25.
                    progress = (int) (((float) downloadedBytes / totalBytes) * 100);
                    loadLength += Long.valueOf(Math.max(numread, 0));
                    Long speedCurrentTime = System.currentTimeMillis();
                    // Once more than 1000 ms have passed, bytes from this window go out in message
                    // 5 and a new window starts.
                    if (speedCurrentTime - speedTime > 1000) {
                        Message speedUpdate = handler.obtainMessage(5, loadLength.intValue(), 0);
                        handler.sendMessage(speedUpdate);
                        loadLength = 0L;
                        speedTime = speedCurrentTime;
                    }
                    // A progress message goes out after every read, including the final one.
                    handler.sendEmptyMessage(1);
                    // read returns -1 at end of stream; message 2 then starts the install check.
                    if (numread <= 0) {
                        // 下载完成
                        handler.sendEmptyMessage(2);
                        break;
                    }
                    // Only a positive count reaches this write.
                    fileOutputStream.write(buffer, 0, numread);
                } while (!cancelled);

                fileOutputStream.close();
                inputStream.close();
            } catch (Exception e) {
                // Any failure becomes a toast of the exception text through message 3.
                showToast(e.toString());
            }
            // Runs after success, cancellation or failure, closing the progress dialog.
            downloadDialog.dismiss();
        }
    }
}
