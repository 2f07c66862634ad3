// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the current screen at a GUI
// size, where the player is, a clock of 50 ms a tick, toasts, and sound that plays nothing.
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.impl.client.screen.ScreenHooks;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_374 toastManager = new class_374();
    private final class_1144 soundManager = new class_1144();
    private int width;
    private int height;
    private long timeMs;
    private class_1132 server;
    private class_642 serverEntry;

    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public boolean method_1496() {
        return server != null;
    }

    public class_1132 method_1576() {
        return server;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_374 method_1566() {
        return toastManager;
    }

    /** setScreen: the old screen is removed (Fabric's remove event), the new one initialised. */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) {
            old.removed();
            for (ScreenEvents.Remove l : ScreenHooks.of(old).remove.listeners()) l.onRemove(old);
        }
        field_1755 = screen;
        if (screen != null) screen.init(this, width, height);
    }

    /** Where the player is: a singleplayer world, a server, or neither (the menu). */
    public void setLocation(class_1132 server, class_642 serverEntry) {
        this.server = server;
        this.serverEntry = serverEntry;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (field_1755 != null) field_1755.init(this, width, height);
    }

    public void tick() {
        timeMs += 50;
        for (ClientTickEvents.EndTick l : ClientTickEvents.END_CLIENT_TICK.listeners()) l.onEndTick(this);
    }

    /** One frame: Fabric's beforeRender, the screen, then the toasts over it. */
    public class_332 render(int mouseX, int mouseY) {
        class_332 context = new class_332(width, height);
        // The world behind the screens.
        context.method_25294(0, 0, width, height, 0xFF1E2A22);
        class_437 screen = field_1755;
        if (screen != null) {
            for (ScreenEvents.BeforeRender l : ScreenHooks.of(screen).beforeRender.listeners()) {
                l.beforeRender(screen, context, mouseX, mouseY, 0f);
            }
            screen.method_25394(context, mouseX, mouseY, 0f);
        }
        context.toastTextsFrom = context.texts.size();
        toastManager.draw(context, width, timeMs);
        return context;
    }
}
