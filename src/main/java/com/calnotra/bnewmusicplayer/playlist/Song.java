package com.calnotra.bnewmusicplayer.playlist;

/**
 * A downloaded song kept in a playlist: its title, artist, file path and MediaStore id (0 when
 * MediaStore has none).
 */
public class Song {

    private String title;
    private String artist;
    private String path;
    private long id;

    public Song(String title, String artist, String path, long id) {
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }
}
