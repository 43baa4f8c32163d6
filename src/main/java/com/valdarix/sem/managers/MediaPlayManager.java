/*
 * Plays a queue of SongFile entries through native audio methods from three libraries loaded when
 * the class initialises, and keeps the Java-side queue, shuffle and repeat flags and current track
 * in step with them. The queue starts as a copy of the selected tracks in SelectionManager.
 * shuffle, updatePLayList and playList(ArrayList) replace or reorder it, and
 * findCurrentSongInPlayList then finds the current track again. Track loads go through
 * setSongFile, which opens a content URI and passes its file descriptor to the native side;
 * setPlayingState then passes the isPlaying flag down. scanSongFiles fills SelectionManager's
 * library and named playlists from MediaStore.
 */
package com.valdarix.sem.managers;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.quanovo.sdigital.valdarix.sem.widgets.NotificationPlayerWidget;
import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.com.valdarix.sem.services.MediaPlayService;
import com.quanovo.sdigital.com.valdarix.sem.utils.MyApp;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Single shared instance, created by getInstance, so the queue, flags and current track are the
 * same for every caller.
 */
public class MediaPlayManager extends BaseManager {
    public final static String TEXT_HEADSET = "HEADSET";
    public final static String TEXT_SPEAKER = "SPEAKER";
    public final static String TEXT_BLUETOOTH = "BLUETOOTH";

    static {
        // Runs once when the class initialises, before any native method declared below can be
        // called; the libraries load in the order written.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("DPS");
            System.loadLibrary("music");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static MediaPlayManager instance;
    /**
     * Static and shared across calls: set when play() is granted audio focus, and cleared by the
     * focus listener on any focus change.
     */
    private static boolean haveFocus = false;
    /**
     * The intended play state. Most transport methods end by passing it to setPlayingState, so the
     * native side follows it.
     */
    private boolean isPlaying = false;
    private boolean isShuffleOn = false;
    private boolean isRepeatAllOn = false;
    private boolean isRepeatOneOn = false;
    public boolean muted;
    /**
     * Field initialisers run in the order written, so selectionManager is already set when
     * playList is built on the next line.
     */
    private SelectionManager selectionManager = SelectionManager.getInstance();
    /**
     * A snapshot of the tracks selected when the instance is created. Later selection changes
     * reach the queue only through shuffle(false) or updatePLayList.
     */
    public ArrayList<SongFile> playList = (ArrayList<SongFile>)selectionManager.getSelectedSongFiles().clone();
    private SongFile currentSong = null;
    /**
     * Stays null until a profile is recorded by initializeDPSWithProfile or setDPSProfile.
     */
    private String currentDPSProfile = null;
    /**
     * Both output-device strings are only stored and returned here; nothing in this class reads
     * them to route audio.
     */
    private String outputDevice = "";
    private String desiredOutputDevice = "";

    /**
     * Index of currentSong in playList. The navigation methods and findCurrentSongInPlayList keep
     * it in step after the queue changes.
     */
    private int currentSongPositionInPlayList = 0;
    private NotificationPlayerWidget notificationPlayerWidget;
    /**
     * True while the native side has currentSong loaded. play() checks it so a paused track
     * resumes instead of being reloaded from the start.
     */
    private boolean songFileIsSet = false;

    private MediaPlayManager() {
    }

    /**
     * Only the first call creates the widget; later calls keep the existing one, even when they
     * pass a different activity.
     */
    public void initializeNotificationPlayerWidget(Activity mainActivity) {
        if (notificationPlayerWidget == null)
            notificationPlayerWidget = new NotificationPlayerWidget(mainActivity);
    }

    /**
     * Passes the current isPlaying flag along, so the widget shows the play or pause state as it
     * is at the moment of the call.
     */
    public void updateNotficationPlayerWidget(String songName, String songTitleSongAndAlbum, Uri songImageUri) {
        if (notificationPlayerWidget != null)
            notificationPlayerWidget.updateNotficationPlayerWidget(songName, songTitleSongAndAlbum, songImageUri, isPlaying);
    }

    public void showDefaultNotificationPlayerWidget() {
        if (notificationPlayerWidget != null)
            notificationPlayerWidget.showDefaultNotifcation();
    }

    public void showNotificationPlayerWidget() {
        if (notificationPlayerWidget != null)
            notificationPlayerWidget.showNotificationForever();
    }

    public static MediaPlayManager getInstance() {
        if (instance == null)
            instance = new MediaPlayManager();
        return instance;
    }

    /**
     * The && short-circuits: if the engine fails to start, the profile asset is not loaded. The
     * profile name is recorded only when both steps succeed.
     */
    public boolean initializeDPSWithProfile(AssetManager mgr, AudioManager am, String profileName) {
        boolean initialized = false;
        if (initializeDPS(mgr, am) && setDPSProfileAsset(mgr, profileName)) {
            initialized = true;
            currentDPSProfile = profileName;
        }
        return initialized;
    }

    /**
     * A failure in createEngine returns false at once. Otherwise the result depends only on
     * whether the stereo-widen asset loads.
     */
    public boolean initializeDPS(AssetManager mgr, AudioManager am) {
        boolean initialized = false;
        try {
            createEngine(MyApp.getContext(), "BAAPSEM.lic");
        } catch (Exception e) {
            return false;
        }
        if (setDPSStereoWidenProfileAsset(mgr, "stereo_widen.bswt")) {
            initialized = true;
        }
        return initialized;
    }

    /**
     * The name is recorded before the native call, so getDPSProfile returns it even if loading the
     * asset fails.
     */
    public boolean setDPSProfile(AssetManager mgr, String profileName) {
        currentDPSProfile = profileName;
        return setDPSProfileAsset(mgr, profileName);
    }

    public String getDPSProfile() {
        return currentDPSProfile;
    }

    public String getCurrentOutputDevice() {
        return outputDevice;
    }

    public String getDesiredOutputDevice() {
        return desiredOutputDevice;
    }

    public void setDesiredOutputDevice(String desiredOutputDevice) {
        this.desiredOutputDevice = desiredOutputDevice;
    }

    public void setCurrentOutputDevice(String output) {
        this.outputDevice = output;
    }

    /**
     * Asks the native side for its current state and changes it only on a mismatch, so repeated
     * calls with the same value do nothing.
     */
    public void enableDPSEffect(boolean enable) {
        if (!getDPSEnabled() && enable) {
            enableDPS();
        } else if (getDPSEnabled() && !enable) {
            disableDPS();
        }
    }

    /**
     * Flattening is only requested while the effect is on.
     */
    public void flattenDPSEffect() {
        if (getDPSEnabled())
            flattenDPS();
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean shuffleEnabled() {
        return isShuffleOn;
    }

    public boolean repeatAllEnabled() {
        return isRepeatAllOn;
    }

    public boolean repeatOneEnabled() {
        return isRepeatOneOn;
    }

    /**
     * Returns the live list, not a copy. Shuffling and updatePLayList change or clear this same
     * object while a caller may still hold it.
     */
    public ArrayList<SongFile> playList() {
        return playList;
    }

    /**
     * Turning shuffle off restores selection order from SelectionManager, and the current track's
     * place in it. This replaces any list set through playList(ArrayList).
     */
    public void shuffle(boolean shuffleOn) {
        // Reacts only to a change of state, so calling shuffle(true) while shuffle is already on
        // does not shuffle the list again.
        if (!isShuffleOn && shuffleOn) {
            shufflePlayList();
        } else if (isShuffleOn && !shuffleOn) {
            playList = (ArrayList<SongFile>)selectionManager.getSelectedSongFiles().clone();
            findCurrentSongInPlayList();
        }

        isShuffleOn = shuffleOn;
    }

    public void repeatAll(boolean repeatAllOn) {
        isRepeatAllOn = repeatAllOn;
    }

    public void repeatOne(boolean repeatOneOn) {
        isRepeatOneOn = repeatOneOn;
    }

    /**
     * Stores a shallow copy, so later adds or removes on the caller's list do not change the
     * queue. The current position is not recalculated.
     */
    public void playList(ArrayList<SongFile> updatedPlayList) {
        playList = (ArrayList<SongFile>)updatedPlayList.clone();
    }

    /**
     * Any focus change, including a transient loss, clears haveFocus and pauses playback. The next
     * play() then asks for focus again; while it is denied, play() leaves playback as it is.
     */
    public void play(final Context context) {
        if (!haveFocus)
        {
            // Focus is requested only when it is not already held. A fresh listener is registered
            // on each such request.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            AudioManager.OnAudioFocusChangeListener aml = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    haveFocus = false;
                    MediaPlayManager.this.pause();
                }
            };

            int result = am.requestAudioFocus(aml, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // Anything other than AUDIOFOCUS_REQUEST_GRANTED, including a delayed grant, counts as
            // denied, and the method returns without changing the play state.
            haveFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            System.out.println("$$$$$$$$$$$RESULT="+result);
            if (!haveFocus)
                return;
        }
        // Pauses the native side first, so any file reload below happens while playback is
        // stopped.
        setPlayingState(false);
        // With no current track the queue starts at index 0. An empty or null queue leaves
        // isPlaying false.
        if (currentSong == null) {
            if (playList != null && playList.size() > 0) {
                currentSong = playList.get(0);
                currentSongPositionInPlayList = 0;
                songFileIsSet = setSongFile(currentSong.getData().toString());
                isPlaying = songFileIsSet;
            } else {
                isPlaying = false;
            }
        } else {
            // With repeat-one on and a track already playing, the current file is reloaded so it
            // restarts. Otherwise it is loaded only if none is loaded yet, so a paused track
            // resumes where it stopped.
            if (isRepeatOneOn && isPlaying) {
                songFileIsSet = setSongFile(currentSong.getData().toString());
            } else if (!songFileIsSet) {
                songFileIsSet = setSongFile(currentSong.getData().toString());
            }
            isPlaying = songFileIsSet;
        }
        setPlayingState(isPlaying);
        if (currentSong != null)
            updateNotficationPlayerWidget(currentSong.getName(),
                    currentSong.getArtist() + " - " + currentSong.getAlbumName(), Uri.parse(currentSong.getAlbumImagePath()));
        // Clears the service's manual-pause flag that manualPause sets, because the user has asked
        // to play again.
        MediaPlayService.userDidManuallyPauseMusic = false;
    }

    /**
     * Loads the track at index, then calls play(). Because songFileIsSet is now true, play()
     * resumes the newly loaded file rather than reloading it, unless repeat-one is on while
     * playing.
     */
    public void playArbitrarySongInPlayList(int index, Context context) {
        if (playList != null && playList.size() > 0) {
            setPlayingState(false);
            currentSongPositionInPlayList = index;
            currentSong = playList.get(currentSongPositionInPlayList);
            songFileIsSet = setSongFile(currentSong.getData().toString());
            setPlayingState(isPlaying);
            setCurrentSong(playList.get(currentSongPositionInPlayList));
        }
        if (currentSong != null)
            updateNotficationPlayerWidget(currentSong.getName(),
                    currentSong.getArtist() + " - " + currentSong.getAlbumName(), Uri.parse(currentSong.getAlbumImagePath()));
        play(context);
    }

    /**
     * The native side is paused before the flag is cleared, and the widget is then refreshed with
     * isPlaying false so it shows the paused state.
     */
    public void pause() {
        setPlayingState(false);
        isPlaying = false;
        if (currentSong != null)
            updateNotficationPlayerWidget(currentSong.getName(), currentSong.getArtist()+" - "+currentSong.getAlbumName(), Uri.parse(currentSong.getAlbumImagePath()));
    }

    /**
     * Marks the pause as the user's own for MediaPlayService, unlike a pause caused by losing
     * audio focus. play() clears the mark.
     */
    public void manualPause() {
        MediaPlayService.userDidManuallyPauseMusic = true;
        pause();
    }

    /**
     * Moves to the next track and keeps the current play state. Past the end it wraps to index 0.
     * For example, with 3 tracks at position 2 it goes back to 0. On wrap-around, an automatic
     * advance keeps playing only if repeat-all is on, while a user press keeps the current state.
     */
    public void playNextSong(boolean userPressedNextButtonMannually) {
        if (playList != null && playList.size() > 0) {
            setPlayingState(false);
            if (currentSongPositionInPlayList + 1 < playList.size()) {
                currentSongPositionInPlayList++;
                currentSong = playList.get(currentSongPositionInPlayList);
                songFileIsSet = setSongFile(currentSong.getData().toString());
                setPlayingState(isPlaying);
            } else {
                currentSongPositionInPlayList = 0;
                currentSong = playList.get(currentSongPositionInPlayList);
                if (!userPressedNextButtonMannually) {
                    if (isRepeatAllOn) {
                        isPlaying = true;
                    } else {
                        isPlaying = false;
                    }
                }
                songFileIsSet = setSongFile(currentSong.getData().toString());
                setPlayingState(isPlaying);
            }
        }
        if (currentSong != null)
            updateNotficationPlayerWidget(currentSong.getName(), currentSong.getArtist()+" - "+currentSong.getAlbumName(), Uri.parse(currentSong.getAlbumImagePath()));
    }

    public void playPreviousSong() {
        setPlayingState(false);
        // Restarts the current track once its position reaches duration/75; before that it steps
        // back a track. For example, with a duration of 300000 the threshold is 4000: position
        // 5000 seeks to 0, while position 3000 moves to the previous track.
        if (getPosition() >= getDuration()/75 && getPosition() > 0) {
            seekTo(0);
            setPlayingState(isPlaying);
        } else if (playList != null && playList.size() > 0) {
            if (currentSongPositionInPlayList - 1 >= 0) {
                currentSongPositionInPlayList--;
                currentSong = playList.get(currentSongPositionInPlayList);
                songFileIsSet = setSongFile(currentSong.getData().toString());
            } else {
                // Stepping back from index 0 wraps to the last entry.
                currentSongPositionInPlayList = playList.size()-1;
                currentSong = playList.get(currentSongPositionInPlayList);
                songFileIsSet = setSongFile(currentSong.getData().toString());
            }
            setPlayingState(isPlaying);
        }
        if (currentSong != null)
            updateNotficationPlayerWidget(currentSong.getName(), currentSong.getArtist()+" - "+currentSong.getAlbumName(), Uri.parse(currentSong.getAlbumImagePath()));
    }

    /**
     * Shuffles the queue object in place and then finds the current track's new index. If the
     * track is not found, playback is stopped.
     */
    private void shufflePlayList() {
        if (playList != null && playList.size() > 0) {
            Collections.shuffle(playList);
            boolean wasFound = findCurrentSongInPlayList();
            if (wasFound) {
                setPlayingState(isPlaying);
            } else {
                isPlaying = false;
                setPlayingState(isPlaying);
            }
        }
    }

    /**
     * Tracks match by their data string, not object identity, because the queue may hold different
     * SongFile objects for the same track. If no match is found, the first entry is loaded and
     * false is still returned. With no current track, the first entry is selected without loading
     * it, so that play() loads it.
     */
    private boolean findCurrentSongInPlayList() {
        // Compares data strings, so the loop finds the first entry that refers to the same track.
        if (currentSong != null) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getData().toString().equals(currentSong.getData().toString())) {
                    currentSongPositionInPlayList = i;
                    return true;
                }
            }
            if (playList != null && playList.size() > 0) {
                currentSongPositionInPlayList = 0;
                currentSong = playList.get(currentSongPositionInPlayList);
                songFileIsSet = setSongFile(currentSong.getData().toString());
            }
        } else {
            // Clearing songFileIsSet makes the next play() load the chosen track.
            currentSongPositionInPlayList = 0;
            songFileIsSet = false;
            if (playList.size() > 0)
                currentSong = playList.get(currentSongPositionInPlayList);
        }
        return false;
    }

    /**
     * Only replaces the reference. It does not load the file, move currentSongPositionInPlayList
     * or change songFileIsSet.
     */
    public void setCurrentSong(SongFile song) {
        currentSong = song;
    }

    public int getSongDuration() {
        return getDuration();
    }

    public int getSongPosition() {
        return getPosition();
    }

    /**
     * Returns whatever the native seek reports.
     */
    public long setSongPosition(long position) {
        return seekTo(position);
    }

    public SongFile getCurrentSong() {
        return currentSong;
    }

    /**
     * Rebuilds the queue from the current selection and shuffles it again if shuffle is on.
     * clear() empties the old list object first, so a caller still holding it from playList() sees
     * it empty. Playback stops if the current track is no longer in the queue.
     */
    public void updatePLayList() {
        playList.clear();
        playList = (ArrayList<SongFile>)selectionManager.getSelectedSongFiles().clone();
        if (isShuffleOn)
            Collections.shuffle(playList);
        boolean wasFound = findCurrentSongInPlayList();
        if (wasFound) {
            setPlayingState(isPlaying);
        } else {
            isPlaying = false;
            setPlayingState(false);
        }
    }

    private boolean setSongFile(String file)
    {
        boolean success = false;
        try {
            if(file.startsWith("content://")) {
                Uri uri = Uri.parse(file);
                String scheme = uri.getScheme();
                if(scheme != null && !scheme.equals("file")) {
                    AssetFileDescriptor fileDescriptorOrig = null;
                    try {
                        Log.d("File Path", uri.toString());
                        // Opens the URI read-only through the content resolver. The descriptor is
                        // closed in the finally block once the native call has returned.
                        fileDescriptorOrig = MyApp.getContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                        Log.d("musicplayer", "playFd start: " + fileDescriptorOrig.getStartOffset() + " legnth: " + fileDescriptorOrig.getDeclaredLength());
                        // For a non-negative declared length, the descriptor's own start offset
                        // and length are passed instead.
                        if(fileDescriptorOrig.getDeclaredLength() < 0) {
                            Log.d("musicplayer", "playFileDescriptor(fd.getFileDescriptor(),0,0x7ffffffffffffffL);");
                            success = playFileDescriptor(fileDescriptorOrig.getFileDescriptor(),0,0x7ffffffffffffffL);    // a negative declared length means the remaining length is unknown
                        }
                        else {
                            Log.d("musicplayer", "playFileDescriptor(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());");
                            success = playFileDescriptor(fileDescriptorOrig.getFileDescriptor(), fileDescriptorOrig.getStartOffset(), fileDescriptorOrig.getDeclaredLength());
                        }
                    } catch (Exception e) {
                        // Any failure here, including a permission error, marks playback stopped
                        // and returns false.
                        Log.d("musicplayer", "securityexception");
                        isPlaying = false;
                        setPlayingState(isPlaying);
                    }
                    finally {
                        if (fileDescriptorOrig != null)
                            fileDescriptorOrig.close();
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures outside the inner try, such as close() throwing in the finally
            // block.
            success = false;
            isPlaying = false;
            setPlayingState(isPlaying);
        }

        return success;
    }

    /**
     * Reads every MediaStore track with IS_MUSIC non-zero, sorted by display name, and builds
     * SongFile entries with content URIs. It then loads device playlists into SelectionManager by
     * track id.
     */
    public void scanSongFiles() {
        ArrayList<SongFile> songFiles = new ArrayList<SongFile>();
        String[] STAR = { "*" };
        Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        Cursor cursor = MyApp.getContext().getContentResolver().query(allSongsUri, STAR, selection, null, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");

        if (cursor != null)
        {
            if (cursor.moveToFirst())
            {
                String song_name;
                String songPath;
                String album_name;
                String album_image_path;
                String artist_name;
                int isPodcast;
                int song_id;
                int album_id;

                Uri songPathUri = Uri.parse("content://media/external/audio/media");
                Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");

                do {
                    song_name = cursor.getString(cursor.getColumnIndex("_display_name"));
                    song_id = cursor.getInt(cursor.getColumnIndex("_id"));
                    songPath = Uri.withAppendedPath( songPathUri, "" + song_id).toString();
                    album_name = cursor.getString(cursor.getColumnIndex("album"));
                    album_id = cursor.getInt(cursor.getColumnIndex("album_id"));
                    album_image_path = Uri.withAppendedPath(albumArtUri,
                            "" + album_id).toString();
                    artist_name = cursor.getString(cursor.getColumnIndex("artist"));

                    String genre = "NONE";
                    // One extra query per track. Only the first genre row is used, and "NONE"
                    // stays when there is none.
                    Uri genresUri = MediaStore.Audio.Genres.getContentUriForAudioId("external",
                            song_id);
                    String[] projGenre = {MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID};
                    Cursor genreCursor = MyApp.getContext().getContentResolver().query(genresUri, projGenre, null, null, null);
                    if (genreCursor != null) {
                        int genre_column_index = genreCursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
                        // IS_PODCAST is read only when the genre query returns a cursor; otherwise
                        // the track counts as not a podcast unless its genre says so.
                        isPodcast = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_PODCAST));
                        if (genreCursor != null && genreCursor.moveToFirst()) {
                            genre = genreCursor.getString(genre_column_index);
                        }
                        genreCursor.close();
                    } else {
                        isPodcast = 0;
                    }

                    // Strips the last extension only. For example, "a.b.mp3" becomes "a.b"; a name
                    // with no dot is kept as it is.
                    int pos = song_name.lastIndexOf(".");
                    if (pos != -1) {
                        song_name = song_name.substring(0, pos);
                    }

                    SongFile songFile = new SongFile(song_name, songPath, artist_name, album_name, album_image_path,
                            genre, songPath, song_id, isPodcast != 0 || "podcast".equalsIgnoreCase(genre));
                    songFiles.add(songFile);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // An empty scan keeps the previous library. This must come before the playlist pass,
        // because addToPlayList resolves ids through the map that setSongFiles fills.
        if (songFiles.size() > 0)
            selectionManager.setSongFiles(songFiles);

        ContentResolver resolver = MyApp.getContext().getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // Walks each playlist and adds each of its audio_id members to SelectionManager under the
        // playlist's name.
        Cursor playListCursor = resolver.query(uri, new String[]{"_id", "name"}, null, null, null);
        if(playListCursor != null) {
            boolean hasPlaylists = playListCursor.moveToFirst();
            while(hasPlaylists){
                String playListName =
                        playListCursor.getString(playListCursor.getColumnIndex("name"));

                long playlistID =
                        playListCursor.getLong(playListCursor.getColumnIndex("_id"));

                Uri memberUri = MediaStore.Audio.Playlists.Members.getContentUri("external",
                        playlistID);

                Cursor memberCursor = resolver.query(memberUri, new String[]{"audio_id"}, null,
                        null, null);

                boolean hasPlayListMembers = memberCursor.moveToFirst();
                while(hasPlayListMembers){
                    int audioID =
                            memberCursor.getInt(memberCursor.getColumnIndex("audio_id"));

                    selectionManager.addToPlayList(playListName, audioID);

                    hasPlayListMembers = memberCursor.moveToNext();
                }
                memberCursor.close();

                hasPlaylists = playListCursor.moveToNext();
            }
            playListCursor.close();
        }
    }

    //DPS Methods
    private static native boolean playFileDescriptor(FileDescriptor fd, long offset, long length);
    /**
     * Implemented in the native libraries loaded above. All except setCallbackObject are static,
     * so they are called without an instance.
     */
    public static native void setPlayingState(boolean playing);
    private native void setCallbackObject(Object object);
    private static native void enableDPS();
    private static native void disableDPS();
    private static native void flattenDPS();
    public static native boolean getDPSEnabled();
    private static native int getDuration();
    private static native int getPosition();
    private static native long seekTo(long milliseconds);
    private static native boolean setDPSProfileAsset(AssetManager mgr, String filename);
    private static native boolean setDPSProfileFile(String filename);

    private static native void setLookAheadLimiterEnabled(boolean enable);
    private static native boolean getLookAheadLimiterEnabled();
    private static native void setUserGain(float userGain);
    private static native float getUserGain();
    private static native void setUserEQEnabled(int index, boolean enable);
    private static native boolean getUserEQEnabled(int index);
    private static native void setQKnob(int index, int qKnob);
    private static native int getQKnob(int index);
    private static native void setFcKnob(int index, int fcKnob);
    private static native int getFcKnob(int index);
    private static native void setGKnob(int index, int gKnob);
    private static native int getGKnob(int index);
    private static native void setKidSafe(boolean kidSafe);
    private static native boolean getKidSafe();
    private static native void setStereoWidenEnabled(boolean enable);
    private static native boolean getStereoWidenEnabled();
    private static native void setStereoWidenGain(int gain);
    private static native int getStereoWidenGain();
    private static native boolean setDPSStereoWidenProfileAsset(AssetManager mgr, String filename);
    private static native boolean setDPSStereoWidenProfileFile(String filename);
    /**
     * Called by initializeDPS with the application context and a licence file name; it throws on
     * failure, and the caller catches that.
     */
    private static native void createEngine(Object context, String filename);
    private static native void shutdown();

    /**
     * The native side takes an integer device id, while this class stores output devices as
     * strings.
     */
    private static native void setOutputDevice(int deviceID);
    private static native int getOutputDevice();
}
