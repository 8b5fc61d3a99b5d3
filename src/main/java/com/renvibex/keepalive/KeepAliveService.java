/*
 * Runs a bound Android service that moves itself to the foreground with an ongoing, low-importance
 * notification whose tap reopens a given activity. A client binds, takes the LocalBinder, gets the
 * service instance and calls startForegroundNotification with the activity class name, channel id,
 * icon, title and text. The method builds the notification, registers the channel on Android O and
 * later, and posts it through startForeground under id 10000. onDestroy removes that notification.
 */
package com.renvibex.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * 保活进程的service
 * 以前台服务的方式运行
 */

public class KeepAliveService extends Service {

    /**
     * Each client gets this same binder from onBind. Its getService returns this service object
     * directly, so it works only for clients in the same process.
     */
    public final LocalBinder binder = new LocalBinder();

    /**
     * 启动前台通知
     */
    public void startForegroundNotification(
            String activityClassName,
            String channelId,
            int appIconResId,
            String appName,
            String notyText) {
        // Any Throwable from resolving the icon, building the notification or calling
        // startForeground is caught and dropped, so callers get no signal on failure.
        try {
            // 点击通知时打开的页面
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName(this, activityClassName);
            intent.setComponent(componentName);
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target
            // activity forward and closes activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // 获取pendingIntent
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            // 构造Notification的Builder,兼容O的处理
            Bundle bundle = new Bundle();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), appIconResId))
                    .setSmallIcon(getApplicationInfo().icon)
                    .setTicker(appName)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(appName)
                    .setContentText(notyText)
                    .setContentIntent(pendingIntent)
                    .setExtras(bundle)
                    .setAutoCancel(false)
                    .setOngoing(true);


            //判断API版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;

                // The channel id is also used as its visible name, and low importance shows the
                // notification without sound. Creating a channel that already exists is allowed,
                // so repeated calls do not fail here.
                NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                channel.enableLights(false);
                channel.setShowBadge(false);

                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
            }

            // 获取notification
            Notification notification = mBuilder.build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;//标记为持续进行中的通知
            // 设置为前台服务
            startForeground(10000, notification);
        } catch (Throwable e) {

        }

    }

    /**
     * 返回服务
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 绑定服务类
     */
    public class LocalBinder extends Binder {
        public KeepAliveService getService() {
            return KeepAliveService.this;
        }

    }

    /**
     * 服务创建
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 服务销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification posted under id 10000.
        this.stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }
}
