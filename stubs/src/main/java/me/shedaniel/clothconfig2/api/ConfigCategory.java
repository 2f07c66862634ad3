// Stand-in for Cloth Config's ConfigCategory: its entries in the order they were added.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.clothconfig2.impl.ConfigEntry;

public final class ConfigCategory {
    public final List<ConfigEntry<?>> entries = new ArrayList<>();

    public ConfigCategory addEntry(ConfigEntry<?> entry) {
        entries.add(entry);
        return this;
    }
}
