// Stand-in for Minecraft's PressableWidget (intermediary class_4264): a left click presses it.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        method_25306();
    }
}
