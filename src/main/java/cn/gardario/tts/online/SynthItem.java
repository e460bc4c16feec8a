/*
 * Mutable holder with public fields and no checks; either field may be null.
 */
package cn.gardario.tts.online;

/** One text waiting for synthesis, with its pitch. */
public class SynthItem {
    public String text;
    public String pitch;
}
