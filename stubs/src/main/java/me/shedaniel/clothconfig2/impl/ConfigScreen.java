// Stand-in for Cloth Config's config screen: one row per entry, then Save and Cancel. Save hands
// every entry's value to its consumer, runs the saving runnable and goes back to the parent; it
// does nothing while a number field is invalid. Cancel and Escape go back without saving.
package me.shedaniel.clothconfig2.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ConfigScreen extends class_437 {
    private static final int ROW_H = 20;
    private static final int TOP = 28;

    private final class_437 parent;
    private final List<ConfigEntry<?>> entries = new ArrayList<>();
    private final Runnable savingRunnable;
    private Button saveButton;

    public ConfigScreen(class_2561 title, class_437 parent, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.savingRunnable = savingRunnable;
        categories.forEach(c -> entries.addAll(c.entries));
    }

    @Override
    protected void method_25426() {
        for (int i = 0; i < entries.size(); i++) {
            method_37063(entries.get(i).widget(field_22789 / 2 + 70, TOP + i * ROW_H));
        }
        int buttonsY = TOP + entries.size() * ROW_H + 8;
        saveButton = method_37063(new Button(field_22789 / 2 - 104, buttonsY, 100, 18, () -> "Save", this::save));
        method_37063(new Button(field_22789 / 2 + 4, buttonsY, 100, 18, () -> "Cancel", this::close));
    }

    private boolean valid() {
        return entries.stream().allMatch(e -> e.current() != null);
    }

    private void save() {
        if (!valid()) return;
        entries.forEach(ConfigEntry::save);
        savingRunnable.run();
        close();
    }

    /**
     * This goes straight back to the parent even when there are unsaved edits, whereas Cloth
     * Config first asks whether to quit without saving.
     */
    @Override
    public void close() {
        client.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_25294(0, 0, field_22789, field_22790, 0xFF202020);
        g.method_27534(field_22793, title, field_22789 / 2, 10, 0xFFFFFFFF);
        for (int i = 0; i < entries.size(); i++) {
            ConfigEntry<?> entry = entries.get(i);
            int y = TOP + i * ROW_H;
            g.method_51439(field_22793, entry.label, field_22789 / 2 - 200, y + 4, 0xFFFFFFFF, false);
            // A bad entry gets only a red outline and an "Invalid" label here, and no error
            // tooltip as in Cloth Config.
            if (entry.current() == null) {
                g.method_49601(field_22789 / 2 + 69, y - 1, 92, 18, 0xFFFF5555);
                g.method_51433(field_22793, "Invalid", field_22789 / 2 + 166, y + 4, 0xFFFF5555, false);
            }
        }
        saveButton.field_22763 = valid();
        super.method_25394(g, mouseX, mouseY, delta);
    }
}
