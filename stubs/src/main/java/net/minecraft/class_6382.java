// Stand-in for Minecraft's NarrationMessageBuilder (intermediary class_6382): passed through only.
package net.minecraft;

public class class_6382 {
}
