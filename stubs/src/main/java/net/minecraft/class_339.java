// Stand-in for Minecraft's ClickableWidget (intermediary class_339): a rectangle that takes left
// clicks while it is visible and active, and keyboard input while it has the screen's focus.
package net.minecraft;

public abstract class class_339 {
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    protected boolean hovered;
    private boolean focused;
    private final class_2561 message;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return field_22758;
    }

    public int method_25364() {
        return field_22759;
    }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    public boolean method_49606() {
        return hovered;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764 && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return button == 0;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    public boolean charTyped(char chr, int modifiers) {
        return false;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    protected abstract void method_47399(class_6382 builder);

    /**
     * Adds nothing in this stub. Minecraft's version adds the widget's title to the narration, and
     * a usage hint when the widget is focused or hovered.
     */
    protected void method_37021(class_6382 builder) {
    }
}
