// Stand-in for Cloth Config's ConfigEntryBuilder: starts a toggle or a number field.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.FieldBuilder;
import net.minecraft.class_2561;

/**
 * Made with new here; Cloth Config makes one with create().
 */
public final class ConfigEntryBuilder {
    public FieldBuilder<Boolean> startBooleanToggle(class_2561 label, boolean value) {
        return new FieldBuilder<>(label, value, null);
    }

    public FieldBuilder<Integer> startIntField(class_2561 label, int value) {
        return new FieldBuilder<>(label, value, Integer::valueOf);
    }

    public FieldBuilder<Float> startFloatField(class_2561 label, float value) {
        return new FieldBuilder<>(label, value, Float::valueOf);
    }
}
