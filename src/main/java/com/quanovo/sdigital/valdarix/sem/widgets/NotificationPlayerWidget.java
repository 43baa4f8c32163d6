/*
 * Builds and posts one ongoing media-player notification with play, back and next buttons. The
 * constructor creates the builder and wraps three broadcast intents, with actions
 * com.valdarix.sem.ACTION_PLAY, ACTION_BACK and ACTION_NEXT, as PendingIntents tied to the buttons
 * of a RemoteViews layout. A tap on the notification opens NowPlayingActivity. On Jelly Bean and
 * later the RemoteViews is the expanded bigContentView with song and artist text; older versions
 * use a smaller layout as the content view. The update and default methods edit the shared
 * remoteView, then post through showNotificationForever, which uses id 1, so each post replaces
 * the last.
 */
package com.quanovo.sdigital.valdarix.sem.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.quanovo.sdigital.valdarix.sem.activities.NowPlayingActivity;
import com.valdarix.sem.R;

public class NotificationPlayerWidget {
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;
    private RemoteViews remoteView;
    private Notification notification;
    private Context context;

    private String song;
    private String message;
    private Uri imageUri;

    @SuppressLint("NewApi")
    public NotificationPlayerWidget(Activity activity) {
        notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // The application context is kept rather than the activity; it is used later to open album
        // image uris.
        context = activity.getApplicationContext();

        // Create a builder object
        builder = new NotificationCompat.Builder(activity);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle("SDigital");
        builder.setContentText("Media Player");

        // Register PendingIntent's to broadcast receivers
        Intent playIntent = new Intent("com.valdarix.sem.ACTION_PLAY");
        // All three use request code 0 and differ only by action, so they stay separate
        // PendingIntents. FLAG_CANCEL_CURRENT cancels any earlier one with the same action, so
        // building a new widget invalidates buttons from a previous one.
        PendingIntent pendingPlayIntent = PendingIntent.getBroadcast(activity, 0, playIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent backIntent = new Intent("com.valdarix.sem.ACTION_BACK");
        PendingIntent pendingBackIntent = PendingIntent.getBroadcast(activity, 0, backIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Intent nextIntent = new Intent("com.valdarix.sem.ACTION_NEXT");
        PendingIntent pendingNextIntent = PendingIntent.getBroadcast(activity, 0, nextIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Show up desired UI depend on platform
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            initPlayerWidgetForHigherVersion(activity, pendingPlayIntent, pendingBackIntent, pendingNextIntent);
        } else {
            initPlayerWidgetForLowerVersion(activity, pendingPlayIntent, pendingBackIntent, pendingNextIntent);
            // Before Jelly Bean the small layout replaces the whole content view; on later
            // versions the layout is attached after build as bigContentView.
            builder.setContent(remoteView);
        }

        // Intent for Media Player activity
        Intent notificationIntent = new Intent(activity, NowPlayingActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP removes activities above NowPlayingActivity if it is already in the task,
        // instead of stacking another copy.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(activity, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(pendingNotificationIntent);
        builder.setPriority(Notification.PRIORITY_MAX);

        notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // bigContentView is set on the built Notification, not on the builder, so it has to be
            // attached again after every build, as the update method does.
            notification.bigContentView = remoteView;
        }
    }

    /**
     * Show up lower desired UI that matching with less lower platforms
     */
    private void initPlayerWidgetForLowerVersion(Activity activity, PendingIntent pendingPlayIntent, PendingIntent pendingBackIntent, PendingIntent pendingNextIntent) {
        remoteView = new RemoteViews(activity.getPackageName(), R.layout.layout_notification_mediaplayer);
        remoteView.setOnClickPendingIntent(R.id.layout_notification_mediaplayer_imageButton_play, pendingPlayIntent);
        remoteView.setOnClickPendingIntent(R.id.layout_notification_mediaplayer_imageButton_back, pendingBackIntent);
        remoteView.setOnClickPendingIntent(R.id.layout_notification_mediaplayer_imageButton_next, pendingNextIntent);
    }

    /**
     * Show up big desired UI that matching with higher platforms
     */
    private void initPlayerWidgetForHigherVersion(Activity activity, PendingIntent pendingPlayIntent, PendingIntent pendingBackIntent, PendingIntent pendingNextIntent) {
        remoteView = new RemoteViews(activity.getPackageName(), R.layout.layout_notifcation_mediaplayer_big);
        remoteView.setOnClickPendingIntent(R.id.layout_notification_mediaplayer_big_imageButton_play, pendingPlayIntent);
        remoteView.setOnClickPendingIntent(R.id.layout_notification_mediaplayer_big_imageButton_back, pendingBackIntent);
        remoteView.setOnClickPendingIntent(R.id.layout_notification_mediaplayer_big_imageButton_next, pendingNextIntent);
    }

    /**
     * Change Play button state
     *
     * @param isPlaying
     */
    private void updatePlayButton(boolean isPlaying) {
        // Uses the same version test as the constructor, so the id always belongs to the layout
        // that was actually inflated.
        int playButtonId = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            playButtonId = R.id.layout_notification_mediaplayer_big_imageButton_play;
        } else {
            playButtonId = R.id.layout_notification_mediaplayer_imageButton_play;
        }

        // Change Play or Pause icon programmatically
        if (isPlaying) {
            // While playing, the button shows the pause icon; otherwise it shows the play icon.
            remoteView.setImageViewResource(playButtonId, R.drawable.btn_pause);
        } else {
            remoteView.setImageViewResource(playButtonId, R.drawable.btn_play);
        }
    }

    /**
     * Update notification Widget with new information
     *
     * @param song
     * @param message
     * @param imageUri
     * @param isPlaying
     */
    @SuppressLint("NewApi")
    public void updateNotficationPlayerWidget(String song, String message, Uri imageUri, boolean isPlaying) {
        this.song = song;
        this.message = message;
        this.imageUri = imageUri;

        int imageViewId = 0;
        // Only the big layout has song and artist text views; on older versions just the album
        // image is changed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageViewId = R.id.layout_notification_mediaPlayer_big_imageView_album;
            remoteView.setTextViewText(R.id.layout_notification_mediaplayer_big_textView_song, song);
            remoteView.setTextViewText(R.id.layout_notification_mediaplayer_big_textView_artistAlbum, message);
        } else {
            imageViewId = R.id.layout_notification_mediaPlayer_imageView_album;
        }

        // Try to load album Uri, if not, just show default image. The notification reads the image
        // only when it is drawn, so it is opened here first to see that it can be read.
        try {
            // The stream is opened and closed only to check that the uri can be read. Any
            // exception, such as a missing or unreadable uri, falls back to app_icon.
            context.getContentResolver().openInputStream(imageUri).close();
            remoteView.setImageViewUri(imageViewId, imageUri);
        } catch (Exception e) {
            // Just get default icon
            e.printStackTrace();
            remoteView.setImageViewResource(imageViewId, R.drawable.app_icon);
        }

        // Update content in simple notification player
        builder.setContentTitle(song);
        builder.setContentText(message);
        // Rebuilding applies the new title and text and yields a fresh Notification, so the big
        // view must be reattached.
        notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = remoteView;
        }
        // This runs after build but edits the same remoteView the notification points to, which is
        // only sent when notify is called, so the icon change is still posted.
        updatePlayButton(isPlaying);

        showNotificationForever();
    }

    // Show the default notification player widget
    public void showDefaultNotifcation() {
        // Resets only the big layout's text and the album image. It neither rebuilds nor changes
        // the play icon, so the builder's title and text keep their last values.
        int imageViewId = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageViewId = R.id.layout_notification_mediaPlayer_big_imageView_album;
            remoteView.setTextViewText(R.id.layout_notification_mediaplayer_big_textView_song, "Unknown");
            remoteView.setTextViewText(R.id.layout_notification_mediaplayer_big_textView_artistAlbum, "Artist - Album");
        } else {
            imageViewId = R.id.layout_notification_mediaPlayer_imageView_album;
        }

        remoteView.setImageViewResource(imageViewId, R.drawable.app_icon);
        showNotificationForever();
    }


    // Show up notification player widget and make sure that it can not be cleared by user
    public void showNotificationForever() {
        // Mark this widget as not clearable
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Show notification player widget using notification manager
        notificationManager.notify(1, notification);
    }
}
