// Stand-in for Fabric API's ScreenMouseEvents: afterMouseScroll fires after the screen has had the
// scroll, whether or not a widget took it.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.impl.client.screen.ScreenHooks;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {
    }

    public static Event<AfterMouseScroll> afterMouseScroll(class_437 screen) {
        return ScreenHooks.of(screen).afterMouseScroll;
    }

    @FunctionalInterface
    public interface AfterMouseScroll {
        void afterMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
