package cn.gardario.utils;

/**
 * Stand-in for the vendor's native TTS audio decoder (opus; not in the tree). It passes the bytes
 * through: the TTS stand-in server sends 16 kHz 16-bit mono PCM. An odd trailing byte is kept for
 * the next call so samples stay whole. ret[0] = -10000 means decoded.
 */
public class UscTtsCodec {
    private byte[] carry = new byte[0];

    public byte[] decode(byte[] in, int[] ret) {
        byte[] all = new byte[carry.length + in.length];
        System.arraycopy(carry, 0, all, 0, carry.length);
        System.arraycopy(in, 0, all, carry.length, in.length);
        int even = all.length & ~1;
        byte[] out = new byte[even];
        System.arraycopy(all, 0, out, 0, even);
        carry = new byte[all.length - even];
        System.arraycopy(all, even, carry, 0, carry.length);
        ret[0] = -10000;
        return out;
    }

    public void release() {
        carry = new byte[0];
    }
}
