package com.valdarix.sem;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;
import com.quanovo.sdigital.valdarix.sem.activities.SplashActivity;

import java.util.List;
import java.util.stream.Collectors;

/** The SDigital user's common steps on the phone, and what the tests read off the app. */
final class SDigital {
    static final String PLAY = "activity_now_playing_play_imageButton";
    static final String NEXT = "activity_now_playing_next_imageButton";
    static final String PREVIOUS = "activity_now_playing_previous_imageButton";
    static final String SHUFFLE = "activity_now_playing_shuffle_imageButton";
    static final String REPEAT = "activity_now_playing_repeat_imageButton";
    static final String EFFECT = "activity_now_playing_sound_effect_imageButton";

    private SDigital() {
    }

    /** From the launcher to Now Playing through HEADPHONES, NEO SP (HP-2020) and its first profile. */
    static Phone nowPlaying() {
        Phone phone = new Phone();
        phone.launch(SplashActivity.class);
        phone.tap("HEADPHONES");
        phone.tap("NEO SP (HP-2020)");
        phone.tap("Apple Earbuds with Mic.bgva");
        phone.dialog("Ok"); // the sound effect's refusal
        return phone;
    }

    /** Music Library, ALBUMS, the album's row: its songs become the queue. */
    static void chooseAlbum(Phone phone, String album) {
        phone.menu("Music Library");
        phone.tap("ALBUMS");
        phone.tap(album);
    }

    static SharedPreferences prefs(Phone phone) {
        return phone.app.getSharedPreferences("SDigital", Context.MODE_PRIVATE);
    }

    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static String songInfo(Phone phone) {
        return ((TextView) phone.top().findViewById(R.id.activity_now_playing_song_info_textView)).getText().toString();
    }

    static List<String> names(List<SongFile> songs) {
        return songs.stream().map(SongFile::getName).collect(Collectors.toList());
    }
}
