package com.youku.multiscreensdk.example;

import android.os.Bundle;

import com.youku.multiscreensdk.tvserver.aidl.IModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example TV app's command sink: accepts every command and keeps what it was given.
 */
public class ExampleModel extends IModel.Stub {

    public final List<Bundle> commands = new CopyOnWriteArrayList<Bundle>();

    @Override
    public boolean canExcuteCommand(Bundle bundle) {
        return true;
    }

    @Override
    public void excuteCommand(Bundle bundle) {
        commands.add(bundle);
    }

    /** The last command with this method name, or null. */
    public Bundle last(String method) {
        for (int i = commands.size() - 1; i >= 0; i--) {
            if (method.equals(commands.get(i).getString("method"))) {
                return commands.get(i);
            }
        }
        return null;
    }
}
