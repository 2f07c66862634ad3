// Stand-in for Minecraft's DrawContext (intermediary class_332): paints one frame into an image, at
// SCALE image pixels a GUI pixel, and remembers the text and the item ids drawn in it.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class class_332 {
    public static final int SCALE = 2;
    private static final Map<class_2960, BufferedImage> TEXTURES = new HashMap<>();
    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 8);

    /** A text or an item drawn in the frame, at its on-screen GUI position. */
    public record Drawn(int x, int y, String what) {
    }

    public final BufferedImage image;
    public final List<Drawn> texts = new ArrayList<>();
    public final List<Drawn> items = new ArrayList<>();
    /** Where in texts the toasts' text begins. */
    public int toastTextsFrom = Integer.MAX_VALUE;
    private final Graphics2D g;
    private final class_4587 matrices = new class_4587();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public class_332(int width, int height) {
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setFont(FONT);
    }

    private void apply() {
        g.setTransform(new AffineTransform());
        Rectangle clip = scissors.peek();
        g.setClip(clip == null ? null : new Rectangle(clip.x * SCALE, clip.y * SCALE, clip.width * SCALE, clip.height * SCALE));
        AffineTransform t = AffineTransform.getScaleInstance(SCALE, SCALE);
        t.concatenate(matrices.current());
        g.setTransform(t);
    }

    private Point2D.Double onScreen(int x, int y) {
        Point2D.Double p = new Point2D.Double(x, y);
        matrices.current().transform(p, p);
        return p;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        apply();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawTexture: the (u, v, w, h) region of a texW x texH texture, drawn at (x, y). */
    public void method_25290(class_2960 id, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        BufferedImage tex = TEXTURES.computeIfAbsent(id, class_332::loadTexture);
        if (tex == null) {
            method_25294(x, y, x + w, y + h, 0xFFF800F8);
            return;
        }
        apply();
        // As on a GPU, the UVs are fractions of the declared size, whatever size the image is.
        float sx = (float) tex.getWidth() / texW;
        float sy = (float) tex.getHeight() / texH;
        g.drawImage(tex, x, y, x + w, y + h, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + w) * sx), Math.round((v + h) * sy), null);
    }

    private static BufferedImage loadTexture(class_2960 id) {
        String path = "assets/" + id.namespace + "/" + id.path;
        try (InputStream in = class_332.class.getClassLoader().getResourceAsStream(path)) {
            return in == null ? null : ImageIO.read(in);
        } catch (IOException e) {
            return null;
        }
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        Point2D.Double p = onScreen(x, y);
        if (!text.isEmpty()) texts.add(new Drawn((int) Math.round(p.x), (int) Math.round(p.y), text));
        apply();
        // Like Minecraft, a colour with no alpha is drawn opaque.
        g.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(String.valueOf(text.charAt(i)), x + i * class_327.CHAR_WIDTH, y + 7);
        }
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public int method_51430(class_327 font, class_5481 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.text, x, y, color, shadow);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_51439(font, text, centerX - font.method_27525(text) / 2, y, color, true);
    }

    public void method_49601(int x, int y, int w, int h, int color) {
        method_25294(x, y, x + w, y + 1, color);
        method_25294(x, y + h - 1, x + w, y + h, color);
        method_25294(x, y + 1, x + 1, y + h - 1, color);
        method_25294(x + w - 1, y + 1, x + w, y + h - 1, color);
    }

    /** drawItem: items have no models here, so each is a plain round mark of 16 x 16. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        Point2D.Double p = onScreen(x, y);
        items.add(new Drawn((int) Math.round(p.x), (int) Math.round(p.y), stack.item.id.toString()));
        apply();
        g.setColor(new Color(0xFF000000 | (stack.item.id.hashCode() & 0xFFFFFF), true));
        g.fillOval(x, y, 16, 16);
        g.setColor(Color.WHITE);
        g.drawOval(x, y, 15, 15);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? r : outer.intersection(r));
    }

    public void method_44380() {
        scissors.pop();
    }
}
