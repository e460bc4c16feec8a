/*
 * Mutable carrier: the poster sets the update and subscribers read it back as given; it is null
 * until set.
 */
package com.youku.lib.event;

import com.youku.lib.data.Update;

/**
 * Posted when the app's update check has an answer; carries that {@link Update}.
 */
public class EventUpdate implements IEvent {
    private Update update;

    public Update getUpdate() {
        return update;
    }

    public void setUpdate(Update update) {
        this.update = update;
    }
}
