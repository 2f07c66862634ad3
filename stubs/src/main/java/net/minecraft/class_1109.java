// Stand-in for Minecraft's PositionedSoundInstance (intermediary class_1109): nothing is played here.
package net.minecraft;

public final class class_1109 {
    private class_1109() {
    }

    /** master(sound, pitch): a UI sound. */
    public static class_1109 method_47978(class_3414 sound, float pitch) {
        return new class_1109();
    }
}
