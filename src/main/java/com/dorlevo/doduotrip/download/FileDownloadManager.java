/*
 * Wraps the system DownloadManager behind one shared instance. enqueueDownload queues a file into
 * the public Downloads folder and returns its id. getStatus and getDownloadedUri look that id up,
 * and getDownloadManager exposes the raw service so that callers can remove downloads.
 * ApkUpdateUtils and DownApkReceiver reach it through getInstance.
 */
package com.dorlevo.doduotrip.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

public class FileDownloadManager {
private static FileDownloadManager instance;
    private DownloadManager downloadManager;
    private Context appContext;

    /**
     * get the instance of FileDownloadManager
     */
    public static FileDownloadManager getInstance(Context context) {
        // The first call's context builds the instance; contexts passed in later calls are
        // ignored.
        if (instance == null) {
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    private FileDownloadManager(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The application context is kept rather than the caller's, so the long-lived instance
        // doesn't hold on to an Activity.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 下载
     */
    public long enqueueDownload(String downloadUrl, String title,
                                String description) {
        Uri apkUri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(apkUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // The notification shows during the download and stays after completion; DownApkReceiver
        // handles the click broadcast it raises.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Every download goes to the same relative path under Downloads, so each new apk targets
        // the file name of the previous one.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "哆多旅行/duodotrip.apk");
        request.setTitle(title);
        request.setDescription(description);
        return downloadManager.enqueue(request);

    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public Uri getDownloadedUri(long downloadId) {
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    public int getStatus(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                c.close();
            }
        }

        // This value is also returned when the query gives a null cursor. -1 matches none of the
        // STATUS_ constants, so it can't be mistaken for a real state.
        return -1;
    }
}
