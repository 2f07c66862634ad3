// Stand-in for Minecraft's Screen (intermediary class_437): holds its widgets in one list, which
// is both what it draws and what takes input, in list order, as Minecraft's screens do.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.impl.client.screen.ScreenHooks;

public abstract class class_437 {
    protected final class_2561 title;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 client;
    private final List<class_339> widgets = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 getTitle() {
        return title;
    }

    public List<class_339> widgets() {
        return widgets;
    }

    /** init(client, width, height): also what a resize does. */
    public final void init(class_310 client, int width, int height) {
        this.client = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        widgets.clear();
        setFocused(null);
        ScreenHooks.reset(this);
        method_25426();
        for (ScreenEvents.AfterInit l : ScreenEvents.AFTER_INIT.listeners()) l.afterInit(client, this, width, height);
    }

    protected void method_25426() {
    }

    public <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_48265(class_339 widget) {
        setFocused(widget);
    }

    public class_339 getFocused() {
        return focused;
    }

    public void setFocused(class_339 widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Only the widgets are drawn here. Minecraft's screen draws its background before them.
        for (class_339 w : new ArrayList<>(widgets)) w.method_25394(context, mouseX, mouseY, delta);
    }

    /** The first widget that takes the click gets the focus, and no widget after it sees it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (class_339 w : widgets) {
            if (w.method_25402(mouseX, mouseY, button)) {
                setFocused(w);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) return focused.method_25406(mouseX, mouseY, button);
        }
        class_339 hovered = hoveredWidget(mouseX, mouseY);
        return hovered != null && hovered.method_25406(mouseX, mouseY, button);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        class_339 hovered = hoveredWidget(mouseX, mouseY);
        return hovered != null && hovered.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private class_339 hoveredWidget(double mouseX, double mouseY) {
        for (class_339 w : widgets) {
            if (w.method_25405(mouseX, mouseY)) return w;
        }
        return null;
    }

    /** keyPressed: Escape closes the screen; other keys go to the focused widget. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here. Minecraft's screen first asks shouldCloseOnEsc, and it also
        // moves the focus with Tab and the arrow keys, which this stub ignores.
        if (keyCode == 256) {
            close();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char chr, int modifiers) {
        return focused != null && focused.charTyped(chr, modifiers);
    }

    public void close() {
        client.method_1507(null);
    }

    public void removed() {
    }
}
