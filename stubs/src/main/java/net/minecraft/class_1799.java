// Stand-in for Minecraft's ItemStack (intermediary class_1799).
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162);

    public final class_1792 item;

    public class_1799(class_1792 item) {
        this.item = item;
    }

    /**
     * Only the air item counts as empty in this stub, whereas Minecraft's ItemStack is also empty
     * when its count is zero or less.
     */
    public boolean method_7960() {
        return item == class_1802.field_8162;
    }
}
