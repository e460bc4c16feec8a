/*
 * Three engine states: idle, capturing audio, or awaiting recognition.
 */
package cn.gardario.common;

/** State of a recognizer engine. */
public enum USCRecognizerStatus {
    idle, recording, recognizing
}
