/*
 * Plain data holder for a video id and title. Setters fill it and getters read it with no checks,
 * so either field may be null.
 */
package com.youku.multiscreensdk.tvserver.external.ali.entry;

/**
 * The "info" of an Ali assistant event: the video to play.
 */
public class AliInfoEntry {

    private String vid;
    private String title;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
