/*
 * Shows a popup for editing one saved quick-team: its name and, for each of the six team slots, an
 * optional manual home position given as a box and slot. The setup override sizes the popup,
 * shrinking the row height when the screen is too short. It then places the name field, twelve
 * home fields and three buttons. Rendering recomputes the same column geometry every frame, so the
 * slot text and labels line up with those fields. Each row looks up the team's UUID in the
 * parent's party and then its PC, and draws either a profile model or a ball icon beside the name.
 * Save writes the name and homes into QuickTeamsConfig and persists them, Reset clears the team,
 * and every action returns to the parent screen.
 */
package com.evtera.cqt.client.ui;

import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.evtera.cqt.client.QuickTeamsConfig;

import java.util.UUID;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_342;
import net.minecraft.class_3532;
import net.minecraft.class_374;
import net.minecraft.class_437;

import org.joml.Quaternionf;

/**
 * Holds the popup rectangle, list bounds and per-slot widgets as instance state, so the setup and
 * the per-frame drawing must agree on the same geometry.
 */
@Environment(EnvType.CLIENT)
public class CqtRenameTeamScreen extends class_437 {
    private static final class_2561 TITLE = class_2561.method_43470("Team Details");
    private static final class_2561 TOAST_TITLE = class_2561.method_43470("Quick Teams");

    /**
     * Stretched by blitNineSlice, with PANEL_TEX_W, PANEL_TEX_H and PANEL_SLICE describing how
     * this image is cut.
     */
    private static final class_2960 PANEL_TEXTURE = class_2960.method_60655(
            "cobblemon_quick_teams", "textures/gui/panel_9slice.png");
    // Must match the actual PNG size, otherwise the wrong region is sampled.
    private static final int PANEL_TEX_W = 120;
    private static final int PANEL_TEX_H = 240;
    // Corner size of the 9-slice texture.
    private static final int PANEL_SLICE = 12;

    /**
     * Screen restored by Save, Reset, Cancel and Escape; its party and PC are also the source for
     * resolving team members.
     */
    private final PCGUI parent;
    /**
     * Config team index used for every read and write on this screen, and shown as is in the reset
     * toast.
     */
    private final int teamIndex;

    private class_342 nameBox;
    /**
     * Indexed by team slot 0 to 5 and filled during setup; entries can be null before that, which
     * is why render and save check them.
     */
    private final class_342[] homeBoxInputs = new class_342[6];
    private final class_342[] homeSlotInputs = new class_342[6];
    private CqtReleaseStyleButton saveButton;
    private CqtReleaseStyleButton cancelButton;
    private CqtReleaseStyleButton resetButton;

    private static final int V_GAP = 6;
    private static final int POPUP_EDGE_PAD = 10;
    private static final int HEADER_BOTTOM_Y = 25;
    private static final int INPUT_H = 18;
    /**
     * Preferred row height; effectiveSlotRowH replaces it when the popup has to be capped to the
     * screen.
     */
    private static final int SLOT_ROW_H = 56;
    private static final int SLOT_ROW_GAP = 6;
    private static final int SLOT_MODEL_BOX_SIZE = 36;
    private static final int SLOT_BALL_ICON_SIZE = 12;
    private static final int SLOT_ICON_PAD = 6;
    private static final int SLOT_MODEL_X_SHIFT = 2; // move model box/ball icon to the right inside each slot row
    private static final int SLOT_TEXT_X_SHIFT = 8;  // move slot text to the right
    private static final int SLOT_HOME_FIELD_H = 14;
    private static final int SLOT_NAME_TO_FIELD_GAP = 3;
    private static final int SLOT_BORDER_COLOR = 0xFF4A4F57;
    private static final int SLOT_MODEL_BG_COLOR = 0x80000000;
    private static final int BUTTON_H = 18;
    private static final int LIST_TO_BUTTON_GAP = 10;
    private static final int BUTTONS_BOTTOM_GAP = 10;
    private static final Quaternionf PROFILE_ROTATION = new Quaternionf().rotationXYZ(
            (float) Math.toRadians(13),
            (float) Math.toRadians(35),
            0f
    );
    private static final float DEFAULT_PROFILE_DRAW_SCALE = 4.5f;
    private static final float DEFAULT_PROFILE_VERTICAL_OFFSET = -4f;
    /**
     * Matches any character that is not a digit, so stripping it and comparing with the input
     * detects any non-digit character.
     */
    private static final Pattern DIGITS_ONLY = Pattern.compile("[^0-9]");

    /**
     * One state per slot, created the first time that slot draws a model and reused on later
     * frames instead of being created for every draw.
     */
    private final FloatingState[] slotRenderStates = new FloatingState[6];

    private int popupX;
    private int popupY;
    private int popupW;
    private int popupH;

    private int labelX;
    private int labelY;

    private int listTop;
    private int listBottom;
    /**
     * Row height actually used for the list, set during setup; at least 2 when shrunk.
     */
    private int effectiveSlotRowH = SLOT_ROW_H;
    /**
     * Upper bound for the Box field, replaced at setup by the PC's box count (1 to 99); 99 also
     * serves as the fallback.
     */
    private int maxHomeBoxValue = 99;

    /**
     * Only stores the references; all layout waits for the setup override, because the screen size
     * is not used until then.
     */
    public CqtRenameTeamScreen(PCGUI parent, int teamIndex) {
        super(TITLE);
        this.parent = parent;
        this.teamIndex = teamIndex;
    }

    /**
     * Computes all layout and adds the widgets; the render and save paths assume this has run.
     */
    @Override
    protected void method_25426() {
        // Keep popup within bounds on low GUI scales
        popupW = Math.max(280, this.field_22789 - 20);
        // Caps the width at 430. With a screen 320 wide, max(280, 300) and then min(430, 300) give
        // 300; at 600 wide the result is 430.
        popupW = Math.min(430, popupW);
        // Full list height at preferred size: 56 * 3 + 6 * 2 = 180.
        final int listH = (SLOT_ROW_H * 3) + (SLOT_ROW_GAP * 2);
        // Vertical space above the list inside the popup: 25 + 6 + text height + 6 + 18 + 6, which
        // is 61 plus the font height.
        final int layoutTop = HEADER_BOTTOM_Y + V_GAP + this.field_22793.field_2000 + V_GAP + INPUT_H + V_GAP;
        // Popup height with full-size rows: layoutTop + 180 + 10 + 18 + 10, which is 279 plus the
        // font height.
        final int requiredPopupH = layoutTop + listH + LIST_TO_BUTTON_GAP + BUTTON_H + BUTTONS_BOTTOM_GAP;
        // The cap is 90% of the screen height, but never below 190, and is then bounded again by
        // the screen height minus 20.
        final int maxPopupHBase = Math.max(190, (int) (this.field_22790 * 0.9f));
        final int screenLimitedMaxPopupH = Math.max(0, this.field_22790 - 20);
        int maxPopupH = Math.min(maxPopupHBase, screenLimitedMaxPopupH);
        // On a screen 20 or less tall both caps reach zero, so it falls back to the height minus
        // 12, never negative.
        if (maxPopupH <= 0) {
            maxPopupH = Math.max(0, this.field_22790 - 12);
        }

        // When everything fits, rows keep their 56 px; otherwise the popup takes the cap and the
        // three rows share what is left.
        if (requiredPopupH <= maxPopupH) {
            this.effectiveSlotRowH = SLOT_ROW_H;
            this.popupH = requiredPopupH;
        } else {
            this.popupH = maxPopupH;
            // With a screen 240 tall and a font height of 9: the cap is 216 and the fixed parts
            // take 70 + 38 = 108, leaving 108 for the list. Removing the two gaps leaves 96, so
            // each row is 32.
            final int availableForList = Math.max(0, this.popupH
                    - (layoutTop + LIST_TO_BUTTON_GAP + BUTTON_H + BUTTONS_BOTTOM_GAP));
            final int availableForRows = Math.max(0, availableForList - (SLOT_ROW_GAP * 2));
            // A minimum of 2 keeps rows positive even when nothing is left; the list then simply
            // overflows the panel.
            this.effectiveSlotRowH = Math.max(2, availableForRows / 3);
        }

        // Centres the popup and bounds its position so a 6 px margin is kept where the screen is
        // wide enough.
        this.popupX = class_3532.method_15340((this.field_22789 / 2) - (this.popupW / 2), 6, this.field_22789 - this.popupW - 6);
        this.popupY = class_3532.method_15340((this.field_22790 / 2) - (this.popupH / 2), 6, this.field_22790 - this.popupH - 6);

        // Content is inset 14 px (edge pad 10 plus 4) on both sides; renderPokemonList and
        // createHomeEditors use the same inset.
        int contentLeft = this.popupX + POPUP_EDGE_PAD + 4;
        int contentRight = this.popupX + this.popupW - (POPUP_EDGE_PAD + 4);
        int contentW = contentRight - contentLeft;

        // Name row
        labelX = contentLeft;
        // The label sits 2 px lower than the input box (inputY is labelY - 2), which aligns the
        // text inside the field's height.
        labelY = this.popupY + HEADER_BOTTOM_Y + V_GAP + 2;
        int nameLabelW = this.field_22793.method_1727("Team Name:");
        int inputX = labelX + nameLabelW + 6;
        int inputW = contentW - nameLabelW - 6;
        // Keeps the name field between 120 and 182 px wide, whatever the label width leaves.
        inputW = Math.max(120, inputW);
        inputW = Math.min(182, inputW);
        int inputY = labelY - 2;
        // The list starts one gap below the name field, so it moves with the label offset and the
        // input height.
        this.listTop = inputY + INPUT_H + V_GAP;
        // Uses the effective row height, so the buttons that follow move up with a shrunk list.
        this.listBottom = this.listTop + (this.effectiveSlotRowH * 3) + (SLOT_ROW_GAP * 2);

        final String current = QuickTeamsConfig.getInstance().getTeamName(teamIndex);
        this.nameBox = new class_342(this.field_22793, inputX, inputY, inputW, INPUT_H, class_2561.method_43470("Team Name"));
        // Limits the team name to 32 characters.
        this.nameBox.method_1880(32);
        this.nameBox.method_1852(current);
        super.method_37063(this.nameBox);
        // Gives the name field initial focus so typing edits the name right away.
        this.method_48265(this.nameBox);

        // Must run before createHomeEditors, because both the box validator and the clamping of
        // stored values read maxHomeBoxValue.
        this.maxHomeBoxValue = resolveMaxHomeBoxValue();
        createHomeEditors();

        // Bottom buttons: Save left, Reset middle, Cancel right
        int btnY = this.listBottom + LIST_TO_BUTTON_GAP;
        int btnW = 74;
        int gap = 8;
        // Three 74 px buttons with two 8 px gaps come to 238 px, centred in the popup, which is at
        // least 280 wide.
        int totalW = (btnW * 3) + (gap * 2);
        int startX = this.popupX + ((this.popupW - totalW) / 2);

        this.saveButton = new CqtReleaseStyleButton(
                startX, btnY, btnW, BUTTON_H,
                class_2561.method_43470("Save"),
                b -> onSave(),
                null,
                CqtReleaseStyleButton.Style.MODE
        );
        this.resetButton = new CqtReleaseStyleButton(
                startX + btnW + gap, btnY, btnW, BUTTON_H,
                class_2561.method_43470("Reset"),
                b -> onReset(),
                null,
                CqtReleaseStyleButton.Style.MODE
        );
        this.cancelButton = new CqtReleaseStyleButton(
                startX + (btnW + gap) * 2, btnY, btnW, BUTTON_H,
                class_2561.method_43470("Cancel"),
                b -> onCancel(),
                null,
                CqtReleaseStyleButton.Style.MODE
        );
        super.method_37063(this.saveButton);
        super.method_37063(this.resetButton);
        super.method_37063(this.cancelButton);
    }

    /**
     * Reads the trimmed name, runs saveManualHomes, saves the config once, shows a toast and
     * returns to the parent.
     */
    private void onSave() {
        String name = this.nameBox.method_1882() == null ? "" : this.nameBox.method_1882().trim();
        QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();
        // A blank or whitespace-only name is stored as null rather than as an empty string.
        if (name.isEmpty()) {
            cfg.setTeamName(this.teamIndex, null);
        } else {
            cfg.setTeamName(this.teamIndex, name);
        }

        // Homes are written before cfg.save() so that the single save persists both the name and
        // the homes.
        saveManualHomes(cfg);

        cfg.save();
        toast(class_2561.method_43470("Updated team details."));
        class_310.method_1551().method_1507(this.parent);
    }

    /**
     * Resets the whole team through the config and saves immediately; any edits made in this popup
     * are discarded.
     */
    private void onReset() {
        QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();
        cfg.resetTeam(this.teamIndex);
        cfg.save();
        toast(class_2561.method_43470("Reset team slot " + this.teamIndex + "."));
        playUiClick(0.9f);
        class_310.method_1551().method_1507(this.parent);
    }

    private void onCancel() {
        class_310.method_1551().method_1507(this.parent);
    }

    /**
     * Skipped when notifications are hidden or when the client or its toast manager is
     * unavailable; otherwise it uses the configured duration.
     */
    private static void toast(class_2561 message) {
        // "Hide Notifications" hides these too, as it does the panel's.
        if (QuickTeamsConfig.getInstance().isHideNotifications()) return;
        class_310 mc = class_310.method_1551();
        if (mc == null) {
            return;
        }
        class_374 toasts = mc.method_1566();
        if (toasts == null) {
            return;
        }
        long durationMs = QuickTeamsConfig.getInstance().getNotificationDurationMs();
        toasts.method_1999(new CqtSimpleToast(TOAST_TITLE, message, false, durationMs));
    }

    /**
     * Any failure while playing the click sound is swallowed, so a sound problem cannot block the
     * reset flow.
     */
    private static void playUiClick(float pitch) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) {
                return;
            }
            mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, pitch));
        } catch (Throwable ignored) {
            // ignore
        }
    }

    /**
     * These checks run before the default handling, so Enter saves even while a text field has
     * focus, and Escape cancels without saving.
     */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 257 = Enter, 335 = keypad Enter
        if (keyCode == 257 || keyCode == 335) {
            onSave();
            return true;
        }
        // 256 = Escape
        if (keyCode == 256) {
            onCancel();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Draws in order: dim, panel, header, slot rows, and then the widgets, so widgets paint over
     * the rows; the widgets are drawn here explicitly.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // background dim
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA000000);

        blitNineSlice(g, PANEL_TEXTURE, this.popupX, this.popupY, this.popupW, this.popupH, PANEL_SLICE, PANEL_TEX_W, PANEL_TEX_H);

        // Title + divider
        g.method_27534(this.field_22793, TITLE, this.popupX + (this.popupW / 2), this.popupY + 10, 0xFFFFFFFF);
        // A one-pixel divider just above HEADER_BOTTOM_Y, spanning the same 14 px inset as the
        // content.
        g.method_25294(this.popupX + POPUP_EDGE_PAD + 4, this.popupY + HEADER_BOTTOM_Y - 1, this.popupX + this.popupW - (POPUP_EDGE_PAD + 4), this.popupY + HEADER_BOTTOM_Y, 0xFF3A3A3A);

        g.method_51433(this.field_22793, "Team Name:", this.labelX, this.labelY, 0xFFBFBFBF, false);

        // slot rows list
        renderPokemonList(g, partialTick);

        // widgets
        if (this.nameBox != null) {
            this.nameBox.method_25394(g, mouseX, mouseY, partialTick);
        }
        // Read every frame, so toggling the config option shows or hides the home fields without
        // rebuilding the screen.
        boolean showHome = QuickTeamsConfig.getInstance().isShowHomePositionInTeamDetails();
        for (int i = 0; i < 6; i++) {
            if (this.homeBoxInputs[i] != null) {
                // field_22764 is set to the same flag each frame, before the draw, for both home
                // fields of this slot.
                this.homeBoxInputs[i].field_22764 = showHome;
                if (showHome) {
                    this.homeBoxInputs[i].method_25394(g, mouseX, mouseY, partialTick);
                }
            }
            if (this.homeSlotInputs[i] != null) {
                this.homeSlotInputs[i].field_22764 = showHome;
                if (showHome) {
                    this.homeSlotInputs[i].method_25394(g, mouseX, mouseY, partialTick);
                }
            }
        }

        if (this.saveButton != null) {
            this.saveButton.method_25394(g, mouseX, mouseY, partialTick);
        }
        if (this.resetButton != null) {
            this.resetButton.method_25394(g, mouseX, mouseY, partialTick);
        }
        if (this.cancelButton != null) {
            this.cancelButton.method_25394(g, mouseX, mouseY, partialTick);
        }
    }

    /**
     * Resolves the team's UUIDs once per frame and draws a 3 by 2 grid. A failure to get the party
     * or PC leaves it null, and rows then show as empty.
     */
    private void renderPokemonList(class_332 g, float partialTick) {
        QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();
        UUID[] uuids = cfg.getTeam(this.teamIndex);

        ClientParty party = null;
        ClientPC pc = null;
        try {
            party = parent.getParty();
            pc = parent.getPc();
        } catch (Exception ignored) {
        }

        final int rowH = this.effectiveSlotRowH;
        final int colGap = 10;

        final int outerInset = POPUP_EDGE_PAD + 4;
        final int contentW = this.popupW - (outerInset * 2);
        // With popupW 430: contentW 402, colW (402 - 10) / 2 = 196, leftX = popupX + 14, and
        // rightX = leftX + 206.
        final int colW = (contentW - colGap) / 2;
        final int leftX = this.popupX + ((this.popupW - contentW) / 2);
        final int rightX = leftX + colW + colGap;

        int startY = this.listTop;

        // 3 rows x 2 columns
        for (int row = 0; row < 3; row++) {
            // The left column takes the even slots and the right column the odd ones: row 0 holds
            // slots 0 and 1, and row 2 holds slots 4 and 5.
            int leftSlot = row * 2;
            int rightSlot = leftSlot + 1;

            // Must match the y that createHomeEditors used for the same row, or the labels drift
            // away from their fields.
            int y = startY + (row * (rowH + SLOT_ROW_GAP));

            renderSlotLine(g, leftSlot, leftX, y, rowH, colW, SLOT_MODEL_BOX_SIZE, SLOT_ICON_PAD, uuids, party, pc, partialTick);
            renderSlotLine(g, rightSlot, rightX, y, rowH, colW, SLOT_MODEL_BOX_SIZE, SLOT_ICON_PAD, uuids, party, pc, partialTick);
        }
    }

    /**
     * Draws one framed slot: a model box with a profile model or ball icon, then the "n: name"
     * text, and the Box/Slot labels when homes are shown.
     */
    private void renderSlotLine(class_332 g, int slot, int x, int y, int rowH, int colW,
                                int modelBoxSize, int iconPad, UUID[] uuids,
                                ClientParty party, ClientPC pc, float partialTick) {
        Pokemon p = resolvePokemon(uuids, slot, party, pc);

        // slot background
        int slotBottom = y + rowH;
        // A translucent fill plus four one-pixel border strips; the right and bottom strips sit
        // inside the column width.
        g.method_25294(x, y, x + colW, slotBottom, 0x4A0F1115);
        g.method_25294(x, y, x + colW, y + 1, SLOT_BORDER_COLOR);
        g.method_25294(x, slotBottom - 1, x + colW, slotBottom, SLOT_BORDER_COLOR);
        g.method_25294(x, y, x + 1, slotBottom, SLOT_BORDER_COLOR);
        g.method_25294(x + colW - 1, y, x + colW, slotBottom, SLOT_BORDER_COLOR);

        final int contentX = x + 4;
        // Keeps the model box between 8 and 36 px. A 56 row gives 36, a 32 row gives 28, and a 2
        // px row still gives 8, which overflows the row.
        final int effectiveModelBox = Math.min(modelBoxSize, Math.max(8, rowH - 4));
        final int modelBoxX = contentX + SLOT_MODEL_X_SHIFT;
        // Centres the box vertically; for rowH 56 and box 36 the offset is 10.
        final int modelBoxY = y + ((rowH - effectiveModelBox) / 2);
        g.method_25294(modelBoxX, modelBoxY, modelBoxX + effectiveModelBox, modelBoxY + effectiveModelBox, SLOT_MODEL_BG_COLOR);
        g.method_25294(modelBoxX, modelBoxY, modelBoxX + effectiveModelBox, modelBoxY + 1, SLOT_BORDER_COLOR);
        g.method_25294(modelBoxX, modelBoxY + effectiveModelBox - 1, modelBoxX + effectiveModelBox, modelBoxY + effectiveModelBox, SLOT_BORDER_COLOR);
        g.method_25294(modelBoxX, modelBoxY, modelBoxX + 1, modelBoxY + effectiveModelBox, SLOT_BORDER_COLOR);
        g.method_25294(modelBoxX + effectiveModelBox - 1, modelBoxY, modelBoxX + effectiveModelBox, modelBoxY + effectiveModelBox, SLOT_BORDER_COLOR);

        // The clip rectangle equals the model box, so the model is cut at the box edges.
        boolean renderedProfile = renderPokemonProfileIcon(
                g,
                slot,
                p,
                modelBoxX,
                modelBoxY,
                effectiveModelBox,
                modelBoxX,
                modelBoxY,
                effectiveModelBox,
                effectiveModelBox,
                partialTick
        );

        // The fallback also covers a slot with no Pokémon, so an empty slot shows a ball rather
        // than a blank box.
        if (!renderedProfile) {
            // Fall back to a ball icon so the slot is never drawn empty.
            class_1799 icon = resolveBallIcon(p);
            // resolveBallIcon already falls back to the premier ball; this second check also
            // handles a null or empty result from that call.
            if (icon == null || icon.method_7960()) {
                icon = CqtReleaseStyleButton.getPremierBallIcon();
            }
            if (icon != null && !icon.method_7960()) {
                int ballX = modelBoxX + ((effectiveModelBox - SLOT_BALL_ICON_SIZE) / 2);
                int ballY = modelBoxY + ((effectiveModelBox - SLOT_BALL_ICON_SIZE) / 2);
                // Scales a 16-unit item draw down to 12, which is 0.75, after moving to the
                // top-left that centres it in the model box.
                float s = SLOT_BALL_ICON_SIZE / 16f;
                g.method_51448().method_22903();
                g.method_51448().method_46416(ballX, ballY, 0);
                g.method_51448().method_22905(s, s, 1f);
                g.method_51427(icon, 0, 0);
                g.method_51448().method_22909();
            }
        }

        class_2561 name = formatPokemonName(p);
        String text = formatSlotLine(slot, name);

        final boolean showHome = QuickTeamsConfig.getInstance().isShowHomePositionInTeamDetails();
        final int nameH = this.field_22793.field_2000;
        // Uses the same content-height formula as createHomeEditorsForSlot, so the name sits one
        // gap above the fields; without home fields the name is centred alone.
        final int totalContentH = showHome ? (nameH + SLOT_NAME_TO_FIELD_GAP + SLOT_HOME_FIELD_H) : nameH;
        final int textStartY = y + Math.max(2, (rowH - totalContentH) / 2);

        // Uses the full 36 px model size rather than the shrunk box, so the text column stays at
        // the same x that the home fields were placed at.
        int textX = contentX + modelBoxSize + iconPad + SLOT_TEXT_X_SHIFT;
        // Text width available to the right of textX, less 4 px of right padding, never negative.
        int maxPixels = Math.max(0, (colW - ((textX - x) + 4)));

        drawForegroundText(g, ellipsize(text, maxPixels), textX, textStartY, 0xFFFFFFFF);

        if (showHome) {
            class_342 boxInput = this.homeBoxInputs[slot];
            class_342 slotInput = this.homeSlotInputs[slot];
            if (boxInput != null && slotInput != null) {
                // Labels are placed from each field's actual position, 3 px down to sit inside the
                // 14 px field. Each label is shifted left by the width of "Box: " or "Slot: "
                // including the space.
                final int labelY = boxInput.method_46427() + 3;
                final int boxLabelX = boxInput.method_46426() - this.field_22793.method_1727("Box: ");
                // The "|" separator is drawn 4 px after the Box field, in the gap that
                // createHomeEditorsForSlot reserved as the width of " | ".
                final int separatorX = boxInput.method_46426() + boxInput.method_25368() + 4;
                final int slotLabelX = slotInput.method_46426() - this.field_22793.method_1727("Slot: ");

                drawForegroundText(g, "Box:", boxLabelX, labelY, 0xFFBFBFBF);
                drawForegroundText(g, "|", separatorX, labelY, 0xFFBFBFBF);
                drawForegroundText(g, "Slot:", slotLabelX, labelY, 0xFFBFBFBF);
            }
        }
    }

    /**
     * Returns the PC box count bounded to 1 to 99, which matches the two-character limit of the
     * Box field; it is 99 when the PC or its box list is missing, empty or failing.
     */
    private int resolveMaxHomeBoxValue() {
        try {
            ClientPC pc = this.parent.getPc();
            if (pc == null || pc.getBoxes() == null || pc.getBoxes().isEmpty()) {
                return 99;
            }
            return Math.max(1, Math.min(99, pc.getBoxes().size()));
        } catch (Exception ignored) {
            return 99;
        }
    }

    /**
     * Repeats the column and row geometry of renderPokemonList, so each slot's fields fall under
     * that slot's text.
     */
    private void createHomeEditors() {
        QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();

        final int rowH = this.effectiveSlotRowH;
        final int colGap = 10;
        final int outerInset = POPUP_EDGE_PAD + 4;
        final int contentW = this.popupW - (outerInset * 2);
        final int colW = (contentW - colGap) / 2;
        final int leftX = this.popupX + ((this.popupW - contentW) / 2);
        final int rightX = leftX + colW + colGap;

        for (int row = 0; row < 3; row++) {
            int leftSlot = row * 2;
            int rightSlot = leftSlot + 1;
            int y = this.listTop + (row * (rowH + SLOT_ROW_GAP));
            createHomeEditorsForSlot(cfg, leftSlot, leftX, y, colW, SLOT_MODEL_BOX_SIZE, SLOT_ICON_PAD);
            createHomeEditorsForSlot(cfg, rightSlot, rightX, y, colW, SLOT_MODEL_BOX_SIZE, SLOT_ICON_PAD);
        }
    }

    private void createHomeEditorsForSlot(QuickTeamsConfig cfg, int slot, int x, int y, int colW,
                                          int modelBoxSize, int iconPad) {
        // Same text x as renderSlotLine: slot x + 4 + 36 + 6 + 8.
        final int textX = x + 4 + modelBoxSize + iconPad + SLOT_TEXT_X_SHIFT;
        final int nameH = this.field_22793.field_2000;
        final int totalContentH = nameH + SLOT_NAME_TO_FIELD_GAP + SLOT_HOME_FIELD_H;
        // Always uses the layout with fields, even when they are hidden, so showing them later
        // needs no relayout.
        final int contentTopY = y + Math.max(2, (this.effectiveSlotRowH - totalContentH) / 2);
        final int fieldsY = contentTopY + nameH + SLOT_NAME_TO_FIELD_GAP;
        final int boxLabelW = this.field_22793.method_1727("Box: ");
        final int separatorW = this.field_22793.method_1727(" | ");
        final int slotLabelW = this.field_22793.method_1727("Slot: ");
        final int fieldW = 28;
        int boxInputX = textX + boxLabelW;
        // Default layout is label, Box field, " | ", label, Slot field, left to right.
        int slotInputX = boxInputX + fieldW + separatorW + slotLabelW;
        final int maxRight = x + colW - 4;
        // If the Slot field would pass the column's right padding, it is pinned there. The Box
        // field is then moved left by the same spacing, but never over its label.
        if (slotInputX + fieldW > maxRight) {
            slotInputX = maxRight - fieldW;
            boxInputX = Math.max(textX + boxLabelW, slotInputX - slotLabelW - separatorW - fieldW);
        }

        class_342 boxInput = new class_342(this.field_22793, boxInputX, fieldsY, fieldW, SLOT_HOME_FIELD_H, class_2561.method_43470("Box"));
        class_342 slotInput = new class_342(this.field_22793, slotInputX, fieldsY, fieldW, SLOT_HOME_FIELD_H, class_2561.method_43470("Slot"));

        // Two characters match the ranges 1 to 99 for boxes and 1 to 30 for slots.
        boxInput.method_1880(2);
        slotInput.method_1880(2);

        // Stored homes are zero-based and shown one-based, bounded to the valid range; a stored
        // box 0 and slot 11 show as "1" and "12".
        QuickTeamsConfig.HomePos hp = cfg.getHome(this.teamIndex, slot);
        if (hp != null) {
            int box = class_3532.method_15340(hp.box + 1, 1, this.maxHomeBoxValue);
            int homeSlot = class_3532.method_15340(hp.slot + 1, 1, 30);
            boxInput.method_1852(Integer.toString(box));
            slotInput.method_1852(Integer.toString(homeSlot));
        }

        // The predicate accepts empty text or a whole number from 1 up to the current box maximum;
        // the slot field uses 30.
        boxInput.method_1890(v -> isNumericInputWithin(v, this.maxHomeBoxValue));
        slotInput.method_1890(v -> isNumericInputWithin(v, 30));

        // Keeps the returned widgets so that rendering and saving reach the same instances that
        // were registered with the screen.
        this.homeBoxInputs[slot] = super.method_37063(boxInput);
        this.homeSlotInputs[slot] = super.method_37063(slotInput);
    }

    /**
     * Empty text is accepted so a field can be cleared. For a max of 30: "12" passes, while "0",
     * "31" and "4a" fail because "4a" loses its "a" when stripped.
     */
    private static boolean isNumericInputWithin(String input, int maxValue) {
        if (input == null || input.isEmpty()) {
            return true;
        }
        String digits = DIGITS_ONLY.matcher(input).replaceAll("");
        if (!digits.equals(input)) {
            return false;
        }
        try {
            int value = Integer.parseInt(input);
            return value >= 1 && value <= maxValue;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * Returns the value for a positive integer after trimming; it returns null for null, blank,
     * non-numeric or non-positive text.
     */
    private static Integer parseOneBased(String text) {
        if (text == null) {
            return null;
        }
        String cleaned = text.trim();
        if (cleaned.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(cleaned);
            return value <= 0 ? null : value;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Applies each slot's fields. A home is keyed by the Pokémon's UUID when the slot holds one,
     * and by team and slot otherwise.
     */
    private void saveManualHomes(QuickTeamsConfig cfg) {
        UUID[] teamUuids = cfg.getTeam(this.teamIndex);
        for (int slot = 0; slot < 6; slot++) {
            class_342 boxInput = this.homeBoxInputs[slot];
            class_342 slotInput = this.homeSlotInputs[slot];
            Integer box = parseOneBased(boxInput == null ? null : boxInput.method_1882());
            Integer homeSlot = parseOneBased(slotInput == null ? null : slotInput.method_1882());
            // Indexes slots 0 to 5, so it requires getTeam to return an array with at least six
            // entries.
            UUID pokemonUuid = teamUuids[slot];

            // Clearing both fields removes the home, using the same key choice as a set would.
            if (box == null && homeSlot == null) {
                // Blank means clear the manual home.
                if (pokemonUuid != null) {
                    cfg.setHomeForUuid(pokemonUuid, null);
                } else {
                    cfg.setHome(this.teamIndex, slot, null);
                }
                continue;
            }

            // With only one field filled, the existing home for that slot is left unchanged.
            if (box == null || homeSlot == null) {
                // Ignore partial entry until both fields are provided.
                continue;
            }

            // Values are already at least 1 from parseOneBased; here the upper bounds are checked,
            // leaving any existing home in place when they fail.
            if (box > this.maxHomeBoxValue || homeSlot > 30) {
                // Ignore out-of-range values.
                continue;
            }

            // Converts to zero-based, so fields "3" and "12" become HomePos(2, 11).
            QuickTeamsConfig.HomePos hp = new QuickTeamsConfig.HomePos(box - 1, homeSlot - 1);
            if (pokemonUuid != null) {
                cfg.setHomeForUuid(pokemonUuid, hp);
            } else {
                cfg.setHome(this.teamIndex, slot, hp);
            }
        }
    }

    /**
     * Moves text 300 units forward on the z axis inside a push/pop pair, so it draws in front of
     * models and icons drawn earlier in the frame.
     */
    private void drawForegroundText(class_332 g, String text, int x, int y, int color) {
        g.method_51448().method_22903();
        g.method_51448().method_46416(0.0F, 0.0F, 300.0F);
        g.method_51433(this.field_22793, text, x, y, color, false);
        g.method_51448().method_22909();
    }

    /**
     * Returns true only when the model was drawn. A null Pokémon, an out-of-range slot or any
     * throwable returns false, so the caller draws a ball instead.
     */
    private boolean renderPokemonProfileIcon(class_332 g, int slot, Pokemon p,
                                             int iconX, int iconY, int iconSize,
                                             int clipX, int clipY, int clipW, int clipH,
                                             float partialTick) {
        if (p == null || slot < 0 || slot >= this.slotRenderStates.length) {
            return false;
        }
        boolean pushed = false;
        try {
            if (this.slotRenderStates[slot] == null) {
                this.slotRenderStates[slot] = new FloatingState();
            }

            // Clips 1 px inside the box so the model never covers the box border.
            g.method_44379(clipX + 1, clipY + 1, clipX + clipW - 1, clipY + clipH - 1);
            g.method_51448().method_22903();
            pushed = true;
            // Moves to the box centre, adjusted by the configured vertical offset, before drawing.
            g.method_51448().method_22904(iconX + iconSize / 2.0, iconY + iconSize / 2.0 + getProfileVerticalOffset(), 0.0);
            PokemonGuiUtilsKt.drawProfilePokemon(
                    p.asRenderablePokemon(),
                    g.method_51448(),
                    new Quaternionf(PROFILE_ROTATION),
                    PoseType.PROFILE,
                    this.slotRenderStates[slot],
                    partialTick,
                    getProfileDrawScale(),
                    true,
                    false,
                    1.0f,
                    1.0f,
                    1.0f,
                    1.0f,
                    0f,
                    0f
            );
            g.method_51448().method_22909();
            g.method_44380();
            return true;
        } catch (Throwable ignored) {
            // Pops only if the push happened, and always ends the clipping, so a failed draw does
            // not leave the matrix stack or clip area unbalanced.
            if (pushed) {
                g.method_51448().method_22909();
            }
            g.method_44380();
            return false;
        }
    }

    /**
     * Falls back to 4.5 if the config getter throws.
     */
    private float getProfileDrawScale() {
        try {
            return QuickTeamsConfig.getInstance().getTeamDetailsPokemonProfileScale();
        } catch (Exception ignored) {
            return DEFAULT_PROFILE_DRAW_SCALE;
        }
    }

    /**
     * Falls back to -4 if the config getter throws.
     */
    private float getProfileVerticalOffset() {
        try {
            return QuickTeamsConfig.getInstance().getTeamDetailsPokemonProfileVerticalOffset();
        } catch (Exception ignored) {
            return DEFAULT_PROFILE_VERTICAL_OFFSET;
        }
    }

    /**
     * Looks in the party first and then in the PC, and returns null for a missing index, an empty
     * slot, no match, or an exception during lookup.
     */
    private Pokemon resolvePokemon(UUID[] uuids, int slot, ClientParty party, ClientPC pc) {
        if (uuids == null || slot < 0 || slot >= uuids.length) {
            return null;
        }
        UUID id = uuids[slot];
        if (id == null) {
            return null;
        }

        Pokemon p = null;
        try {
            if (party != null) {
                p = party.findByUUID(id);
            }
            if (p == null && pc != null) {
                p = pc.findByUUID(id);
            }
        } catch (Exception ignored) {
            p = null;
        }
        return p;
    }

    /**
     * Uses the nickname when it is present and not blank, and otherwise the translated species
     * name. On an exception it tries the display name and then toString, and a null Pokémon shows
     * as an em dash.
     */
    private class_2561 formatPokemonName(Pokemon p) {
        if (p == null) {
            return class_2561.method_43470("—");
        }
        try {
            class_2561 species = p.getSpecies().getTranslatedName();
            class_2561 nick = p.getNickname(); // null if none
            if (nick == null) {
                return species;
            }
            // Prefer nickname if present and non-empty
            String nickStr = nick.getString();
            if (nickStr == null || nickStr.isBlank()) {
                return species;
            }
            return nick;
        } catch (Exception ignored) {
            try {
                return p.getDisplayName(false);
            } catch (Exception ignored2) {
                return class_2561.method_43470(p.toString());
            }
        }
    }

    /**
     * Returns the stack of the ball the Pokémon was caught in, and uses the premier ball for a
     * null Pokémon, a missing or empty stack, or an exception.
     */
    private static class_1799 resolveBallIcon(Pokemon p) {
        if (p == null) {
            return CqtReleaseStyleButton.getPremierBallIcon();
        }
        try {
            PokeBall ball = p.getCaughtBall();
            if (ball != null) {
                class_1799 s = ball.stack(1);
                if (s != null && !s.method_7960()) {
                    return s;
                }
            }
        } catch (Exception ignored) {
            // ignore
        }
        return CqtReleaseStyleButton.getPremierBallIcon();
    }

    /**
     * Builds a one-based label; slot 0 with name Pikachu gives "1: Pikachu", and a null or blank
     * name becomes an em dash.
     */
    private static String formatSlotLine(int slot, class_2561 name) {
        String n = name == null ? "—" : name.getString();
        if (n == null || n.isBlank()) {
            n = "—";
        }
        return (slot + 1) + ": " + n;
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it drops trailing characters one by one,
     * measuring each prefix, until prefix plus "..." fits; if nothing fits it returns "..." alone,
     * which may still overflow.
     */
    private String ellipsize(String s, int maxPixels) {
        if (s == null) {
            return "";
        }
        if (this.field_22793.method_1727(s) <= maxPixels) {
            return s;
        }
        String suffix = "...";
        int suffixW = this.field_22793.method_1727(suffix);
        int target = Math.max(0, maxPixels - suffixW);

        int end = s.length();
        while (end > 0 && this.field_22793.method_1727(s.substring(0, end)) > target) {
            end--;
        }
        if (end <= 0) {
            return suffix;
        }
        return s.substring(0, end) + suffix;
    }

    /**
     * Draws the source rectangle at its own size at the origin and scales the matrix by dst / src;
     * an edge 96 texels wide drawn 406 wide is scaled by about 4.23.
     */
    private static void blitScaled(class_332 g, class_2960 tex, int x, int y,
                                   int u, int v, int srcW, int srcH,
                                   int dstW, int dstH, int texW, int texH) {
        // Returns early on any non-positive size, which also avoids dividing by zero in the scale.
        if (dstW <= 0 || dstH <= 0 || srcW <= 0 || srcH <= 0) {
            return;
        }
        g.method_51448().method_22903();
        g.method_51448().method_46416(x, y, 0);
        g.method_51448().method_22905((float) dstW / srcW, (float) dstH / srcH, 1f);
        g.method_25290(tex, 0, 0, u, v, srcW, srcH, texW, texH);
        g.method_51448().method_22909();
    }

    /**
     * Draw a 9-slice background assuming the source texture is laid out as:
     * - corners: slice x slice
     * - edges: scaled segments
     * - center: scaled fill
     */
    private static void blitNineSlice(class_332 g, class_2960 tex, int x, int y,
                                      int w, int h, int slice, int texW, int texH) {
        // Draws a panel of any size from one texture. Corners are copied unscaled, the top and
        // bottom edges stretch horizontally, the side edges stretch vertically, and the centre
        // stretches both ways.
        if (w <= 0 || h <= 0) {
            return;
        }
        if (slice <= 0) {
            blitScaled(g, tex, x, y, 0, 0, texW, texH, w, h, texW, texH);
            return;
        }
        // Below twice the slice the middle widths would be negative, so the whole texture is
        // scaled instead.
        if (w < slice * 2 || h < slice * 2) {
            // Too small; just scale the full texture.
            blitScaled(g, tex, x, y, 0, 0, texW, texH, w, h, texW, texH);
            return;
        }

        // With the 120 by 240 texture and a 12 px slice, the middle source is 96 by 216; a 430 px
        // wide popup stretches it to 406.
        final int midSrcW = texW - slice * 2;
        final int midSrcH = texH - slice * 2;
        final int midDstW = w - slice * 2;
        final int midDstH = h - slice * 2;

        // Corners (no scaling)
        g.method_25290(tex, x, y, 0.0F, 0.0F, slice, slice, texW, texH);
        // The source u/v for the right and bottom corners is the texture size minus the slice, so
        // PANEL_TEX_W and PANEL_TEX_H must match the real image.
        g.method_25290(tex, x + w - slice, y, texW - slice, 0.0F, slice, slice, texW, texH);
        g.method_25290(tex, x, y + h - slice, 0.0F, texH - slice, slice, slice, texW, texH);
        g.method_25290(tex, x + w - slice, y + h - slice, texW - slice, texH - slice, slice, slice, texW, texH);

        // Edges (scaled)
        blitScaled(g, tex, x + slice, y, slice, 0, midSrcW, slice, midDstW, slice, texW, texH);
        blitScaled(g, tex, x + slice, y + h - slice, slice, texH - slice, midSrcW, slice, midDstW, slice, texW, texH);
        // The left and right edges keep the slice width and stretch only in height, between the
        // top and bottom corners.
        blitScaled(g, tex, x, y + slice, 0, slice, slice, midSrcH, slice, midDstH, texW, texH);
        blitScaled(g, tex, x + w - slice, y + slice, texW - slice, slice, slice, midSrcH, slice, midDstH, texW, texH);

        // Center fill (scaled)
        blitScaled(g, tex, x + slice, y + slice, slice, slice, midSrcW, midSrcH, midDstW, midDstH, texW, texH);
    }
}
