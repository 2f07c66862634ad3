// Stand-in for Minecraft's Item (intermediary class_1792): an item known by its id.
package net.minecraft;

public class class_1792 {
    public final class_2960 id;

    public class_1792(class_2960 id) {
        this.id = id;
    }
}
