// Stand-in for a plain vanilla button, as Cloth Config's screens use.
package me.shedaniel.clothconfig2.impl;

import java.util.function.Supplier;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;

public final class Button extends class_4264 {
    private final Supplier<String> label;
    private final Runnable onPress;

    public Button(int x, int y, int width, int height, Supplier<String> label, Runnable onPress) {
        super(x, y, width, height, class_2561.method_43473());
        this.label = label;
        this.onPress = onPress;
    }

    @Override
    public class_2561 method_25369() {
        return class_2561.method_43470(label.get());
    }

    @Override
    public void method_25306() {
        onPress.run();
    }

    /**
     * This draws a flat filled box with a black outline and centred text, where a vanilla
     * pressable widget draws its textured button sprite.
     */
    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        g.method_25294(x, y, x + field_22758, y + field_22759, !field_22763 ? 0xFF303030 : method_49606() ? 0xFF7080A0 : 0xFF505A6A);
        g.method_49601(x, y, field_22758, field_22759, 0xFF000000);
        g.method_27534(class_310.method_1551().field_1772, method_25369(), x + field_22758 / 2, y + (field_22759 - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }
}
