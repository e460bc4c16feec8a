/*
 * Single callback through which outgoing channel messages reach the host.
 */
package cn.gardario.vui.newchannel;

/** Receives the TransferData JSON the SDK wants sent over the host's channel. */
public interface INewChannelListener {
    void onSetChannelData(String transferData);
}
