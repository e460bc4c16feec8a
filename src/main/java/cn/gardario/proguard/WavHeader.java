/*
 * Serializes the header fields into bytes in RIFF order. The caller sets every size and format
 * field; toBytes computes nothing.
 */
package cn.gardario.proguard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** The 44-byte RIFF/WAVE header of a PCM recording. */
class WavHeader {
    public int riffSize;
    public int fmtChunkSize;
    public short audioFormat;
    public short numChannels;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public short bitsPerSample;
    public int dataSize;

    /**
     * Always produces 4+4+8+4+2+2+4+4+2+2+4+4 = 44 bytes, whatever the field values.
     */
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(44);
        out.write("RIFF".getBytes("US-ASCII"));
        writeInt(out, riffSize);
        out.write("WAVEfmt ".getBytes("US-ASCII"));
        writeInt(out, fmtChunkSize);
        writeShort(out, audioFormat);
        writeShort(out, numChannels);
        writeInt(out, sampleRate);
        writeInt(out, byteRate);
        writeShort(out, blockAlign);
        writeShort(out, bitsPerSample);
        out.write("data".getBytes("US-ASCII"));
        writeInt(out, dataSize);
        return out.toByteArray();
    }

    /**
     * Little-endian: write keeps only the low 8 bits of each argument, so 0x12345678 becomes 78 56
     * 34 12.
     */
    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    /**
     * Low byte first. A short field widens to int, but only its low 16 bits reach the output.
     */
    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }
}
