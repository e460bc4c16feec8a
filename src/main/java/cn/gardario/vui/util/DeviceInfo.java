/*
 * Plain bean describing one peer for IServer3Listener events; its three text fields start as null
 * and the setters store values without any checks.
 */
package cn.gardario.vui.util;

/** A peer device on the LAN voice channel: its UUID, host address and name. */
public class DeviceInfo {
    private String uuid;
    private String host;
    private String friendlyName;

    public String getUUID() { return uuid; }
    public void setUUID(String uuid) { this.uuid = uuid; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getFriendlyName() { return friendlyName; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
}
