/*
 * Downloads an APK described by a JSON "desc" extra holding "url" and "name", through the system
 * DownloadManager, to a timestamped file under Constant.cacheApp. The JSON, with the chosen
 * "filename" added, is stored under its download id. When a completion broadcast arrives for a
 * stored id, the service broadcasts ACTION_DOWNLOAD_OVER with the url and opens the package
 * installer on the file. The completion receiver lives from onCreate to onDestroy, so only
 * downloads finishing while the service runs are handled.
 */
package com.talteto.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.util.SparseArray;

import com.talteto.util.Constant;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {

    public static final String ACTION_DOWNLOAD_OVER = "download_complete";

    private DownloadManager mDownloadManager = null;
    private BroadcastReceiver mDownloadReceiver = null;
    /**
     * Keyed by the download id cast to int; put and get use the same cast, so lookups match.
     */
    private SparseArray<JSONObject> mDownloadArray;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        mDownloadArray = new SparseArray<JSONObject>();
        mDownloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A missing extra gives -1, which matches no stored entry, so the broadcast is
                // ignored.
                long id = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                if (mDownloadArray.get((int) id) != null) {

                    JSONObject desc = mDownloadArray.get((int) id);
                    try {
                        String url = desc.getString("url");
                        // 发送广播给UI线程，此处可用注册的广播接收者
                        Intent intentComp = new Intent(ACTION_DOWNLOAD_OVER);
                        intentComp.putExtra("url", url);
                        // ACTION_DOWNLOAD_OVER is a plain string action, so any registered
                        // receiver can react to it.
                        getApplicationContext().sendBroadcast(intentComp);

                        // 下载完成的应用安装文件路径
                        String fileName = desc.getString("filename");

                        Intent inStall = new Intent(Intent.ACTION_VIEW);
                        inStall.setDataAndType(
                                Uri.fromFile(new File(fileName)),
                                "application/vnd.android.package-archive");
                        // The flag is needed because the activity is started from a service
                        // context.
                        inStall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(inStall);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        registerReceiver(mDownloadReceiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDownloadReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downLoadDesc;
        // A null intent, as on a restart of the service, starts no download.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        downLoadDesc = intent.getStringExtra("desc");
        startDownLoad(downLoadDesc);
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(9)
    public void startDownLoad(String desc) {
        try {

            // Invalid JSON or a missing "url" or "name" key throws, is printed by the catch, and
            // nothing is queued.
            JSONObject downinfo = new JSONObject(desc);
            // 临时文件路径
            String tempString = getDownLoadTempString(this);

            // An unwritable cache directory gives null and the request is skipped.
            if (tempString != null) {

                Uri uri = Uri.parse(downinfo.getString("url"));

                DownloadManager.Request req = new DownloadManager.Request(uri);

                req.setTitle(downinfo.getString("name"));

                File tempapk = new File(tempString);
                req.setDestinationUri(Uri.fromFile(tempapk));

                long downid = mDownloadManager.enqueue(req);
                // 添加文件路径
                downinfo.put("filename", tempString);

                mDownloadArray.put((int) downid, downinfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* 判断SD卡上的文件夹是否存在 */
    public static String getDownLoadTempString(Context context) {

        // Creates the directory if absent, then returns a new path such as <dir>/<current
        // millis>.apk, or null when the directory cannot be written.
        File xiangmiandashidirectory = new File(Constant.cacheApp);

        if (!xiangmiandashidirectory.exists()) {
            xiangmiandashidirectory.mkdirs();
        }

        if (!xiangmiandashidirectory.canWrite()) {

            return null;
        } else {

            return xiangmiandashidirectory.getAbsolutePath() + "/"
                    + System.currentTimeMillis() + ".apk";
        }
    }

}
