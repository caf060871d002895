// Stand-in for the rest of the Dallero ad SDK (com.dallero.sdk), of which src/main/java holds
// only four view classes; the statistics events the SDK sends, only kept.
package com.dallero.sdk.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatsTracker {

    public static class Events {

        // each event: session start time, category, action, count
        private final List<long[]> events = new ArrayList<>();

        public void addEvent(long startTime, int category, int action) {
            addEventWithCount(startTime, category, action, 1);
        }

        public void addEventWithCount(long startTime, int category, int action, int count) {
            events.add(new long[]{startTime, category, action, count});
        }
    }

    private static StatsTracker instance;

    private final Events events = new Events();

    public static synchronized StatsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new StatsTracker();
        }
        return instance;
    }

    public Events getEvents() {
        return events;
    }
}
