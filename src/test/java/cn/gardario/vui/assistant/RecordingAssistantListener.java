/*
 * Records every assistant callback as a "name:argument" string in one list, in arrival order, so a
 * test can later ask for the arguments of one kind of event. Writes and reads lock on the
 * listener, so callbacks from other threads can record while a test is reading.
 */
package cn.gardario.vui.assistant;

import java.util.ArrayList;
import java.util.List;

/** Test listener: records the assistant's events as "name:argument" lines. */
public class RecordingAssistantListener implements IVoiceAssistantListener {
    public final List<String> events = new ArrayList<String>();

    private synchronized void add(String e) {
        events.add(e);
    }

    public synchronized List<String> named(String name) {
        List<String> out = new ArrayList<String>();
        for (String e : events) {
            // The colon is part of the prefix, so "onStart" never matches "onStartX"; for example
            // "onResult:abc" gives "abc", and argument-less events give "".
            if (e.startsWith(name + ":")) out.add(e.substring(name.length() + 1));
        }
        return out;
    }

    @Override public void onStart() { add("onStart:"); }
    @Override public void onVolumeUpdate(int volume) { add("onVolumeUpdate:" + volume); }
    @Override public void onProtocal(String protocal) { add("onProtocal:" + protocal); }
    @Override public void onSessionProtocal(String protocal) { add("onSessionProtocal:" + protocal); }
    @Override public void onResult(String result) { add("onResult:" + result); }
    @Override public void onRecordingStart() { add("onRecordingStart:"); }
    @Override public void onStop() { add("onStop:"); }
    @Override public void onDataDone() { add("onDataDone:"); }
    @Override public void onInitDone() { add("onInitDone:"); }
    @Override public void onCancel() { add("onCancel:"); }
}
