// Stand-in for the host's event: a type and a parameter.
package com.youku.raptor.foundation.eventBus.interfaces;

import android.text.TextUtils;

public class Event {
    public String eventType;
    public Object param;

    public Event(String eventType, Object param) {
        this.eventType = eventType;
        this.param = param;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(eventType);
    }

    @Override
    public String toString() {
        return "Event{" + eventType + ", " + param + "}";
    }
}
