// Stand-in for Minecraft's SoundEvents (intermediary class_3417): the one sound the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_15015 = new class_3414();

    private class_3417() {
    }
}
