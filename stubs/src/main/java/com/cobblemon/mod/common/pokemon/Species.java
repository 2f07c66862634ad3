// Stand-in for Cobblemon's Species: known by its name.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.class_2561;

public final class Species {
    public final String name;

    public Species(String name) {
        this.name = name;
    }

    public class_2561 getTranslatedName() {
        return class_2561.method_43470(name);
    }
}
