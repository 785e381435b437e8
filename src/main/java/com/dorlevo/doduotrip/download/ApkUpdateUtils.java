/*
 * Decides, from the download id kept under download_sp, whether to start a new apk download,
 * install a finished one or leave a running one alone. updateApk reads that id and asks
 * FileDownloadManager for its status. On success it reads the archive with getArchiveInfo and
 * checks it with isNewerVersion before installApk hands it to the system installer. startDownload
 * is the only place here that writes the id, so each new download replaces the one the next call
 * inspects. DownApkReceiver reads the same key to match completion broadcasts.
 */
package com.dorlevo.doduotrip.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;

import com.dorlevo.doduotrip.utils.SharedPreferencesUtil;

/**
 * 下载最新apk并安装
 *
 */
public class ApkUpdateUtils {

    public static final String tag = ApkUpdateUtils.class.getSimpleName();

    /**
     * 下载最新版本apk<br>
     * 如果没下载过，则直接开始下载；<br>
     * 如果正在下载，不做任何事；<br>
     * 如果已经下载完成且安装包版本是最新版，则直接启动安装程序；<br>
     * 如果已经下载完成但安装包不是最新版，则删除已经下载的文件，并开始下载最新版
     */
    public static void updateApk(Context context, String url, String title,
                                 int versionCode) {
        // The default -1L means nothing has been queued yet. The cast to Long assumes the stored
        // value is a Long, which is how startDownload writes it.
        long downloadId = (Long) SharedPreferencesUtil.get(context, "download_sp", "downloadId", -1L);
        if (downloadId != -1L) {
            FileDownloadManager downMgr = FileDownloadManager.getInstance(context);
            // getStatus returns -1 when the system has no row for the id (the download was removed,
            // e.g. cancelled from its notification); a fresh download is then started.
            int downStatus = downMgr.getStatus(downloadId);
            if (downStatus == DownloadManager.STATUS_SUCCESSFUL) {
                Uri downloadUri = downMgr.getDownloadedUri(downloadId);
                // This starts false so that a null uri, or an archive that can't be parsed, falls
                // through to a fresh download.
                boolean newerVersion = false;
                PackageInfo info = null;
                if(downloadUri!=null){
                     info = getArchiveInfo(context, downloadUri.getPath());
                    newerVersion = isNewerVersion(info, context, versionCode);
                }
              
                if (newerVersion) {
                    // 如果安装包是最新版则直接安装
                    installApk(context, downloadUri);
                } else {
                    // 不是最新版，则移除旧版本apk,并开始下载最新版安装包
                    if (downloadUri != null) {
                        // remove drops the old download and its file. When the uri is null, the
                        // old entry is left in place and only a new download is queued.
                        downMgr.getDownloadManager().remove(downloadId);
                    }
                    startDownload(context, url, title);
                }
            } else if (downStatus == DownloadManager.STATUS_FAILED || downStatus == -1) {
                // 下载失败或已被移除，则尝试重新下载
                startDownload(context, url, title);
            } else {
                // Any other status, such as pending, running or paused, means a download is under
                // way, so nothing is queued and no duplicate is created.
                Log.d(tag, "apk is already downloading");
            }
        } else {
            startDownload(context, url, title);
        }
    }

    private static void startDownload(Context context, String url, String title) {
        FileDownloadManager downloadMgr = FileDownloadManager.getInstance(context);
        // The returned id is the only handle to this download. It is saved at once so that later
        // updateApk calls and DownApkReceiver can find it.
        long downloadId = downloadMgr.enqueueDownload(url, title, "下载完成后点击打开");
        SharedPreferencesUtil.put(context, "download_sp", "downloadId", downloadId);
    }

    private static PackageInfo getArchiveInfo(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // This returns null when the file can't be parsed as a package; isNewerVersion treats null
        // as not installable.
        return pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
    }

    public static void installApk(Context context, Uri apkUri) {
        Intent install = new Intent(Intent.ACTION_VIEW);

        install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The flag is needed because context may not be an Activity, for example the context a
        // broadcast receiver gets. Starting an activity from such a context without it throws.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }

    /**
     * 下载的安装包是否比当前应用版本新，且版本号与目标版本一致
     *
     * @return true, 安装包是需要安装的新版本<br>
     * false, 安装包不可用，需要重新下载
     */
    private static boolean isNewerVersion(PackageInfo archiveInfo, Context context, int targetVersionCode) {
        if (archiveInfo != null) {
            PackageManager pm = context.getPackageManager();
            PackageInfo curInfo = null;
            String myPackageName = context.getPackageName();
            // Only an archive of this same package can count as an update.
            if (archiveInfo.packageName.equals(myPackageName)) {
                try {
                    curInfo = pm.getPackageInfo(myPackageName, PackageManager.GET_SIGNATURES);
                    // All conditions must hold. Example: with installed versionCode 5 and target
                    // 6, an archive at 6 with the same signature set passes. One at 7 fails the
                    // exact-target check, and one at 5 fails the newer check; both lead to a
                    // re-download. Signatures are compared as sets, so their order is irrelevant.
                    if (archiveInfo.versionCode > curInfo.versionCode &&
                            archiveInfo.versionCode == targetVersionCode &&
                            archiveInfo.signatures != null && curInfo.signatures != null &&
                            new HashSet<Signature>(Arrays.asList(curInfo.signatures))
                                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)))) {
                        return true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }

        return false;
    }

}
