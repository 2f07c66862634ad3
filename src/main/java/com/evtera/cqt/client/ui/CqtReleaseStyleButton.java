/*
 * Renders a compact button from a 32x32 nine-slice texture and layers hover, pressed, armed and
 * highlight overlays on top of it. Left clicks go through the base class to onPress. A right click
 * with a handler goes straight to onRightClick and plays its own click sound. TEAM style draws an
 * item icon from a supplier at the left edge with a divider and narrows the text area; the armed
 * tint appears only in MODE style. Static getters look up and cache Poké Ball and Premier Ball
 * stacks, falling back to the field_8037 stack. The owning screen drives armed and highlighted
 * state, position and visibility through setters between frames.
 */
package com.evtera.cqt.client.ui;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7923;

/**
 * Small custom-textured button with an optional right-click action.
 *
 * Also supports a special TEAM style where a supplied item icon (e.g. Poké Ball / Premier Ball)
 * is rendered at the far-left, separated from the text drawn beside it.
 */
@Environment(EnvType.CLIENT)
public class CqtReleaseStyleButton extends class_4264 {

    @Environment(EnvType.CLIENT)
    public enum Style {
        MODE,
        TEAM
    }

    // Custom button texture sheet.
    private static final class_2960 BUTTON_TEXTURE =
            class_2960.method_60655("cobblemon_quick_teams", "textures/gui/cqt_button_9slice.png");
    /**
     * Size of the source sheet in pixels. blitNineSlice passes it as the texture size to every
     * blit and uses it to place the right and bottom slices at texW - right and texH - bottom.
     */
    private static final int BTN_TEX_W = 32;
    private static final int BTN_TEX_H = 32;
    private static final int BTN_SLICE = 4;   // border thickness in source pixels


    // Identifiers for Cobblemon balls (kept as string to avoid hard dependency on Cobblemon item classes).
    private static final class_2960 POKE_BALL_ID = class_2960.method_60655("cobblemon", "poke_ball");
    private static final class_2960 PREMIER_BALL_ID = class_2960.method_60655("cobblemon", "premier_ball");
    // Cached icons (populated lazily via the static getters).
    private static class_1799 POKE_BALL_ICON;
    /**
     * Both caches start null and are filled on the first getter call. Because resolveIcon never
     * returns null, even the fallback stack is cached, so the lookup runs at most once per ball.
     */
    private static class_1799 PREMIER_BALL_ICON;

    // Snaps a scale to exactly 1.0 or 2.0; anything else falls back to 1.0.
    private static float crispScale(float s) {
        if (Math.abs(s - 1.0f) < 0.001f) return 1.0f;
        if (Math.abs(s - 2.0f) < 0.001f) return 2.0f;
        return 1.0f;
    }

    /** Cached ItemStack for Poké Ball (if Cobblemon is present). */
    public static class_1799 getPokeBallIcon() {
        if (POKE_BALL_ICON == null) {
            POKE_BALL_ICON = resolveIcon(POKE_BALL_ID);
        }
        return POKE_BALL_ICON;
    }

    /** Cached ItemStack for Premier Ball (if Cobblemon is present). */
    public static class_1799 getPremierBallIcon() {
        if (PREMIER_BALL_ICON == null) {
            PREMIER_BALL_ICON = resolveIcon(PREMIER_BALL_ID);
        }
        return PREMIER_BALL_ICON;
    }

    /**
     * Looks the id up through class_7923.field_41178. A null result, the field_8162 item, or any
     * exception all yield the field_8037 stack, so callers never receive null.
     */
    private static class_1799 resolveIcon(class_2960 id) {
        try {
            class_1792 item = class_7923.field_41178.method_10223(id);
            if (item == null || item == class_1802.field_8162) return class_1799.field_8037;
            return new class_1799(item);
        } catch (Exception ignored) {
            return class_1799.field_8037;
        }
    }


    private final Consumer<CqtReleaseStyleButton> onPress;
    private final Consumer<CqtReleaseStyleButton> onRightClick;
    private final Style style;
    private final Supplier<class_1799> iconSupplier;
    private final float textScale;
    private final float iconScale;

    /**
     * Set by the owning screen. armed has a visual effect only in MODE style; highlighted applies
     * to both styles.
     */
    private boolean armed = false;
    private boolean highlighted = false;
    /**
     * True from a left press that lands on the button until the next mouse release; it is used
     * only for drawing.
     */
    private boolean pressedVisual = false;

    public CqtReleaseStyleButton(int x, int y, int width, int height, class_2561 message,
                                 Consumer<CqtReleaseStyleButton> onPress) {
        this(x, y, width, height, message, onPress, null, Style.MODE, null, 1.0f, 1.0f);
    }

    public CqtReleaseStyleButton(int x, int y, int width, int height, class_2561 message,
                                 Consumer<CqtReleaseStyleButton> onPress,
                                 Consumer<CqtReleaseStyleButton> onRightClick) {
        this(x, y, width, height, message, onPress, onRightClick, Style.MODE, null, 1.0f, 1.0f);
    }

    public CqtReleaseStyleButton(int x, int y, int width, int height, class_2561 message,
                                 Consumer<CqtReleaseStyleButton> onPress,
                                 Consumer<CqtReleaseStyleButton> onRightClick,
                                 Style style) {
        this(x, y, width, height, message, onPress, onRightClick, style, null, 1.0f, 1.0f);
    }

    public CqtReleaseStyleButton(int x, int y, int width, int height, class_2561 message,
                                 Consumer<CqtReleaseStyleButton> onPress,
                                 Consumer<CqtReleaseStyleButton> onRightClick,
                                 Style style,
                                 Supplier<class_1799> iconSupplier) {
        this(x, y, width, height, message, onPress, onRightClick, style, iconSupplier, 1.0f, 1.0f);
    }

    public CqtReleaseStyleButton(int x, int y, int width, int height, class_2561 message,
                                 Consumer<CqtReleaseStyleButton> onPress,
                                 Consumer<CqtReleaseStyleButton> onRightClick,
                                 Style style,
                                 Supplier<class_1799> iconSupplier,
                                 float textScale,
                                 float iconScale) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.onRightClick = onRightClick;
        // A null style falls back to MODE, so the click and render code never see a null style.
        this.style = (style == null) ? Style.MODE : style;
        this.iconSupplier = iconSupplier;
        // Both scales are clamped to 0.55..1.20; e.g. a requested 1.5 becomes 1.20 and 0.3 becomes
        // 0.55.
        this.textScale = Math.max(0.55f, Math.min(1.20f, textScale));
        this.iconScale = Math.max(0.55f, Math.min(1.20f, iconScale));
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setPos(int x, int y) {
        this.method_48229(x, y);
    }

    /**
     * Visibility and activity move together. method_25402 ignores clicks unless both field_22763
     * and field_22764 are set.
     */
    public void setVisibleAndActive(boolean v) {
        this.field_22764 = v;
        this.field_22763 = v;
    }

    /**
     * Reached through the base class's left-click handling. A null onPress makes the press do
     * nothing.
     */
    @Override
    public void method_25306() {
        if (onPress != null) {
            onPress.accept(this);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764) return false;
        if (!method_25405(mouseX, mouseY)) return false;
        // A right click with a handler is consumed here with its own sound and never reaches
        // super, so onPress does not fire. Without a handler, the right click falls through to
        // super.
        if (button == 1 && onRightClick != null) {
            playUiClick(1.0f);
            onRightClick.accept(this);
            return true;
        }
        if (button == 0) {
            // Only left presses that hit the button set pressedVisual; super then handles the
            // actual press.
            pressedVisual = true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Cleared on every release, whatever the cursor position or button, so the pressed look
        // cannot stick.
        pressedVisual = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        boolean hover = this.method_49606();
        // Requiring hover means that dragging off a held button drops the pressed look while
        // pressedVisual stays true; moving back onto the button shows it again.
        boolean armedNow = (style == Style.MODE) && armed;
        boolean down = pressedVisual && hover;

        // Subtle "pressed" nudge so buttons feel clickable without adding bulk.
        // (We only shift the content, the sprite itself stays crisp.)
        int contentDy = down ? 1 : 0;

        // RU: Рисуем кастомную кнопку из PNG (а не ванильную текстуру).
        // EN: Draw the custom PNG button (instead of vanilla button sprites).
        blitNineSlice(context, BUTTON_TEXTURE,
                this.method_46426(), this.method_46427(), this.field_22758, this.field_22759,
                BTN_SLICE, BTN_TEX_W, BTN_TEX_H);

        // Armed state for MODE: translucent red tint + outline.
        if (armedNow) {
            // Layers are drawn in this order: sprite, armed tint, press or hover overlay,
            // highlight border, then icon and text, so each later layer sits on top. The tint is
            // inset by one pixel so the sprite border stays visible.
            context.method_25294(this.method_46426() + 1, this.method_46427() + 1, this.method_46426() + this.field_22758 - 1, this.method_46427() + this.field_22759 - 1, 0x44AA0000);
            // The red outline is skipped when highlighted, because the white border drawn later
            // uses the same rectangle.
            if (!highlighted) {
                context.method_49601(this.method_46426(), this.method_46427(), this.field_22758, this.field_22759, 0xFFCC4444);
            }
        }

        // Click feedback:
        // - MODE: soft dark overlay.
        // - TEAM: stronger overlay.
        if (down) {
            int overlay = (style == Style.TEAM) ? 0x88333333 : 0x66222222;
            context.method_25294(this.method_46426() + 1, this.method_46427() + 1,
                    this.method_46426() + this.field_22758 - 1, this.method_46427() + this.field_22759 - 1,
                    overlay);
        } else if (hover) {
            // The hover and press overlays are exclusive: a held press shows only the darker
            // pressed overlay.
            int overlay = (style == Style.TEAM) ? 0x66222222 : 0x33111111;
            context.method_25294(this.method_46426() + 1, this.method_46427() + 1,
                    this.method_46426() + this.field_22758 - 1, this.method_46427() + this.field_22759 - 1,
                    overlay);
        }

        // Highlight border (white), drawn inside the button bounds.
        if (highlighted) {
            context.method_49601(this.method_46426(), this.method_46427(), this.field_22758, this.field_22759, 0xFFFFFFFF);
        }

        class_310 mc = class_310.method_1551();
        class_2561 msg = this.method_25369();
// Default text color (readable for MODE).
        int color = 0xFFFFFFFF;

        int textLeft = this.method_46426();
        int textWidth = this.field_22758;

        // TEAM style: draw the supplied icon at the far-left.
        if (style == Style.TEAM && this.field_22759 >= 8 && iconSupplier != null) {
            class_1799 icon = null;
            try { icon = iconSupplier.get(); } catch (Exception ignored) {}

            if (icon != null && !icon.method_7960()) {
                // Worked example: height 20 with iconScale 1.0 gives min(max(8, 12), 16) = 12.
                // Height 8 gives min(12, 4) = 4, so the height cap can push the icon below the 8
                // px floor.
                int iconSize = Math.min(Math.max(8, Math.round(12 * iconScale)), this.field_22759 - 4);

                int iconX = this.method_46426() + 4;
                int iconY = this.method_46427() + (this.field_22759 - iconSize) / 2 + contentDy;

                // separator
                int divX = iconX + iconSize + 3;
                // The 1 px divider sits 3 px right of the icon and follows contentDy, so it moves
                // with the pressed nudge.
                context.method_25294(divX, this.method_46427() + 2 + contentDy, divX + 1, this.method_46427() + this.field_22759 - 2 + contentDy, 0x55222222);

                // The item is drawn at 0,0 after the matrix stack is translated and scaled by
                // iconSize/16, e.g. 12/16 = 0.75. Push and pop keep that transform from affecting
                // the text.
                float s = iconSize / 16f;
                context.method_51448().method_22903();
                context.method_51448().method_46416(iconX, iconY, 0);
                context.method_51448().method_22905(s, s, 1.0f);
                context.method_51427(icon, 0, 0);
                context.method_51448().method_22909();

                // With iconSize 12 the icon area is 4 + 12 + 6 = 22 px, so text starts at x + 22
                // and is centred within w - 24, leaving a 2 px right margin.
                int iconArea = (iconX - this.method_46426()) + iconSize + 6;
                textLeft = this.method_46426() + iconArea;
                textWidth = this.field_22758 - iconArea - 2;
            }
        }

        // Draw centered message
        int scaledTextW = Math.round(mc.field_1772.method_27525(msg) * textScale);
        // The font width is scaled by textScale before centring; e.g. a width of 60 and a 40 px
        // message at 0.75 give 30, so tx = textLeft + 15. Text wider than the area is not clipped:
        // max(0, ...) pins it to the left edge and it runs off to the right.
        int tx = textLeft + Math.max(0, (textWidth - scaledTextW) / 2);
        // Center the scaled text vertically (vanilla's font height is 8px)
        int ty = this.method_46427() + (this.field_22759 - Math.round(8 * textScale)) / 2 + contentDy;

        context.method_51448().method_22903();
        context.method_51448().method_46416(tx, ty, 0);
        context.method_51448().method_22905(textScale, textScale, 1.0f);
        // Drawn at 0,0 inside the translated and scaled matrix, in white and without a shadow (the
        // final argument is false).
        context.method_51439(mc.field_1772, msg, 0, 0, color, false);
        context.method_51448().method_22909();
    }

    /**
     * Used only for right clicks; left clicks get their sound from the base class. A missing
     * client instance or any exception simply skips the sound.
     */
    private static void playUiClick(float pitch) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, pitch));
        } catch (Exception ignored) {
            // If the sound ever fails (mod/API mismatch), don't break UI.
        }
    }

    private static void blitNineSlice(class_332 context, class_2960 tex,
                                      int x, int y, int w, int h,
                                      int slice, int texW, int texH) {
        // Zero or negative sizes draw nothing, which also keeps the tiling loops from running on
        // bad input.
        if (w <= 0 || h <= 0) return;

        // Corner sizes shrink on tiny buttons: w = 20 gives left = right = 4 and a 12 px centre,
        // while w = 5 gives left = 2 and right = 3 with no centre.
        int left = Math.min(slice, w / 2);
        int right = Math.min(slice, w - left);
        int top = Math.min(slice, h / 2);
        int bottom = Math.min(slice, h - top);

        // The source centre is the sheet minus the chosen corners, e.g. 32 - 4 - 4 = 24 px. The
        // destination centre is whatever remains of the button.
        int srcCenterW = Math.max(0, texW - left - right);
        int srcCenterH = Math.max(0, texH - top - bottom);
        int dstCenterW = Math.max(0, w - left - right);
        int dstCenterH = Math.max(0, h - top - bottom);

        // Corners
        context.method_25290(tex, x, y, 0, 0, left, top, texW, texH);
        // Right and bottom corners sample the far edges of the sheet, so a shrunken corner still
        // shows the outermost pixels of that side.
        context.method_25290(tex, x + w - right, y, texW - right, 0, right, top, texW, texH);
        context.method_25290(tex, x, y + h - bottom, 0, texH - bottom, left, bottom, texW, texH);
        context.method_25290(tex, x + w - right, y + h - bottom, texW - right, texH - bottom, right, bottom, texW, texH);

        // Edges via tiling (integer chunks are fine for tiled edges/center)
        BiConsumer<int[], int[]> tile2D = (dst, src) -> {
            int dx = dst[0], dy = dst[1], dw = dst[2], dh = dst[3];
            int su = src[0], sv = src[1], sw = src[2], sh = src[3];
            if (dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0) return;

            // Edges and centre repeat the source chunk rather than stretching it. A 52 px centre
            // from a 24 px source tiles as 24, 24 and a cropped 4.
            for (int yy = 0; yy < dh; yy += sh) {
                int ch = Math.min(sh, dh - yy);
                for (int xx = 0; xx < dw; xx += sw) {
                    int cw = Math.min(sw, dw - xx);
                    context.method_25290(tex, dx + xx, dy + yy, su, sv, cw, ch, texW, texH);
                }
            }
        };

        // Top / bottom edges
        if (dstCenterW > 0 && top > 0 && srcCenterW > 0) {
            // Each edge or centre is drawn only when both its destination and source spans are
            // positive, so a button no wider than its two corners gets corners only.
            tile2D.accept(new int[]{x + left, y, dstCenterW, top}, new int[]{left, 0, srcCenterW, top});
        }
        if (dstCenterW > 0 && bottom > 0 && srcCenterW > 0) {
            tile2D.accept(new int[]{x + left, y + h - bottom, dstCenterW, bottom}, new int[]{left, texH - bottom, srcCenterW, bottom});
        }

        // Left / right edges
        if (left > 0 && dstCenterH > 0 && srcCenterH > 0) {
            tile2D.accept(new int[]{x, y + top, left, dstCenterH}, new int[]{0, top, left, srcCenterH});
        }
        if (right > 0 && dstCenterH > 0 && srcCenterH > 0) {
            tile2D.accept(new int[]{x + w - right, y + top, right, dstCenterH}, new int[]{texW - right, top, right, srcCenterH});
        }

        // Center
        if (dstCenterW > 0 && dstCenterH > 0 && srcCenterW > 0 && srcCenterH > 0) {
            tile2D.accept(new int[]{x + left, y + top, dstCenterW, dstCenterH}, new int[]{left, top, srcCenterW, srcCenterH});
        }
    }

    @Override
    protected void method_47399(class_6382 builder) {
        // Default narration only.
        this.method_37021(builder);
    }
}
