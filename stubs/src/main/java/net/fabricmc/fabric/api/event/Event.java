// Stand-in for Fabric API's Event: listeners in the order they registered.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** A copy, so a listener may register others while the event fires. */
    public List<T> listeners() {
        return new ArrayList<>(listeners);
    }

    public void clear() {
        listeners.clear();
    }
}
