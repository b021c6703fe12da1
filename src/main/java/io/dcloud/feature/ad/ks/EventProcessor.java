package io.dcloud.feature.ad.ks;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide event hub: every listener added gets each event until it is removed.
 */
public class EventProcessor {
    public interface EventListener {
        void onTrigger(String event, Object arg);
    }

    private static final EventProcessor instance = new EventProcessor();
    private final List<EventListener> listeners = new ArrayList<>();

    public static EventProcessor getInstance() {
        return instance;
    }

    public synchronized void addListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Listeners may remove themselves while the event is handed round. */
    public void processEvent(String event, Object arg) {
        List<EventListener> current;
        synchronized (this) {
            current = new ArrayList<>(listeners);
        }
        for (EventListener listener : current) {
            listener.onTrigger(event, arg);
        }
    }
}
