// Stand-in for Minecraft's TextFieldWidget (intermediary class_342): typing appends at the end,
// Backspace deletes the last character; a change that the filter refuses, or past the length
// limit, is dropped.
package net.minecraft;

import java.util.function.Predicate;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> predicate = s -> true;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    public void method_1852(String text) {
        if (predicate.test(text)) this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    private boolean editable() {
        return field_22764 && field_22763 && isFocused();
    }

    private void change(String next) {
        if (next.length() <= maxLength && predicate.test(next)) text = next;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        if (!editable() || Character.isISOControl(chr) || chr == '\u00a7') return false;
        change(text + chr);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Backspace is the only key handled here. Minecraft's field also handles Delete, the arrow
        // keys, Home and End, and select all, copy, cut and paste.
        if (!editable() || keyCode != 259) return false;
        if (!text.isEmpty()) change(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + field_22758 - 1, y + field_22759 - 1, 0xFF000000);
        String shown = font.method_27523(text + (isFocused() ? "_" : ""), field_22758 - 8);
        context.method_51433(font, shown, x + 4, y + (field_22759 - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
