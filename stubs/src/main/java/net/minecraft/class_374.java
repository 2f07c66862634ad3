// Stand-in for Minecraft's ToastManager (intermediary class_374): draws its toasts down the top
// right corner each frame and drops each one once it answers HIDE.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

public class class_374 {
    private final List<class_368> toasts = new ArrayList<>();
    private final Map<class_368, String> lastText = new WeakHashMap<>();

    public void method_1999(class_368 toast) {
        toasts.add(toast);
    }

    public List<class_368> toasts() {
        return toasts;
    }

    /** The text a toast drew in its last frame. */
    public String textOf(class_368 toast) {
        return lastText.getOrDefault(toast, "");
    }

    public void draw(class_332 context, int screenWidth, long timeMs) {
        int y = 0;
        for (class_368 toast : new ArrayList<>(toasts)) {
            context.method_51448().method_22903();
            context.method_51448().method_46416(screenWidth - toast.method_29049(), y, 0);
            int from = context.texts.size();
            class_368.class_369 visibility = toast.method_1986(context, this, timeMs);
            lastText.put(toast, context.texts.subList(from, context.texts.size()).stream()
                    .map(class_332.Drawn::what).collect(Collectors.joining(" ")));
            context.method_51448().method_22909();
            if (visibility == class_368.class_369.field_2209) {
                toasts.remove(toast);
            } else {
                y += toast.method_29050();
            }
        }
    }
}
