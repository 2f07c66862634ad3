// Stand-in for Minecraft's DefaultedRegistry (intermediary class_7922): ids to entries, with a
// default entry for unknown ids.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7922<T> {
    private final Map<class_2960, T> entries = new HashMap<>();
    private final T defaultEntry;

    public class_7922(T defaultEntry) {
        this.defaultEntry = defaultEntry;
    }

    public void register(class_2960 id, T entry) {
        entries.put(id, entry);
    }

    /** get(id): the default entry when the id is unknown. */
    public T method_10223(class_2960 id) {
        return entries.getOrDefault(id, defaultEntry);
    }
}
