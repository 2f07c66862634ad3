// Stand-in for Cobblemon's PokeBall: a ball type and its item.
package com.cobblemon.mod.common.pokeball;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class PokeBall {
    public final class_2960 itemId;

    public PokeBall(class_2960 itemId) {
        this.itemId = itemId;
    }

    public class_1799 stack(int count) {
        return new class_1799(class_7923.field_41178.method_10223(itemId));
    }
}
