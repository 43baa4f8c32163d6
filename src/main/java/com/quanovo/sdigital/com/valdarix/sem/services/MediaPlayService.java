/*
 * Runs as an Android background service that watches audio outputs, audio focus and media-button,
 * notification and Bluetooth broadcasts, and drives the shared MediaPlayManager. A static receiver
 * turns headset, Bluetooth connection and key events into output-device updates, pauses and track
 * changes, then tells at most one registered listener of each kind. A HandlerThread runs a polling
 * Runnable that, while music plays and none of the app's screens is active, moves to the next
 * track or repeats once a song reaches its end. Static fields tie the receiver to the service, and
 * they are filled in by onCreate through initProperties.
 */
package com.quanovo.sdigital.com.valdarix.sem.services;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.quanovo.sdigital.valdarix.sem.activities.ChooseProfileActivity;
import com.quanovo.sdigital.valdarix.sem.activities.HistoryWebActivity;
import com.quanovo.sdigital.valdarix.sem.activities.MusicLibraryActivity;
import com.quanovo.sdigital.valdarix.sem.activities.NowPlayingActivity;
import com.quanovo.sdigital.valdarix.sem.activities.SelectDeviceCategoryActivity;
import com.quanovo.sdigital.valdarix.sem.activities.SelectYourDeviceActivity;
import com.valdarix.sem.managers.MediaPlayManager;

public class MediaPlayService extends Service {

    public static final String SERVICE_NAME = "SDigiatal Media Play Service";

    public static boolean IS_ACTIVITY_ACTIVE = false;

    private MediaPlayServiceHandler mServiceHandler;

    /**
     * Static so the static receiver methods can reach them; both are assigned only in
     * initProperties.
     */
    private static MediaPlayManager mediaPlayManager;
    private static AudioManager audioManager;
    private Runnable musicPlayingRunnable;
    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    private ComponentName eventReceiver;
    /**
     * Read when audio focus comes back: while it is true, regaining focus does not resume
     * playback.
     */
    public static boolean userDidManuallyPauseMusic;

    /**
     * Track which output is believed connected; a Bluetooth disconnect checks isHeadsetOn to
     * choose between HEADSET and SPEAKER.
     */
    private static boolean isHeadsetOn;
    private static boolean isBluetoothOn;

    /**
     * Single-slot listeners: each setter replaces the previous one, and every call site checks for
     * null, so passing null silences callbacks.
     */
    private static OnAudioOutputDeviceChangeListener onAudioOutputDeviceChangeListener;
    private static NotificationPlayerListener notificationPlayerListener;

    private static AudioOutputDeviceReceiver audioOutputDeviceReceiver;

    /**
     * Receives both the broadcasts registered in onCreate and media-button intents routed to this
     * component through the ComponentName built in initProperties.
     */
    public static class AudioOutputDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("OutputReceiver", "Action: " + intent.getAction());
            if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
                // Headset plug received.

                handleHeadsetState(intent);

            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

                handleBluetoothState(intent);

            } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED) ||
                    intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                //Bluetooth state changed
                handleBluetoothConnection(intent);
            } else if (intent.getAction().equals("com.valdarix.sem.ACTION_PLAY")) {

                //Start Playing

                if (mediaPlayManager.isPlaying()) {
                    // Toggle: pause if playing, otherwise play, then notify the notification
                    // listener.
                    mediaPlayManager.manualPause();
                } else {
                    mediaPlayManager.play(context);
                }

                if (notificationPlayerListener != null)
                    notificationPlayerListener.onPlayerWidgetPlayClicked();

            } else if (intent.getAction().equals("com.valdarix.sem.ACTION_BACK")) {
                //Play Previous Song
                mediaPlayManager.playPreviousSong();

                if (notificationPlayerListener != null)
                    notificationPlayerListener.onPlayerWidgetBackClicked();
            } else if (intent.getAction().equals("com.valdarix.sem.ACTION_NEXT")) {

                //Play Next Song

                mediaPlayManager.playNextSong(true);


                if (notificationPlayerListener != null)
                    notificationPlayerListener.onPlayerWidgetNextClicked();
            } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {

                // Media-button intents carry the pressed key as a KeyEvent extra.
                KeyEvent event = intent
                        .getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // A press sends ACTION_DOWN and then ACTION_UP; acting only on DOWN makes each
                // press count once.
                boolean keyPressed = (event.getAction() == KeyEvent.ACTION_DOWN);

                if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == event.getKeyCode() && keyPressed) {

                    if (mediaPlayManager.isPlaying()){
                        mediaPlayManager.manualPause();
                    }
                    else{
                        mediaPlayManager.play(context);
                    }

                    // Only play/pause tells the output listener; next and previous change the
                    // track without a callback.
                    if (onAudioOutputDeviceChangeListener != null)
                        onAudioOutputDeviceChangeListener.onHeadsetPlayPausePressed();

                } else if (KeyEvent.KEYCODE_MEDIA_NEXT == event.getKeyCode() && keyPressed) {

                    mediaPlayManager.playNextSong(true);

                } else if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == event.getKeyCode() && keyPressed) {

                    mediaPlayManager.playPreviousSong();
                }
            }
        }
    }

    public MediaPlayService() {
        super();
    }

    /**
     * Runs on the HandlerThread's looper, so the polling Runnable and its MediaPlayManager calls
     * happen off the main thread.
     */
    private final class MediaPlayServiceHandler extends Handler {

        public MediaPlayServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Each start message schedules one run 500 ms later; after that the Runnable
            // reschedules itself only while music keeps playing in the background.
            MediaPlayServiceHandler.this.postDelayed(musicPlayingRunnable, 500);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Handle output receiver
        audioOutputDeviceReceiver = new AudioOutputDeviceReceiver();

        // Setup the filter with the intent you are interested.
        IntentFilter filter = new IntentFilter(
                "android.intent.action.HEADSET_PLUG");

        // One receiver instance is registered under several filters, and onDestroy removes every
        // registration with a single unregisterReceiver call.
        registerReceiver(audioOutputDeviceReceiver,
                filter);

        filter = new IntentFilter(
                "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");

        registerReceiver(audioOutputDeviceReceiver,
                filter);

        filter = new IntentFilter(
                "android.intent.action.MEDIA_BUTTON");

        registerReceiver(audioOutputDeviceReceiver,
                filter);

        // ACL connect and disconnect events feed handleBluetoothConnection.
        IntentFilter bluetoothReceiverFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetoothReceiverFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        registerReceiver(audioOutputDeviceReceiver, bluetoothReceiverFilter);
        registerReceiver(audioOutputDeviceReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));

        // Dedicated thread for polling; onDestroy quits its looper.
        HandlerThread thread = new HandlerThread(SERVICE_NAME);
        thread.start();

        mServiceHandler = new MediaPlayServiceHandler(thread.getLooper());

        // Must run after mServiceHandler exists, since the Runnable created there posts to it.
        initProperties();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws if the receiver is not registered; the catch lets the rest of
        // the teardown still run.
        try {
            unregisterReceiver(audioOutputDeviceReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The polling thread, the focus and the media buttons end with the service.
        mServiceHandler.removeCallbacksAndMessages(null);
        mServiceHandler.getLooper().quit();
        audioManager.abandonAudioFocus(afChangeListener);
        audioManager.unregisterMediaButtonEventReceiver(eventReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start request becomes a message carrying its start id, which begins a polling
        // cycle.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }


    @Override
    public void onTaskRemoved(Intent rootIntent){
        // When the user removes the app's task, the service stops and all of this app's
        // notifications, including any player notification, are cleared.
        stopSelf();
        //Notification manager
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * True if any of the six listed activities reports IS_ACTIVE; the polling Runnable only
     * advances songs when this is false.
     */
    protected boolean appIsInForeground() {

        boolean bret = SelectDeviceCategoryActivity.IS_ACTIVE;

        bret = bret || (ChooseProfileActivity.IS_ACTIVE);

        bret = bret || (MusicLibraryActivity.IS_ACTIVE);

        bret = bret || (NowPlayingActivity.IS_ACTIVE);

        bret = bret || (SelectYourDeviceActivity.IS_ACTIVE);

        bret = bret || (HistoryWebActivity.IS_ACTIVE);

        return bret;
    }

    private void initProperties() {
        // Sets the static fields, requests audio focus, seeds the output flags from the manager
        // and builds the polling Runnable.
        mediaPlayManager = MediaPlayManager.getInstance();

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Names the static receiver class so the system can deliver media-button intents to it.
        eventReceiver = new ComponentName(this, AudioOutputDeviceReceiver.class);

        afChangeListener =
                new AudioManager.OnAudioFocusChangeListener() {
                    public void onAudioFocusChange(int focusChange) {

                        // Transient loss pauses only if playing; permanent loss pauses
                        // unconditionally; regaining focus resumes only when not playing and not
                        // paused by the user.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            // Pause playback

                            if (mediaPlayManager.isPlaying())
                                mediaPlayManager.pause();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                            // Resume playback

                            if (!mediaPlayManager.isPlaying() && !userDidManuallyPauseMusic)
                                mediaPlayManager.play(MediaPlayService.this);

                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {

                            mediaPlayManager.pause();
                        }
                    }
                };

        // Request audio focus for playback
        int result = audioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        // Media buttons are routed to this service only when focus is actually granted.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioManager.registerMediaButtonEventReceiver(eventReceiver);
        }

        // Output device is stored as a string: BLUETOOTH and HEADSET each set their flag, and any
        // other value, such as SPEAKER, clears both.
        if (mediaPlayManager.getCurrentOutputDevice().equals("BLUETOOTH"))
            isBluetoothOn = true;

        if (mediaPlayManager.getCurrentOutputDevice().equals("HEADSET"))
            isHeadsetOn = true;

        if (!mediaPlayManager.getCurrentOutputDevice().equals("HEADSET")
                && !mediaPlayManager.getCurrentOutputDevice().equals("BLUETOOTH")) {
            isBluetoothOn = false;
            isHeadsetOn = false;
        }

        // Does nothing unless the playlist is non-empty, the app is in the background and music is
        // playing; in that case handleMusicPlayingWhenIsPlaying keeps the loop going.
        musicPlayingRunnable = new Runnable() {
            @Override
            public void run() {

                if (mediaPlayManager != null && mediaPlayManager.playList() != null && mediaPlayManager.playList().size() > 0)
                    if (!appIsInForeground()) {

                        if (mediaPlayManager.isPlaying()) {
                            handleMusicPlayingWhenIsPlaying();
                        }

                    }
            }
        };
    }

    private void handleMusicPlayingWhenIsPlaying() {
        // End of song is position at or past duration, so position 180000 with duration 180000
        // counts as finished. Repeat-one replays via play; otherwise playNextSong(false) advances.
        if (mediaPlayManager.getSongPosition() >= mediaPlayManager.getSongDuration()) {
            if (mediaPlayManager.repeatOneEnabled())
                mediaPlayManager.play(MediaPlayService.this);
            else if (mediaPlayManager.repeatAllEnabled())
                mediaPlayManager.playNextSong(false);
            else mediaPlayManager.playNextSong(false);
        }
        // Polls every second while music plays in the background; when a run skips this call, the
        // cycle stops until the next start command.
        mServiceHandler.postDelayed(musicPlayingRunnable, 1000);
    }

    private static void handleHeadsetState(Intent intent) {
        // A missing "state" extra gives -1, which falls into the default branch and is treated as
        // an unplug.
        int state = intent.getIntExtra("state", -1);
        Log.d("OutputReceiver", "Headset State: " + state);
        switch (state) {
            case 1:
                //HeadSet plugin
                isHeadsetOn = true;
                mediaPlayManager.setCurrentOutputDevice("HEADSET");
                mediaPlayManager.setDesiredOutputDevice("HEADSET");

                if (mediaPlayManager.isPlaying()) {

                }


                if (onAudioOutputDeviceChangeListener != null) {
                    onAudioOutputDeviceChangeListener.onHeadsetPlug();
                }
                break;

            // Any state other than 1 counts as unplugged; the output then falls back to Bluetooth
            // or the speaker.
            default:
                //HeadSet plugout
                isHeadsetOn = false;

                handleBluetoothIfHeadsetNotPlugIn();

                if (onAudioOutputDeviceChangeListener != null) {
                    onAudioOutputDeviceChangeListener.onHeadsetUnPlug();
                }
                break;
        }


    }

    /**
     * Picks Bluetooth if A2DP is on, otherwise the speaker. Only the Bluetooth case updates the
     * desired device, so a speaker fallback can leave desired and current apart.
     */
    private static void handleBluetoothIfHeadsetNotPlugIn() {
        //Headset is not plugged in.
        if (audioManager.isBluetoothA2dpOn()) {
            //Bluetoothe is ON
            Log.d("OutputReceiver", "Bluetooth State: On");
            isBluetoothOn = true;
            mediaPlayManager.setCurrentOutputDevice("BLUETOOTH");
            mediaPlayManager.setDesiredOutputDevice("BLUETOOTH");


        } else {
            //Bluetoothe is OFF
            Log.d("OutputReceiver", "Bluetooth State: Off");
            isBluetoothOn = false;
            mediaPlayManager.setCurrentOutputDevice("SPEAKER");

        }

        // Mismatch pauses playback. Example: desired HEADSET, headset unplugged, A2DP off, so
        // current becomes SPEAKER, which differs from HEADSET, and playing music pauses.
        if (!mediaPlayManager.getDesiredOutputDevice().equals(mediaPlayManager.getCurrentOutputDevice())) {
            if (mediaPlayManager.isPlaying()) {
                mediaPlayManager.pause();
            }
        } else {
            if (mediaPlayManager.isPlaying()) {

            }
        }
    }

    private static void handleBluetoothState(Intent intent) {
        // Reads the adapter state, defaulting to BluetoothAdapter.ERROR when the extra is absent;
        // neither ON nor OFF changes any state here.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.ERROR);
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                break;
            case BluetoothAdapter.STATE_ON:
                break;
        }

    }

    /**
     * ACTION_ACL_CONNECTED makes Bluetooth both current and desired; any other action reaching
     * this method is handled as a disconnect.
     */
    private static void handleBluetoothConnection(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Log.d("OutputReceiver", "Bluetooth Device: " + device);

        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            isBluetoothOn = true;
            mediaPlayManager.setCurrentOutputDevice("BLUETOOTH");
            mediaPlayManager.setDesiredOutputDevice("BLUETOOTH");

            if (mediaPlayManager.isPlaying()) {

            }


            if (onAudioOutputDeviceChangeListener != null)
                onAudioOutputDeviceChangeListener.onBluetoothConnected();
        } else {
            isBluetoothOn = false;

            // With a headset still plugged in, HEADSET becomes both current and desired, so no
            // pause follows. Without one, current becomes SPEAKER, and if desired was BLUETOOTH
            // the mismatch below pauses playback.
            if (!isHeadsetOn) {
                mediaPlayManager.setCurrentOutputDevice("SPEAKER");
            } else {
                Log.d("OutputReceiver", "Bluetooth State: On");
                mediaPlayManager.setCurrentOutputDevice("HEADSET");
                mediaPlayManager.setDesiredOutputDevice("HEADSET");
            }

            if (!mediaPlayManager.getDesiredOutputDevice().equals(mediaPlayManager.getCurrentOutputDevice())) {
                if (mediaPlayManager.isPlaying()) {
                    mediaPlayManager.pause();
                }
            } else {
                if (mediaPlayManager.isPlaying()) {

                }
            }


            if (onAudioOutputDeviceChangeListener != null)
                onAudioOutputDeviceChangeListener.onBluetoothDisconnected();
        }
    }

    /**
     * Callbacks for output changes and the headset play/pause key, all called from the receiver
     * after the manager has been updated.
     */
    public interface OnAudioOutputDeviceChangeListener {

        void onBluetoothConnected();

        void onBluetoothDisconnected();

        void onHeadsetPlug();

        void onHeadsetUnPlug();

        void onHeadsetPlayPausePressed();
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public static void setOnAudioOutputDeviceChangeListener(OnAudioOutputDeviceChangeListener listener) {
        onAudioOutputDeviceChangeListener = listener;
    }

    /**
     * Callbacks for the notification player's play, back and next actions, each fired after the
     * matching manager call.
     */
    public interface NotificationPlayerListener {
        void onPlayerWidgetPlayClicked();

        void onPlayerWidgetBackClicked();

        void onPlayerWidgetNextClicked();
    }

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public static void setNotificationPlayerListener(NotificationPlayerListener listener) {
        notificationPlayerListener = listener;
    }
}
