// Stand-in for Fabric API's ScreenEvents: AFTER_INIT for every screen, and per-screen events that
// start empty again each time their screen is initialised.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenHooks;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Fabric API also has BEFORE_INIT, afterRender and the tick events; only the events below exist
 * here.
 */
public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();

    private ScreenEvents() {
    }

    public static Event<BeforeRender> beforeRender(class_437 screen) {
        return ScreenHooks.of(screen).beforeRender;
    }

    public static Event<Remove> remove(class_437 screen) {
        return ScreenHooks.of(screen).remove;
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface BeforeRender {
        void beforeRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(class_437 screen);
    }
}
