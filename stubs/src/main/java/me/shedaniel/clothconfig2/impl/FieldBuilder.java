// Stand-in for Cloth Config's field builders (toggle, int field, float field), in one class.
package me.shedaniel.clothconfig2.impl;

import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.class_2561;

public final class FieldBuilder<T extends Comparable<T>> {
    private final class_2561 label;
    private final T value;
    private final Function<String, T> parser;
    private Consumer<T> saveConsumer = v -> { };
    private T min;
    private T max;

    /** A null parser makes a toggle. */
    public FieldBuilder(class_2561 label, T value, Function<String, T> parser) {
        this.label = label;
        this.value = value;
        this.parser = parser;
    }

    /** The value a reset would give; this screen has no reset. */
    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        return this;
    }

    public FieldBuilder<T> setTooltip(class_2561... tooltip) {
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T> setMin(T min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setMax(T max) {
        this.max = max;
        return this;
    }

    public ConfigEntry<T> build() {
        return new ConfigEntry<>(label, value, parser, saveConsumer, min, max);
    }
}
