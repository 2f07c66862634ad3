// Stand-in for a Cloth Config entry: a toggle button, or a number field checked against its bounds.
package me.shedaniel.clothconfig2.impl;

import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;

public final class ConfigEntry<T extends Comparable<T>> {
    public final class_2561 label;
    private final Function<String, T> parser;
    private final Consumer<T> saveConsumer;
    private final T min;
    private final T max;
    private T value;
    private class_339 widget;

    ConfigEntry(class_2561 label, T value, Function<String, T> parser, Consumer<T> saveConsumer, T min, T max) {
        this.label = label;
        this.value = value;
        this.parser = parser;
        this.saveConsumer = saveConsumer;
        this.min = min;
        this.max = max;
    }

    /** Made once, so an edit survives the screen being initialised again. */
    @SuppressWarnings("unchecked")
    class_339 widget(int x, int y) {
        if (widget == null && parser == null) {
            widget = new Button(x, y, 90, 16, () -> value.toString().equals("true") ? "Yes" : "No",
                    () -> value = (T) (Boolean) !(Boolean) value);
        } else if (widget == null) {
            class_342 field = new class_342(class_310.method_1551().field_1772, x, y, 90, 16, label);
            field.method_1852(value.toString());
            widget = field;
        }
        widget.method_48229(x, y);
        return widget;
    }

    /** The value now shown, or null when the field holds no number within its bounds. */
    T current() {
        if (parser == null) return value;
        try {
            T parsed = parser.apply(((class_342) widget).method_1882().trim());
            boolean inside = (min == null || parsed.compareTo(min) >= 0) && (max == null || parsed.compareTo(max) <= 0);
            return inside ? parsed : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    void save() {
        saveConsumer.accept(current());
    }
}
