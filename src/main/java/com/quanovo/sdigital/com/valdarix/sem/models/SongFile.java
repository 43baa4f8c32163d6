/*
 * SongFile describes one song. The base model's name and data carry the song name and file path.
 * It adds artist, album, genre, file name, id, a podcast flag and a mutable selection flag.
 * SongsFragment copies instances with clone and the copy constructor so that selection can change
 * on a working copy.
 */
package com.quanovo.sdigital.com.valdarix.sem.models;

public class SongFile extends BaseModel implements Cloneable {
    private String fileName;
    private String artist;
    private String albumName;
    private String albumImagePath;
    private boolean isSelected;
    private String genre;
    private int songId;
    public boolean isPodcast;

    /**
     * Copies every field, including isSelected, so the copy starts with the same checkmark as its
     * source; the base model is built from the source's name and data.
     */
    public SongFile(SongFile songFile) {
        super(songFile.getName(), songFile.getData());
        fileName = songFile.fileName;
        artist = songFile.artist;
        albumImagePath = songFile.albumImagePath;
        albumName = songFile.albumName;
        isSelected = songFile.isSelected;
        genre = songFile.genre;
        songId = songFile.songId;
        isPodcast = songFile.isPodcast;
    }

    public SongFile(String songName, String filePath, String artist, String albumName, String albumImagePath, String genre, String fileName, int songId, boolean isPodcast) {
        super(songName, filePath);
        this.artist = artist;
        this.albumImagePath = albumImagePath;
        this.albumName = albumName;
        this.genre = genre;
        this.fileName = fileName;
        this.songId = songId;
        // New songs always start unselected.
        this.isSelected = false;
        this.isPodcast = isPodcast;
    }

    @Override
    public void updateDataAtIndex(int index, Object object) {
        // The index is ignored; the given object replaces the file-path data outright.
        setData(object);
    }

    public void addAlbumImagePath(String albumImagePath) {
        this.albumImagePath = albumImagePath;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumImagePath() {
        return albumImagePath;
    }

    public String getArtist() {
        return artist;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public String getGenre() {
        return genre;
    }

    public String getFileName() {
        return fileName;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    @Override
    public Object clone() {
        Object obj = null;
        // If super.clone throws CloneNotSupportedException, it is caught and null is returned.
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return obj;
    }
}
