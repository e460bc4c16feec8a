/*
 * Plain holder for a channel's id (cid), name (cname) and media type (mtype). All three are
 * unchecked strings set through setters and stay null until set.
 */
package com.youku.multiscreensdk.tvserver.external.voicecontrol.channel;

/**
 * One video channel of the host app (id, name, media type), for spoken channel names.
 */
public class VideoChannel {

    private String cid;
    private String cname;
    private String mtype;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }
}
