// Stand-in for Minecraft's TextRenderer (intermediary class_327): a plain monospaced metric of 6 px
// a character and 9 px a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** trimToWidth: the longest prefix that fits. */
    public String method_27523(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH)));
    }

    /** wrapLines: breaks at spaces, and inside a word that is wider than a line. */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                lines.add(new class_5481(line.toString()));
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
            while (line.length() > perLine) {
                lines.add(new class_5481(line.substring(0, perLine)));
                line.delete(0, perLine);
            }
        }
        if (line.length() > 0 || lines.isEmpty()) lines.add(new class_5481(line.toString()));
        return lines;
    }
}
