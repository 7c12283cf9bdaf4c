/*
 * Fetches an APK through the system DownloadManager into the public Downloads folder and then
 * launches the package installer. The download id, URL and file name are stored under DB_DOWNLOAD,
 * so a new instance can pick up a download started earlier. A content observer on the download
 * provider calls updateView, which posts bytes and status to a main-thread handler;
 * callbackByStatus records the status and forwards it to the DownloadListener. down() is the entry
 * point: it either enqueues through realDown, after a Wi-Fi check, or installs a finished file.
 * The completion broadcast unregisters the watchers and runs installApk.
 */
package com.gamesdk.baselibs.network.download;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.gamesdk.baselibs.network.NetworkUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;

import java.io.File;

public class Downloader {

    /**
     * Parent URI of the download provider's rows; the observer registers for descendants, so a
     * change to any row under it, including this download's row, triggers updateView.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private DownloadManager downloadmanager = null;
    private DownloadListener downloadListener;
    private Context context;
    private PermissionManager permissionManager;
    private String downloadUrl;
    private DownloadManagerPro downloadManagerPro;
    private Handler handler;

    /**
     * Keys in DBUtil storage that hold the last download's id, URL and file name, so a later
     * instance and installApk can find that download.
     */
    private String DB_DOWNLOAD = "sdk_db_download";
    private String KEY_DOWNLOAD_ID = "sdk_key_downloadId";
    private String KEY_DOWNLOAD_URL = "sdk_key_download_url";
    private String KEY_DOWNLOAD_NAME = "sdk_key_download_name";

    /**
     * 0 means no known download; updateView does nothing until an id is restored or enqueued.
     */
    private long downloadId = 0;
    private DownloadChangeObserver downloadObserver;

    private boolean isRegistered = false;
    private boolean isDownloading = false;
    private boolean isComplete = false;
    private long downloadSize;
    private long totalSize;

    private String download_file_name = "sdk_sq_update_temp.apk";

    private String downloadVersion;
    private int downloadType;

    /**
     * Last status seen by callbackByStatus; down() installs instead of downloading only once this
     * is STATUS_SUCCESSFUL.
     */
    private int downloadStatus = DownloadManager.STATUS_PENDING;


    public Downloader(Context context, String downloadUrl) {
        this.context = context;
        this.permissionManager = PermissionManager.getInstance((Activity) context);
        this.downloadUrl = downloadUrl;
        downloadmanager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new DownloadManagerPro(downloadmanager);

        // Progress comes in from the observer's thread, and this handler moves each update onto
        // the main thread before the listener is called: downloaded bytes are in arg1, total bytes
        // in arg2 and the status is boxed in obj.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int bytesDownloading = msg.arg1;
                int bytesTotal = msg.arg2;
                int status = (int) msg.obj;
                Logger.d("downloadSize:" + bytesDownloading + ",totalSize:" + bytesTotal + ",status:" + status);
                callbackByStatus(status, bytesDownloading, bytesTotal);
            }
        };

        // Restores an id from an earlier run and queries it right away, so a download that
        // finished or was still running before this object existed is reported once the main
        // thread handles the message.
        downloadId = DBUtil.getLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID);

        updateView();
        registeObserver();
    }

    public Downloader(Context context, String downloadUrl, String downloadVersion) {
        this(context, downloadUrl);
        this.downloadVersion = downloadVersion;
    }

    private void callbackByStatus(int status, long bytesDownloading, long bytesTotal) {
        downloadStatus = status;
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
                Log.v("downloader", "STATUS_PAUSED");
                downloadListener.onPause();
                break;
            case DownloadManager.STATUS_PENDING:
                Log.v("downloader", "STATUS_PENDING");
                break;
            case DownloadManager.STATUS_RUNNING:
                //下载中
                Log.v("downloader", "STATUS_RUNNING");
                // The observer fires on any change under CONTENT_URI, so identical byte counts are
                // dropped; two updates that both report 4096 bytes produce one onUpdate.
                if (downloadSize == bytesDownloading) {
                    return;
                }
                downloadSize = bytesDownloading;
                totalSize = bytesTotal;
                downloadListener.onUpdate(bytesDownloading, bytesTotal);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                //完成
                Log.v("downloader", "下载完成");
                isComplete = true;
                isDownloading = false;
                downloadListener.onComplete();
                break;
            case DownloadManager.STATUS_FAILED:
                Log.v("downloader", "STATUS_FAILED");
                // The failed entry is removed from DownloadManager and isDownloading is cleared,
                // which lets the next realDown enqueue a new request.
                downloadmanager.remove(downloadId);
                isComplete = false;
                isDownloading = false;
                downloadListener.onError();
                break;
            default:
                break;
        }

    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadVersion(String downloadVersion) {
        this.downloadVersion = downloadVersion;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Created with a null handler in registeObserver, so onChange runs off the main thread and
     * relies on updateView posting to the main-thread handler.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            //数据库内容改变
            updateView();
        }
    }

    private void installApk() {
        Log.i("downloader", "start installApk");
        // The name is read back from storage rather than taken from the field, so the file from
        // the last enqueued request is found even by a new instance.
        download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
        String filePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator
                + download_file_name;
        File f = new File(filePath);
        Logger.i("[downloader] installApk filePath:" + download_file_name);
        // A missing file clears isComplete and passes control back to down().
        if (!f.exists()) {
            Log.e("downloader", "file not exit ! download retry! ");
            CommonUtils.showToast(context, "文件不存在，将重新下载");
            isComplete = false;
            down();
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // 由于没有在Activity环境下启动Activity,设置下面的标签
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 内容提供者访问权限

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(f);
                //android 7.0后处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = downloadmanager.getUriForDownloadedFile(downloadId);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(context, "更新已完成，请打开下载器安装最新游戏包！");
                return;
            }
        }
    }

    private boolean isDownloadUrlDiff(String nurl) {
        String lastUrl = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL);
        boolean isDiff = !lastUrl.equals(nurl);
        Logger.i("Downloader, isDownloadUrlDiff:" + isDiff + ",lastUrl:" + lastUrl + " = nurl:" + nurl);
        return isDiff;
    }

    private boolean isSameDownloadUrl(String nurl) {
        return !isDownloadUrlDiff(nurl);
    }

    /**
     * 进行下载文件
     */
    private void realDown() {

        // Without storage permission the request is started and this call ends with nothing
        // enqueued, so down() must be called again after the user grants it.
        if (permissionManager.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionManager.requestPermissions();
            return;
        }

        // Stops a second enqueue from the same instance; the flag is cleared only by a successful
        // or failed status.
        if (isDownloading) {
            CommonUtils.showToast(context, "下载更新中，请耐心等待哦~");
            return;
        }

        Uri resource = Uri.parse(downloadUrl);
        String scheme = resource.getScheme();

        if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
            CommonUtils.showToast(context, "文件格式错误，请检查配置！");
            return;
        }
        // Makes sure the public Downloads folder exists before DownloadManager writes into it; a
        // name of the form "<package>_<millis>.apk" keeps each request's file distinct.
        Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).mkdir();
        //文件名带时间戳
        download_file_name = context.getPackageName() + "_" + System.currentTimeMillis() + ".apk";
        Logger.i("开始下载操作:" + download_file_name + ",version:" + downloadVersion + ",type:" + downloadType);
        // Allows Wi-Fi and mobile data but not roaming, shows the system notification while the
        // download runs, and uses the version text, or an empty string, as the description.
        downloadId = downloadmanager.enqueue(new DownloadManager.Request(resource)
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(false)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDescription(downloadVersion != null ? downloadVersion : "")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, download_file_name));

        // The id, URL and name are saved before onStart, so later instances and installApk track
        // this exact request.
        DBUtil.setLong(context, DB_DOWNLOAD, KEY_DOWNLOAD_ID, downloadId);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_URL, downloadUrl);
        DBUtil.setString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME, download_file_name);

        downloadListener.onStart();
        isDownloading = true;

    }


    /**
     * 注册广播监听 DOWNLOAD_COMPLETE 及下载内容变化监听，已注册时不再重复注册
     */
    private void registeObserver() {
        if (isRegistered) {
            return;
        }
        isRegistered = true;

        // The receiver is registered on the application context, so it keeps working after the
        // activity that built this object is gone.
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        if (downloadObserver == null) {
            downloadObserver = new DownloadChangeObserver(null);
        }
        context.getContentResolver().registerContentObserver(
                CONTENT_URI, true, downloadObserver);
    }

    /**
     * 下载完成后注销广播及下载内容变化监听，再次下载时由 down() 重新注册
     */
    private void unregisteObserver() {
        // Resetting the flag lets the registeObserver call at the end of down() register both
        // watchers again.
        isRegistered = false;
        context.getApplicationContext().unregisterReceiver(receiver);
        context.getContentResolver().unregisterContentObserver(downloadObserver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast covers every download in the system; the check below reads the status
            // of this object's stored downloadId, not the id carried by the intent.
            Log.e("downloader", "下载完成：" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) + ",action:" + intent.getAction());
            // A failed download sends this broadcast too: only a successful one is complete. Its
            // last progress is taken in before the watch ends.
            if (downloadListener != null && downloadManagerPro.getBytesAndStatus(downloadId)[2] == DownloadManager.STATUS_SUCCESSFUL) {
                updateView();
                unregisteObserver();
                downloadListener.onComplete();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    installApk();
                }
                isComplete = true;
            }

        }
    };

    private void updateView() {
        boolean validDownload = downloadId > 0;
        if (!validDownload) {
            return;
        }
        // Indices as used here: 0 is the downloaded bytes, 1 the total bytes, 2 the
        // DownloadManager status. Sending always goes through the handler, so the callbacks run on
        // the main thread.
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        Message message = handler.obtainMessage(0, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]);
        handler.sendMessage(message);
    }

    public void down() {
        // Until a successful status has been seen, this starts a download: on any network type
        // other than Wi-Fi the user must first confirm in NetTipsDialog, and on Wi-Fi it goes
        // straight to realDown.
        if (downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
            // 1 表示 WiFi 网络
            if (NetworkUtils.getSimpleNetWorkType(context) != NetworkUtils.NETWORK_WIFI) {
                final NetTipsDialog dialog = new NetTipsDialog((Activity) context, new NetTipsDialog.Callback() {
                    @Override
                    public void onConfirm() {
                        realDown();
                    }
                });
                dialog.show();
                dialog.setMsg("当前处于2G/3G/4G网络，下载将耗费流量\r是否继续下载？");
            } else {
                realDown();
            }
        } else {
            //已经下载好
            if (isComplete) {
                // Installs only when isComplete also recorded success, for example for a restored
                // id whose row already reported STATUS_SUCCESSFUL; returning here skips
                // registering the watchers again.
                download_file_name = DBUtil.getString(context, DB_DOWNLOAD, KEY_DOWNLOAD_NAME);
                Logger.i("download file:" + download_file_name);
                installApk();
                return;
            }
        }
        // This runs even while the mobile-data dialog is still open, so the watchers are in place
        // before the user confirms.
        registeObserver();
    }
}
