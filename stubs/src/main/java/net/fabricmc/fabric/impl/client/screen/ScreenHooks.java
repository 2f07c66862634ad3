// Stand-in for Fabric API's per-screen event holder, which Fabric keeps on each screen.
package net.fabricmc.fabric.impl.client.screen;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenHooks {
    private static final Map<class_437, ScreenHooks> HOOKS = new WeakHashMap<>();

    public final Event<ScreenEvents.BeforeRender> beforeRender = new Event<>();
    public final Event<ScreenEvents.Remove> remove = new Event<>();
    public final Event<ScreenMouseEvents.AfterMouseScroll> afterMouseScroll = new Event<>();

    public static ScreenHooks of(class_437 screen) {
        return HOOKS.computeIfAbsent(screen, s -> new ScreenHooks());
    }

    /** Called as a screen starts to initialise. */
    public static void reset(class_437 screen) {
        HOOKS.put(screen, new ScreenHooks());
    }
}
