package com.eltator.gamesdk.Service;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
/** SKELETON */
public class TwDownLoadService extends Service {
    @Override public IBinder onBind(Intent intent) { return null; }
}
