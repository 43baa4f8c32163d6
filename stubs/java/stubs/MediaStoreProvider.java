// A stand-in for the device's media store (authority "media"), for the tests and the start run
// under Robolectric: register it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
// It scans a folder of .wav files recursively, System property "music" (default stubs/music, from
// the project root). Tags come from each file's RIFF LIST/INFO chunk (INAM title, IART artist,
// IPRD album, IGNR genre), "<unknown>" where one is missing, as on a phone; files under a folder
// named Podcasts are podcasts; each .m3u file is a playlist named by its base name. There is no
// album art: opening it throws FileNotFoundException, as for an album without art.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String UNKNOWN = "<unknown>";
    private static final int MEDIA = 1, MEDIA_ID = 2, GENRES = 3, PLAYLISTS = 4, MEMBERS = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("media", "external/audio/media", MEDIA);
        MATCHER.addURI("media", "external/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "external/audio/media/#/genres", GENRES);
        MATCHER.addURI("media", "external/audio/playlists", PLAYLISTS);
        MATCHER.addURI("media", "external/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteDatabase db;
    private final Map<String, Long> songIds = new HashMap<>();    // by canonical path
    private final List<File> playlists = new ArrayList<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, title TEXT,"
                + " artist TEXT, album TEXT, album_id INTEGER, genre TEXT, genre_id INTEGER,"
                + " is_music INTEGER, is_podcast INTEGER)");
        db.execSQL("CREATE VIEW audio_genres AS SELECT _id AS audio_id, genre_id AS _id, genre AS name"
                + " FROM audio WHERE genre IS NOT NULL");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER)");
        try {
            File folder = new File(System.getProperty("music", "stubs/music")).getCanonicalFile();
            scan(folder, false);
            // One id per distinct album and per distinct genre: the first song's id.
            db.execSQL("UPDATE audio SET album_id = (SELECT MIN(_id) FROM audio a WHERE a.album = audio.album),"
                    + " genre_id = (SELECT MIN(_id) FROM audio a WHERE a.genre = audio.genre)");
            for (File m3u : playlists) {
                addPlaylist(m3u);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return true;
    }

    private void scan(File dir, boolean podcasts) throws IOException {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scan(file, podcasts || name.equals("Podcasts"));
            } else if (name.toLowerCase().endsWith(".wav")) {
                addSong(file, podcasts);
            } else if (name.toLowerCase().endsWith(".m3u")) {
                playlists.add(file);
            }
        }
    }

    private void addSong(File file, boolean podcast) throws IOException {
        Map<String, String> tags = readInfo(file);
        ContentValues values = new ContentValues();
        values.put("_display_name", file.getName());
        values.put("_data", file.getPath());
        values.put("title", tags.getOrDefault("INAM", UNKNOWN));
        values.put("artist", tags.getOrDefault("IART", UNKNOWN));
        values.put("album", tags.getOrDefault("IPRD", UNKNOWN));
        values.put("genre", tags.get("IGNR"));
        values.put("is_music", 1);
        values.put("is_podcast", podcast ? 1 : 0);
        songIds.put(file.getCanonicalPath(), db.insert("audio", null, values));
    }

    // The INFO tags of a RIFF/WAVE file (chunk id to text), from its LIST chunk of type INFO.
    private static Map<String, String> readInfo(File file) throws IOException {
        Map<String, String> tags = new HashMap<>();
        ByteBuffer riff;
        try (FileChannel channel = FileChannel.open(file.toPath())) {
            riff = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        }
        riff.order(ByteOrder.LITTLE_ENDIAN);
        if (riff.limit() >= 12 && fourCC(riff, 0).equals("RIFF") && fourCC(riff, 8).equals("WAVE"))
            readChunks(riff, 12, riff.limit(), false, tags);
        return tags;
    }

    // Walks the chunks from pos to end; a LIST chunk of type INFO is walked in turn, and the
    // chunks inside it hold the tags' text.
    private static void readChunks(ByteBuffer riff, int pos, int end, boolean info, Map<String, String> tags) {
        while (pos + 8 <= end) {
            String id = fourCC(riff, pos);
            int size = riff.getInt(pos + 4);
            if (size < 0 || size > end - pos - 8)
                return;
            if (info) {
                byte[] text = new byte[size];
                riff.get(pos + 8, text);
                String value = new String(text, StandardCharsets.UTF_8).replace("\0", "").trim();
                if (!value.isEmpty())
                    tags.put(id, value);
            } else if (id.equals("LIST") && size >= 4 && fourCC(riff, pos + 8).equals("INFO")) {
                readChunks(riff, pos + 12, pos + 8 + size, true, tags);
            }
            pos += 8 + size + (size & 1);
        }
    }

    private static String fourCC(ByteBuffer buffer, int pos) {
        byte[] id = new byte[4];
        buffer.get(pos, id);
        return new String(id, StandardCharsets.US_ASCII);
    }

    // One playlist per .m3u file; its members are the listed files that were scanned.
    private void addPlaylist(File m3u) throws IOException {
        ContentValues playlist = new ContentValues();
        playlist.put("name", m3u.getName().substring(0, m3u.getName().length() - 4));
        long playlistId = db.insert("playlists", null, playlist);
        int order = 0;
        for (String line : Files.readAllLines(m3u.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            File file = new File(line);
            if (!file.isAbsolute())
                file = new File(m3u.getParentFile(), line);
            Long audioId = songIds.get(file.getCanonicalPath());
            if (audioId != null) {
                ContentValues member = new ContentValues();
                member.put("playlist_id", playlistId);
                member.put("audio_id", audioId);
                member.put("play_order", ++order);
                db.insert("playlist_members", null, member);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        String where = null, id = null;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                table = "audio";
                break;
            case GENRES:
                table = "audio_genres";
                where = "audio_id = ?";
                id = uri.getPathSegments().get(3);
                break;
            case PLAYLISTS:
                table = "playlists";
                break;
            case MEMBERS:
                table = "playlist_members";
                where = "playlist_id = ?";
                id = uri.getPathSegments().get(3);
                if (sortOrder == null)
                    sortOrder = "play_order";
                break;
            default:
                // A single song's URI is not matched here and throws IllegalArgumentException in
                // this stub, unlike the Android media store, which answers a query for one item by
                // its id.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] args = selectionArgs;
        if (id != null)
            args = selectionArgs == null ? new String[]{id}
                    : DatabaseUtils.appendSelectionArgs(new String[]{id}, selectionArgs);
        return db.query(table, projection, DatabaseUtils.concatenateWhere(where, selection), args,
                null, null, sortOrder);
    }

    // ContentResolver.openAssetFileDescriptor(uri, "r") comes here through openTypedAssetFile
    // and openAssetFile, which gives the whole file: start offset 0, declared length -1.
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) == MEDIA_ID && "r".equals(mode)) {
            try (Cursor cursor = db.query("audio", new String[]{"_data"}, "_id = ?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    File file = new File(cursor.getString(0));
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            }
        }
        throw new FileNotFoundException("No file for " + uri + " (mode " + mode + ")");
    }

    @Override
    public String getType(Uri uri) {
        // Every song reports audio/x-wav here whatever its file, and list URIs give null; the
        // Android media store gives each item's own MIME type and a directory type for
        // collections.
        return MATCHER.match(uri) == MEDIA_ID ? "audio/x-wav" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes always throw in this stub, while the Android media store accepts inserts, updates
        // and deletes on its audio collections.
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media store stand-in is read-only");
    }
}
