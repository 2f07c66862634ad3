// Stand-in for Minecraft's SoundManager (intermediary class_1144): there is no audio here, so it
// plays nothing.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1109 sound) {
    }
}
