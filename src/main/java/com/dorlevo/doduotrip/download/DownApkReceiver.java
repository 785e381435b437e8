/*
 * Handles two DownloadManager broadcasts. On a completed download, if its id equals the one stored
 * under download_sp, it queries the status. For a successful file signed like the running app, it
 * installs through ApkUpdateUtils.installApk. On a notification click, it removes the clicked
 * downloads and shows a toast. onReceive sets the context and downloadManager fields before either
 * branch, and handleDownloadComplete relies on downloadManager being set.
 */
package com.dorlevo.doduotrip.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;

import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;
import com.dorlevo.doduotrip.utils.SystemController;

/**
 * 接收下载完成和通知栏点击的广播
 *
 */
public class DownApkReceiver extends BroadcastReceiver {
	 DownloadManager downloadManager;
	 Context context;
	@Override
	public void onReceive(Context context, Intent  intent) {
		this.context = context;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// Only these two actions are acted on; any other action falls through and does nothing.
		if(intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1L);
			Long apkDownloadId = (Long) SharedPreferencesUtil.get(context, "download_sp", "downloadId", -1L);
			 // Downloads other than the saved apk are ignored. If both the extra and the stored id
			 // are missing, both default to -1 and match; the query then finds no row, so nothing
			 // is installed.
			 if (downloadId == apkDownloadId.longValue()) {
	                 handleDownloadComplete(context,downloadId);
	              }
			
		}else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
			long[] extraClickDownloadIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
			 // remove cancels the clicked downloads but leaves the id in download_sp, so the next
			 // updateApk call gets status -1 for it and queues a new download.
			 downloadManager.remove(extraClickDownloadIds);
			 SystemController.showToast(context, "已经取消下载");
		}
		
	}


	 private void handleDownloadComplete(Context context, long downloadId) {
	        DownloadManager.Query query = new DownloadManager.Query();
	        query.setFilterById(downloadId);

	        Cursor c = downloadManager.query(query);
	        try {
	            // moveToFirst is false when no row has this id, and nothing happens then.
	            if (c.moveToFirst()) {
	                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
	                switch (c.getInt(columnIndex)) {
	                case DownloadManager.STATUS_SUCCESSFUL:
	                    String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	                    // Installation happens only when the file is present and both the package
	                    // name and the signing set match the running app. An apk with another
	                    // package name or other signatures is not offered.
	                    if (localUri != null && isSignedLikeThisApp(context, Uri.parse(localUri).getPath())) {
	                        installDownloadedApk(context, downloadId);
	                    }
	                    break;

	                default:
	                    break;
	                }
	            }
	        } finally {
	            c.close();
	        }

	    }

	    private boolean isSignedLikeThisApp(Context context, String apkPath) {
	        if (apkPath == null) {
	            return false;
	        }
	        PackageManager pm = context.getPackageManager();
	        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
	        String myPackageName = context.getPackageName();
	        if (archiveInfo == null || archiveInfo.signatures == null
	                || !myPackageName.equals(archiveInfo.packageName)) {
	            return false;
	        }
	        try {
	            PackageInfo curInfo = pm.getPackageInfo(myPackageName, PackageManager.GET_SIGNATURES);
	            // Signatures are compared as sets: a difference in order still passes, and any
	            // extra or missing signature fails.
	            return curInfo.signatures != null
	                    && new HashSet<Signature>(Arrays.asList(curInfo.signatures))
	                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
	        } catch (PackageManager.NameNotFoundException e) {
	            return false;
	        }
	    }

	    private void installDownloadedApk(Context context, long downloadId) {
	        // The uri is fetched again through FileDownloadManager rather than reusing the local
	        // path checked above, and that uri is what goes to the installer.
	        Uri downloadFileUri = FileDownloadManager.getInstance(context).getDownloadedUri(downloadId);
	        ApkUpdateUtils.installApk(context, downloadFileUri);
	        
	    }

}
