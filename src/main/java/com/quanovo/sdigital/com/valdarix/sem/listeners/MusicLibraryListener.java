/*
 * Callbacks a host receives when the song selection is submitted or the library is rescanned.
 */
package com.quanovo.sdigital.com.valdarix.sem.listeners;

import com.quanovo.sdigital.com.valdarix.sem.models.SongFile;

import java.util.ArrayList;

public interface MusicLibraryListener {
    void onSongListSelected(ArrayList<SongFile> songFiles);
    void onSongListRefreshed(ArrayList<SongFile> songFiles);
}
