/*
 * Holds one music track as a plain bean filled by setters and read by getters, with no parsing or
 * checks; the text fields start as null and the duration starts at 0.
 */
package cn.gardario.vui.modes;

/** One music track: id, title, artist, album, links and duration. */
public class TrackInfo {
    private String id;
    private String title;
    private String artist;
    private String album;
    private String url;
    private String imgUrl;
    /**
     * No unit is fixed here, and a track whose duration was never set reports 0, which cannot be
     * told apart from a zero that was set.
     */
    private int duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
