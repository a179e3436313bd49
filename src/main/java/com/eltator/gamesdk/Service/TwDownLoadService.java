/*
 * Started service that downloads one update file and then offers it for install. onStartCommand
 * reads the URL extra and downloads on a new thread. It then hands the file to the main thread,
 * which opens the installer on success and stops this start either way.
 */
package com.eltator.gamesdk.Service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.eltator.gamesdk.net.net.HttpUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update named by the extra downloadTaskId and offers it for install.
 */
public class TwDownLoadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The extra named downloadTaskId carries the URL to download.
        final String url = intent.getStringExtra("downloadTaskId");
        // Network I/O may not run on the main thread, so the download runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(url);
                // startActivity and stopSelf are moved back to the main looper after the download.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                            // Service context.
                            startActivity(new Intent(Intent.ACTION_VIEW)
                                    .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        // stopSelf(startId) stops the service only if no later start has arrived,
                        // so a second download keeps it alive.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        // Not sticky: if the process is killed, the service is not restarted and the download is
        // dropped.
        return START_NOT_STICKY;
    }

    private File download(String url) {
        // getExternalFilesDir returns null when external storage is unavailable, in which case the
        // cache directory is used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file takes the URL's last path segment, so ".../update/game.apk" is saved as
        // game.apk, replacing any earlier file of that name.
        File file = new File(dir != null ? dir : getCacheDir(), Uri.parse(url).getLastPathSegment());
        try {
            // The connection opens the address serverUrl derives from the URL, while the file name
            // above comes from the URL as given.
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtility.serverUrl(url)).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, so the loop ends when no bytes remain.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            return file;
        } catch (Exception e) {
            Log.e("eltator", "download " + url + " failed", e);
            // Null tells the main-thread step to skip the installer and only stop.
            return null;
        }
    }
}
