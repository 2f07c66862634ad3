package com.evtera.cqt.client.ui;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_5481;
import net.minecraft.class_7923;

/**
 * Generic bordered text-only toast.
 * Intended for short transient messages (for example: "Loaded: Voice Test (3)").
 *
 * If sticky=true, the toast remains visible until dismiss() is called.
 * If sticky=false, it uses durationMs.
 */
@Environment(EnvType.CLIENT)
public final class CqtSimpleToast implements class_368 {
    private final class_2561 title;
    private final class_2561 message;
    private final boolean sticky;
    private final long durationMs;

    private boolean dismissed = false;
    private long firstTime = -1L;

    // Cached wrapped lines and computed size (recomputed when the wrapped line count changes)
    private List<class_5481> cachedLines = null;
    private int cachedW = -1;
    private int cachedH = -1;

    // Bordered background texture
    private static final class_2960 PANEL_TEXTURE =
            class_2960.method_60655("cobblemon_quick_teams", "textures/gui/panel_9slice.png");
    // Panel texture is 120x240 with 12px 9-slice margins.
    private static final int PANEL_TEX_W = 120;
    private static final int PANEL_TEX_H = 240;
    private static final int PANEL_SLICE = 12;

    private static final int CONTENT_W = 170;
    private static final int ROW_H = 32;
    private static final int TOP_INSET = 10;
    private static final int RIGHT_INSET = 10;
    private static final int PAD_L = 10;
    private static final int PAD_R = 10;
    private static final int PAD_T = 2;
    private static final int PAD_B = 2;
    private static final int MIN_PANEL_H = 22;

    // Toast icon (ItemStack). Citrine Ball, falling back to Premier Ball.
    private static final class_2960 CITRINE_BALL_ID = class_2960.method_60655("cobblemon", "citrine_ball");
    private static final class_2960 PREMIER_BALL_ID = class_2960.method_60655("cobblemon", "premier_ball");
    private static class_1799 CITRINE_BALL_ICON;
    private static class_1799 PREMIER_BALL_ICON;

    private static class_1799 getToastIcon() {
        // resolveIcon never returns null, so each icon is looked up once, and an empty result is
        // kept rather than retried.
        if (CITRINE_BALL_ICON == null) CITRINE_BALL_ICON = resolveIcon(CITRINE_BALL_ID);
        if (PREMIER_BALL_ICON == null) PREMIER_BALL_ICON = resolveIcon(PREMIER_BALL_ID);
        // Prefer the Citrine Ball when available; otherwise fall back to the Premier Ball.
        if (CITRINE_BALL_ICON != null && !CITRINE_BALL_ICON.method_7960()) return CITRINE_BALL_ICON;
        if (PREMIER_BALL_ICON != null) return PREMIER_BALL_ICON;
        return class_1799.field_8037;
    }

    private static class_1799 resolveIcon(class_2960 id) {
        try {
            // Any lookup failure, null result or class_1802.field_8162 yields the empty stack.
            class_1792 item = class_7923.field_41178.method_10223(id);
            if (item == null || item == class_1802.field_8162) return class_1799.field_8037;
            return new class_1799(item);
        } catch (Exception ignored) {
            return class_1799.field_8037;
        }
    }

    // Toast icon layout: the item is drawn scaled down (0.75) within this slot.
    private static final int ICON_SIZE = 12;
    private static final int ICON_GAP = 6;

    public CqtSimpleToast(class_2561 title, class_2561 message, boolean sticky) {
        this(title, message, sticky, 3000L);
    }

    public CqtSimpleToast(class_2561 title, class_2561 message, boolean sticky, long durationMs) {
        this.title = title;
        this.message = message;
        this.sticky = sticky;
        // Durations under one second are raised to 1000 ms, e.g. 0 becomes 1000.
        this.durationMs = Math.max(1000L, durationMs);
    }

    public void dismiss() {
        this.dismissed = true;
    }

    private void ensureLayout() {
        var mc = class_310.method_1551();
        if (mc == null) return;
        class_327 font = mc.field_1772;
        if (font == null) return;

        // Text starts after the icon slot and gap, so 170 - 10 - 10 - 12 - 6 = 132px of wrap width.
        final int textW = CONTENT_W - PAD_L - PAD_R - ICON_SIZE - ICON_GAP;
        var lines = font.method_1728(message, Math.max(1, textW));

        int lineH = font.field_2000;
        int textH = Math.max(1, lines.size()) * lineH;

        int basePanelH = PAD_T + textH + PAD_B;
        basePanelH = Math.max(16, basePanelH);
        basePanelH = Math.max(MIN_PANEL_H, basePanelH);

        int totalNeeded = TOP_INSET + basePanelH; // include top-right inset within toast height
        // Rounds the toast height up to whole rows of ROW_H. With a 9px line height, one or two
        // lines give a 22px panel, 10 + 22 = 32, so one row of 32; three lines give 2 + 27 + 2 =
        // 31, 41 needed, so two rows and 64.
        int rows = Math.max(1, (totalNeeded + ROW_H - 1) / ROW_H); // ceil
        int contentH = rows * ROW_H;

        cachedLines = lines;
        cachedW = CONTENT_W;
        cachedH = contentH;
    }

    @Override
    public class_368.class_369 method_1986(class_332 graphics, class_374 manager, long now) {
        // Timing starts at the first render, not at construction, so a queued toast still gets its
        // full duration once shown.
        if (firstTime < 0) firstTime = now;

        // Layout is computed lazily; ensureLayout caches nothing while the client or its font is
        // unavailable.
        if (cachedLines == null || cachedW <= 0 || cachedH <= 0) {
            ensureLayout();
        }

        var mc = class_310.method_1551();
        if (mc == null) return class_368.class_369.field_2209;
        class_327 font = mc.field_1772;
        if (font == null) return class_368.class_369.field_2209;

        final int textW = CONTENT_W - PAD_L - PAD_R - ICON_SIZE - ICON_GAP;
        var linesNow = font.method_1728(message, Math.max(1, textW));
        // Only a change in wrapped line count triggers relayout; a rewrap with the same count
        // keeps drawing the cached lines.
        if (cachedLines == null || linesNow.size() != cachedLines.size()) {
            // Best-effort relayout if the wrap output changed (font/scale changes).
            ensureLayout();
        }

        final var lines = (cachedLines != null) ? cachedLines : linesNow;

        final int contentH = Math.max(ROW_H, cachedH);

        // Draw bordered background anchored at top-right inside the toast viewport.
        // Panel should not extend above the toast: shift Y by TOP_INSET and clamp height.
        // The panel starts TOP_INSET down, so it is shortened by the same amount to end at the
        // toast's bottom: 32 - 10 = 22.
        int panelH = contentH - TOP_INSET;
        blitNineSlice(graphics, PANEL_TEXTURE,
                -RIGHT_INSET, TOP_INSET,
                CONTENT_W, panelH, PANEL_SLICE,
                PANEL_TEX_W, PANEL_TEX_H
        );

        final int textBlockH = Math.max(1, lines.size()) * font.field_2000;
        // Centers the text block in the panel, but never closer than PAD_T to its top; e.g. (22 -
        // 9) / 2 = 6.
        final int contentY = TOP_INSET + Math.max(PAD_T, (panelH - textBlockH) / 2);

        // Draw toast icon on the left (vertically centered with text; text starts right after icon).
        // Icon is scaled down by 0.75 to match smaller size without changing layout math.
        final int iconX = 0;
        // For one 9px line this is (9 - 12) / 2 = -1, so the icon slot sits slightly above the
        // text.
        final int iconY = contentY + (textBlockH - ICON_SIZE) / 2;
        var icon = getToastIcon();
        if (icon != null && !icon.method_7960()) {
            float scale = 0.75f;
            // Scales the icon only; the 12px slot used for layout does not change.
            graphics.method_51448().method_22903();
            graphics.method_51448().method_46416(iconX, iconY, 0f);
            graphics.method_51448().method_22905(scale, scale, 1f);
            graphics.method_51427(icon, 0, 0);
            graphics.method_51448().method_22909();
        }

        // Text starts after the icon slot and gap, at x = 18.
        int x = iconX + ICON_SIZE + ICON_GAP;
        int y = contentY;
        for (var line : lines) {
            graphics.method_51430(font, line, x, y, 0xFFFFFFFF, false);
            y += font.field_2000;
        }

        // Checked before sticky so dismiss() also ends a sticky toast; a sticky toast otherwise
        // ignores durationMs.
        if (dismissed) return class_368.class_369.field_2209;
        if (sticky) return class_368.class_369.field_2210;

        return (now - firstTime >= durationMs) ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }

    @Override
    public int method_29049() {
        if (cachedW <= 0) ensureLayout();
        // Falls back to CONTENT_W while no layout could be computed.
        return cachedW > 0 ? cachedW : CONTENT_W;
    }

    @Override
    public int method_29050() {
        if (cachedH <= 0) ensureLayout();
        // Falls back to one row while no layout could be computed.
        return cachedH > 0 ? cachedH : ROW_H;
    }

    private static void blitNineSlice(class_332 graphics, class_2960 texture,
                                      int x, int y, int w, int h, int slice,
                                      int texW, int texH) {
        blitNineSliced(graphics, texture, x, y, w, h,
                slice, slice, slice, slice,
                texW, texH);
    }

    // Nine-slice that keeps corners unstretched and stretches edges/center to new size.
    // Corner border widths are given in source texels via left/top/right/bottom.
    // Border widths are clamped to half of target w/h.
    private static void blitNineSliced(class_332 graphics, class_2960 texture,
                                       int x, int y, int w, int h,
                                       int left, int top, int right, int bottom,
                                       int texW, int texH) {
        // Clamps borders so left + right never exceeds w and top + bottom never exceeds h. At h =
        // 22 with 12px slices, top and bottom become 11 each, so the centre height is 0 and the
        // middle pieces are skipped.
        left = Math.min(left, w / 2);
        right = Math.min(right, w - left);
        top = Math.min(top, h / 2);
        bottom = Math.min(bottom, h - top);

        // With the 120x240 panel and 12px slices, the source centre is 96x216.
        int srcCenterW = Math.max(0, texW - left - right);
        int srcCenterH = Math.max(0, texH - top - bottom);
        int dstCenterW = Math.max(0, w - left - right);
        int dstCenterH = Math.max(0, h - top - bottom);

        // Corners (unstretched)
        graphics.method_25290(texture, x, y, 0, 0, left, top, texW, texH); // TL
        graphics.method_25290(texture, x + w - right, y, texW - right, 0, right, top, texW, texH); // TR
        graphics.method_25290(texture, x, y + h - bottom, 0, texH - bottom, left, bottom, texW, texH); // BL
        graphics.method_25290(texture, x + w - right, y + h - bottom, texW - right, texH - bottom, right, bottom, texW, texH); // BR

        // Edges (stretched) via transform
        blitScaled(graphics, texture,
                x + left, y, dstCenterW, top,
                left, 0, srcCenterW, top,
                texW, texH
        ); // top edge
        blitScaled(graphics, texture,
                x + left, y + h - bottom, dstCenterW, bottom,
                left, texH - bottom, srcCenterW, bottom,
                texW, texH
        ); // bottom edge
        blitScaled(graphics, texture,
                x, y + top, left, dstCenterH,
                0, top, left, srcCenterH,
                texW, texH
        ); // left edge
        blitScaled(graphics, texture,
                x + w - right, y + top, right, dstCenterH,
                texW - right, top, right, srcCenterH,
                texW, texH
        ); // right edge

        // Center (stretched) via transform
        blitScaled(graphics, texture,
                x + left, y + top, dstCenterW, dstCenterH,
                left, top, srcCenterW, srcCenterH,
                texW, texH
        );
    }

    private static void blitScaled(class_332 graphics, class_2960 texture,
                                   int dstX, int dstY, int dstW, int dstH,
                                   int srcU, int srcV, int srcW, int srcH,
                                   int texW, int texH) {
        // Zero-sized pieces are skipped, which also keeps the scale below from dividing by zero.
        if (dstW <= 0 || dstH <= 0 || srcW <= 0 || srcH <= 0) return;
        // Push and pop keep this translate and scale from leaking into later draws.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(dstX, dstY, 0);
        // Stretches the source rectangle to the target, e.g. a 150px-wide centre from 96 source
        // texels scales by 1.5625.
        graphics.method_51448().method_22905((float) dstW / srcW, (float) dstH / srcH, 1f);
        // blit the srcW x srcH source rectangle at the origin so it samples exactly that region
        graphics.method_25290(texture, 0, 0, srcU, srcV, srcW, srcH, texW, texH);
        graphics.method_51448().method_22909();
    }
}
