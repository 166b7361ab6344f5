/*
 * Describes one song for lists and playback: type and platform say where it came from, and the
 * remaining fields hold display details, file paths and source-specific ids filled by whichever
 * code built it. Every field is a plain getter and setter pair except the play URL, which is
 * derived for some songs when none was set.
 */
package com.calnotra.bnewmusicplayer.model;

/**
 * One song of a search result or of the downloads: where it plays from and how it is shown.
 */
public class Music {

    /**
     * PlaylistActivity marks songs built from files on the device as LOCAL and fills localPath for
     * them.
     */
    public enum Type {
        ONLINE, LOCAL
    }

    public enum Platform {
        VK, KG, YT, QQ, KW, VN, JMD
    }

    private Type type;
    /**
     * PlaylistActivity sets KG even for local files, so platform alone does not tell where a song
     * plays from.
     */
    private Platform platform;
    private String songName;
    private String singerName;
    private String playUrl;
    private String imageUrl;
    private String localPath;
    private String albumLocalPath;
    // seconds
    private int duration;
    private String hash;
    private String hash320;
    private String error;
    private String albumid;
    private String songmid;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Platform getPlatform() {
        return platform;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /** A QQ song is listed by its mid alone: its stream is the one QQ's stream host serves for it. */
    public String getPlayUrl() {
        // The derived address is used only while playUrl is unset, the platform is QQ and a mid is
        // known. For example, a mid of abc gives an address ending in C100abc.m4a. Any other song,
        // and a QQ song without a mid, gets playUrl as stored, which may be null.
        if (playUrl == null && platform == Platform.QQ && songmid != null) {
            return "https://ws.stream.qqmusic.qq.com/C100" + songmid + ".m4a";
        }
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAlbumLocalPath() {
        return albumLocalPath;
    }

    public void setAlbumLocalPath(String albumLocalPath) {
        this.albumLocalPath = albumLocalPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getHash320() {
        return hash320;
    }

    public void setHash320(String hash320) {
        this.hash320 = hash320;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public String getSongmid() {
        return songmid;
    }

    public void setSongmid(String songmid) {
        this.songmid = songmid;
    }
}
