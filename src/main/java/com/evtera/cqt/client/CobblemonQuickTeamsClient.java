/*
 * Adds a Quick Teams panel to the Cobblemon PC screen that stores the party's six UUIDs as
 * numbered teams and later rebuilds the party from them. An AFTER_INIT hook builds the panel for
 * each PCGUI through injectQuickTeamsUi, keeping per-screen layout in PanelState, and per-screen
 * render, scroll and remove hooks keep it drawn, scrolled and cleaned up. Save, Load and team
 * buttons drive one static mode. A load runs as a CqtActionQueue ticked by onEndTick: it sends
 * unwanted party members to the PC, then pulls target members back, one packet per step, and
 * cancels on unexplained party changes. A change of storage scope, checked every tick, resets the
 * static state.
 */
package com.evtera.cqt.client;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.storage.ClientBox;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePCPokemonToPartyPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePartyPokemonToPCPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.evtera.cqt.client.ui.CqtReleaseStyleButton;
import com.evtera.cqt.client.ui.CqtRenameTeamScreen;
import com.evtera.cqt.client.ui.CqtSimpleToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_374;
import net.minecraft.class_437;
import net.minecraft.class_5218;
import net.minecraft.class_6382;
import net.minecraft.class_642;

/**
 * Fabric client initializer whose action state is all static, so one mode, one save snapshot and
 * one load queue are shared by every PCGUI; only layout and widgets are kept per screen.
 */
@Environment(EnvType.CLIENT)
public class CobblemonQuickTeamsClient implements ClientModInitializer {

    private static final class_2561 TOAST_TITLE = class_2561.method_43470("Quick Teams");

    /**
     * Shown whenever Save, Load, a team click or a rename is refused because activeQueue is still
     * non-null, meaning a load has neither finished nor been cancelled.
     */
    private static final class_2561 LOAD_IN_PROGRESS_MESSAGE =
            class_2561.method_43470("Please wait until the current team has finished loading");

    /* ===================== STORAGE SCOPE ===================== */

    private static String lastResolvedScope = "global";

    /**
     * Only keep ORIGIN selections (where a Pokémon came from) for this session.
     */
    private static final Map<UUID, QuickTeamsConfig.HomePos> SESSION_ORIGINS = new HashMap<>();

    /* ===================== UI TUNING (QUICK TEAMS) ===================== */
    private static final float QUICK_TEAMS_DEFAULT_UI_SCALE = 0.75f;
    private static final float QUICK_TEAMS_DEFAULT_TEXT_ICON_SCALE = 0.70f;

    /**
     * Base sizes in pixels at UI scale 1.0; every use goes through scaledPx, so at scale 0.75 the
     * panel is 90 by 180.
     */
    private static final int PANEL_W_BASE = 120; // narrower Quick Teams dock/overlay width
    private static final int PANEL_H_BASE = 240;
    /**
     * Space between the PC image and a docked panel, also subtracted when measuring the free room
     * on each side of the PC.
     */
    private static final int PANEL_GAP = 10;
    private static final int PAD_BASE = 8;
    private static final int OVERLAY_CLOSE_BTN_GAP = 4;
    /**
     * ARGB fill the click shield paints over the whole screen before drawing the centred panel in
     * overlay mode.
     */
    private static final int OVERLAY_DIM_COLOR = 0xB0000000;

    /**
     * Records the box and slot a Pokémon was noted in, for this session only; onTeamPressed
     * prefers these over the config's stored home when saving. Null input is ignored, a repeat for
     * the same UUID overwrites, and the map is cleared when the PC screen is removed or the scope
     * changes.
     */
    public static void notePcOrigin(UUID pokemonId, PCPosition pos) {
        if (pokemonId == null || pos == null) return;
        try {
            SESSION_ORIGINS.put(pokemonId, new QuickTeamsConfig.HomePos(pos.getBox(), pos.getSlot()));
        } catch (Exception ignored) {
        }
    }

    /**
     * True only while a queue exists and has not reached phase 2; in the same tick that it
     * finishes, onEndTick also releases it.
     */
    public static boolean isAutomationActive() {
        return activeQueue != null && !activeQueue.isDone();
    }

    /**
     * Same test onEndTick, the action queue and beginTeamLoad use: field_1755 of the class_310
     * instance must hold a PCGUI.
     */
    public static boolean isPcContextActive() {
        class_310 mc = class_310.method_1551();
        return mc != null && mc.field_1755 instanceof PCGUI;
    }

    /**
     * Configured scale clamped to 0.55–1.35, so a stored 2.0 becomes 1.35; any exception while
     * reading the config gives the 0.75 default instead.
     */
    private static float getQuickTeamsUiScale() {
        try {
            return class_3532.method_15363(QuickTeamsConfig.getInstance().getQuickTeamsUiScale(), 0.55f, 1.35f);
        } catch (Exception ignored) {
            return QUICK_TEAMS_DEFAULT_UI_SCALE;
        }
    }

    private static float getQuickTeamsTextIconScale(float uiScale) {
        return 1.0f;
    }

    /**
     * Scales and rounds a base size but never returns less than 1: scaledPx(24, 0.75) is 18, while
     * scaledPx(2, 0.2) rounds 0.4 to 0 and is raised to 1.
     */
    private static int scaledPx(int base, float scale) {
        return Math.max(1, Math.round(base * scale));
    }

    /* ===================== MODE ===================== */

    @Environment(EnvType.CLIENT)
    private enum Mode { NONE, SAVE, LOAD }
    /**
     * NONE ignores team clicks unless auto-load is configured, SAVE writes the snapshot to the
     * clicked team, LOAD starts a queue for it; every completed action, PC close and scope change
     * returns it to NONE.
     */
    private static Mode mode = Mode.NONE;
    /**
     * 1-based team last saved or loaded, highlighted by the render hook; -1 matches no button
     * because buttons compare against i + 1.
     */
    private static int selectedTeam = -1;

    // Save guard (prevents saving after party changes)
    private static UUID[] saveSnapshot = null;

    // Action queue
    private static CqtActionQueue activeQueue = null;

    /* ===================== SCREEN STATE ===================== */

    private static final Map<PCGUI, PanelState> PANEL_STATE = new WeakHashMap<>();

    /**
     * The scope is resolved and switched before load(), so the first load reads that scope's
     * teams; onEndTick later swaps scope whenever the resolved value changes.
     */
    @Override
    public void onInitializeClient() {
        String initialScope = resolveStorageScope(class_310.method_1551());
        lastResolvedScope = QuickTeamsConfig.sanitizeScope(initialScope);

        QuickTeamsConfig.getInstance().switchStorageScope(lastResolvedScope);
        QuickTeamsConfig.getInstance().load();

        // Runs after every init of any screen, including the re-init after a resize;
        // computeIfAbsent reuses the state for the same PCGUI object, so visibility, scroll row
        // and overlay flags survive the rebuild.
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (screen instanceof PCGUI pcGui) {
                PanelState state = PANEL_STATE.computeIfAbsent(pcGui, k -> new PanelState());

                // Hooks must be re-installed for each screen init.
                state.renderHookInstalled = false;
                // Leaving any of these flags true would make injectQuickTeamsUi skip registering
                // that hook for the new init.
                state.scrollHookInstalled = false;
                state.removeHookInstalled = false;

                injectQuickTeamsUi(pcGui, state);
                // A re-init (a resize) brings back the PC's own widgets, so the overlay hides them again.
                if (state.quickTeamsOnly) disablePcWidgets(pcGui, state);
            }
        });

        // Registered on every client tick, PC open or not, so scope changes and the queue's own
        // "PC closed" cancel are seen after the screen is gone.
        ClientTickEvents.END_CLIENT_TICK.register(this::onEndTick);
    }

    /* ===================== TICK ===================== */

    private void onEndTick(class_310 mc) {
        // Sanitised the same way as lastResolvedScope, so equal scopes compare equal.
        String currentScope = QuickTeamsConfig.sanitizeScope(resolveStorageScope(mc));
        if (!currentScope.equals(lastResolvedScope)) {
            QuickTeamsConfig.getInstance().switchStorageScope(currentScope);
            lastResolvedScope = currentScope;

            // Teams, homes and noted origins belong to the old scope, so any armed mode, snapshot,
            // selection and session origins are dropped; an activeQueue is left to finish or
            // cancel itself.
            mode = Mode.NONE;
            saveSnapshot = null;
            selectedTeam = -1;
            SESSION_ORIGINS.clear();
        }

        // Leaving the PC disarms Save and Load; selectedTeam is kept, so the same highlight shows
        // when a PC opens again.
        if (!(mc.field_1755 instanceof PCGUI)) {
            mode = Mode.NONE;
            saveSnapshot = null;
        }

        // If party changes during SAVE arm, cancel (prevents saving a different party than user sees)
        if (mode == Mode.SAVE && saveSnapshot != null && mc.field_1755 instanceof PCGUI pcGui) {
            // Compared slot by slot including empty slots, so even reordering the same six Pokémon
            // cancels the armed save.
            UUID[] now = capturePartyUuids(pcGui.getParty());
            if (!Arrays.equals(now, saveSnapshot)) {
                mode = Mode.NONE;
                saveSnapshot = null;
                showToast(TOAST_TITLE, class_2561.method_43470("Party changed, save cancelled."));
            }
        }

        // One queue tick per client tick; releasing the finished queue here is what lets Save,
        // Load, team clicks and renames work again.
        if (activeQueue != null) {
            activeQueue.tick();
            if (activeQueue.isDone()) {
                activeQueue = null;
            }
        }
    }

    /**
     * Scope string for the team data: "singleplayer_" plus the parent folder name of the path
     * method_27050 returns for class_5218.field_24188, else "multiplayer_" plus field_3761 of the
     * method_1558 entry, else "menu". A folder named World1 gives "singleplayer_World1"; any
     * failure reading the path gives "singleplayer_default".
     */
    private static String resolveStorageScope(class_310 mc) {
        if (mc == null) return "menu";

        if (mc.method_1496() && mc.method_1576() != null) {
            try {
                String folder = mc.method_1576()
                        .method_27050(class_5218.field_24188)
                        .getParent()
                        .getFileName()
                        .toString();
                return "singleplayer_" + folder;
            } catch (Exception ignored) {
                return "singleplayer_default";
            }
        }

        // Only reached when the first test fails; a null or blank field_3761 falls through to
        // "menu".
        class_642 server = mc.method_1558();
        if (server != null && server.field_3761 != null && !server.field_3761.isBlank()) {
            return "multiplayer_" + server.field_3761;
        }

        return "menu";
    }

    /* ===================== UI INJECTION ===================== */

    private static void injectQuickTeamsUi(PCGUI pcGui, PanelState state) {
        // Remove any previously injected widgets for this screen instance.
        if (state.tabBtn != null) Screens.getButtons(pcGui).remove(state.tabBtn);
        // Nulled because only the minimised and overlay branches create a new tab; the shield
        // reference is kept and settled by the overlay logic below.
        state.tabBtn = null;
        if (state.clickShield != null) Screens.getButtons(pcGui).remove(state.clickShield);
        if (state.saveBtn != null) Screens.getButtons(pcGui).remove(state.saveBtn);
        if (state.loadBtn != null) Screens.getButtons(pcGui).remove(state.loadBtn);
        if (state.teamBtns != null) {
            for (CqtReleaseStyleButton b : state.teamBtns) {
                if (b != null) Screens.getButtons(pcGui).remove(b);
            }
        }

        // PC image bounds read by reflection, with centred fallbacks; all placement below is
        // relative to them.
        int guiX = getGuiLeft(pcGui);
        int guiY = getGuiTop(pcGui);
        int guiW = getGuiWidth(pcGui);
        int guiH = getGuiHeight(pcGui);

        // Stored so the render hook can notice a later screen-size change and rebuild.
        state.lastScreenW = pcGui.field_22789;
        state.lastScreenH = pcGui.field_22790;

        // Adaptive sizing: try to keep the dock visible at the user's chosen
        // Quick Teams UI scale. Only if there is genuinely not enough horizontal
        // room do we fall back to the above-PC minimized tab.
        float requestedScale = getQuickTeamsUiScale();

        // Default teams visibility comes from config on first initialization
        if (!state.teamsVisibilityInitialized) {
            // The config default applies only on the first build for this screen; later rebuilds
            // keep whatever the user toggled.
            state.teamsVisible = QuickTeamsConfig.getInstance().isDisplayTeamsByDefault();
            state.teamsVisibilityInitialized = true;
        }

        // Pixels kept free at the screen edge. With a 480-wide screen and the PC at x 64 and width
        // 352, the right side has 480 - 6 - (64 + 352 + 10) = 48 free and the left side (64 - 10)
        // - 6 = 48.
        final int margin = 6;
        int availableRight = pcGui.field_22789 - margin - (guiX + guiW + PANEL_GAP);
        int availableLeft = (guiX - PANEL_GAP) - margin;
        boolean preferLeft = QuickTeamsConfig.getInstance().isPreferLeftDock();

        // Only the preferred side is measured; the other side is never used, even if it is wider.
        int bestAvail = preferLeft ? availableLeft : availableRight;
        float uiScale = requestedScale;

        // Shrinks toward the fitting scale only if that stays at or above 0.80: requested 1.0 with
        // 100 px free uses 100 / 120 = 0.833, while 90 px free gives 0.75, so the requested scale
        // stays and the width test below fails.
        if (bestAvail > 0) {
            float maxScaleToFit = (float) bestAvail / PANEL_W_BASE;
            float fit = Math.min(requestedScale, maxScaleToFit);
            if (fit >= 0.80f) {
                uiScale = fit;
            }
        }

        float textIconScale = getQuickTeamsTextIconScale(uiScale);
        // Cached for renderSidePanel, which falls back to fresh reads only while these are still
        // 0.
        state.appliedUiScale = uiScale;
        state.appliedTextIconScale = textIconScale;

        // At scale 1.0 this gives width 120, header 24, button row 16, compact height 24 + 16 + 6
        // = 46, and full height min(240, PC height).
        int panelW = scaledPx(PANEL_W_BASE, uiScale);
        int headerH = scaledPx(24, uiScale);
        int topH = scaledPx(16, uiScale);
        int compactH = headerH + topH + scaledPx(6, uiScale);
        // A collapsed team list uses the compact height, leaving room only for the title and the
        // Save/Load row.
        int panelH = state.teamsVisible ? Math.min(scaledPx(PANEL_H_BASE, uiScale), guiH) : Math.min(compactH, guiH);

        // Tested with the scaled width, so at 0.833 the 100-px panel fits exactly into 100 free
        // pixels.
        boolean canPreferredSide = preferLeft ? (availableLeft >= panelW) : (availableRight >= panelW);

        // No room and not forced open: only a tab is shown just above the PC's right edge, clamped
        // on screen, and its click switches to the centred overlay; forceOverlay keeps the overlay
        // through later rebuilds until Hide is pressed.
        if (!canPreferredSide && !state.forceOverlay) {
            state.minimized = true;

            int tabW = scaledPx(PANEL_W_BASE, uiScale);
            int tabH = scaledPx(18, uiScale);
            int tabX = class_3532.method_15340(guiX + guiW - tabW, margin, pcGui.field_22789 - tabW - margin);
            int tabY = class_3532.method_15340(guiY - tabH - 4, margin, pcGui.field_22790 - tabH - margin);

            state.tabBtn = new CqtReleaseStyleButton(
                    tabX, tabY, tabW, tabH,
                    class_2561.method_43470("Show Quick Teams"),
                    b -> {
                        // Looked up again at click time rather than captured, so after the close
                        // hook removes the state the click does nothing.
                        PanelState st = PANEL_STATE.get(pcGui);
                        if (st == null) return;
                        st.quickTeamsOnly = true;
                        st.forceOverlay = true;
                        st.teamsVisible = true;
                        // Rebuilt before hiding, so the controls disablePcWidgets leaves alone by
                        // identity are the new panel's buttons and click shield.
                        injectQuickTeamsUi(pcGui, st);
                        disablePcWidgets(pcGui, st);
                    },
                    null,
                    CqtReleaseStyleButton.Style.TEAM,
                    CqtReleaseStyleButton::getPokeBallIcon,
                    textIconScale,
                    textIconScale
            );
            Screens.getButtons(pcGui).add(state.tabBtn);

            // Once per screen state, so repeated rebuilds that stay too narrow show the toast only
            // once.
            if (!state.minimizeToastShown) {
                state.minimizeToastShown = true;
                showToast(TOAST_TITLE, class_2561.method_43470("Quick Teams minimized: not enough horizontal space. Click 'Show Quick Teams' above the PC or lower Minecraft GUI Scale."));
            }

            // The minimised layout never covers the PC, so widgets hidden by an earlier overlay
            // get their flags back here.
            state.quickTeamsOnly = false;
            restorePcWidgets(pcGui, state);

            if (state.clickShield != null) {
                Screens.getButtons(pcGui).remove(state.clickShield);
                state.clickShield = null;
            }

            // Geometry is still cached, but renderSidePanel returns at once while minimized, so
            // nothing is drawn from it.
            state.panelX = guiX + guiW + PANEL_GAP;
            state.panelY = guiY;
            state.panelW = panelW;
            state.panelH = panelH;
            return;
        }

        state.minimized = false;

        // Overlay mode: install click shield (blocks PC clicks while Quick Teams is force-opened).
        if (state.quickTeamsOnly) {
            if (state.clickShield != null) Screens.getButtons(pcGui).remove(state.clickShield);
            // Covers the whole screen and is added before this build's Save, Load, team and Hide
            // buttons; it paints the dim layer and the panel and swallows input that misses those
            // buttons.
            state.clickShield = new CqtClickShield(0, 0, pcGui.field_22789, pcGui.field_22790, pcGui, state);
            Screens.getButtons(pcGui).add(state.clickShield);
        } else if (state.clickShield != null) {
            Screens.getButtons(pcGui).remove(state.clickShield);
            state.clickShield = null;
        }

        int panelX;
        int panelY;

        // The overlay centres the panel on screen; docked mode places it beside the PC on the
        // preferred side, vertically centred on the PC.
        if (state.quickTeamsOnly) {
            panelX = (pcGui.field_22789 - panelW) / 2;
            panelY = (pcGui.field_22790 - panelH) / 2;
        } else {
            panelX = preferLeft ? (guiX - PANEL_GAP - panelW) : (guiX + guiW + PANEL_GAP);
            panelY = guiY + (guiH - panelH) / 2;
        }

        // Clamped so a margin is kept on every side of the screen.
        panelX = class_3532.method_15340(panelX, margin, pcGui.field_22789 - panelW - margin);
        panelY = class_3532.method_15340(panelY, margin, pcGui.field_22790 - panelH - margin);

        // Cache panel geometry.
        state.panelX = panelX;
        state.panelY = panelY;
        state.panelW = panelW;
        state.panelH = panelH;

        // The Save/Load row starts under the header and splits the inner width with a gap: at
        // scale 1.0 each is (120 - 16 - 4) / 2 = 50 wide, at panelX + 8 and panelX + 62.
        int rowY = panelY + headerH;

        int pad = scaledPx(PAD_BASE, uiScale);
        int gap = scaledPx(4, uiScale);
        int topW = (panelW - pad * 2 - gap) / 2;

        int leftX = panelX + pad;
        int rightX = leftX + topW + gap;

        // Both callbacks take this screen so arming can reopen a collapsed team list on it.
        state.saveBtn = new CqtReleaseStyleButton(
                leftX, rowY, topW, topH,
                class_2561.method_43470("Save"),
                b -> onSavePressed(pcGui),
                null,
                CqtReleaseStyleButton.Style.MODE,
                null,
                textIconScale,
                textIconScale
        );

        state.loadBtn = new CqtReleaseStyleButton(
                rightX, rowY, topW, topH,
                class_2561.method_43470("Load"),
                b -> onLoadPressed(pcGui),
                null,
                CqtReleaseStyleButton.Style.MODE,
                null,
                textIconScale,
                textIconScale
        );

        Screens.getButtons(pcGui).add(state.saveBtn);
        Screens.getButtons(pcGui).add(state.loadBtn);

        // Team list area
        if (state.teamsVisible) {
            int teamCount = QuickTeamsConfig.TEAM_COUNT;
            state.teamBtns = new CqtReleaseStyleButton[teamCount];

            int bottomPad = scaledPx(4, uiScale);
            int teamGap = Math.max(1, scaledPx(2, uiScale));
            // Row height is the scaled 14, held between the scaled 8 and 16.
            int teamH = class_3532.method_15340(scaledPx(14, uiScale), scaledPx(8, uiScale), scaledPx(16, uiScale));
            int teamStep = teamH + teamGap;
            int listTop = rowY + topH + scaledPx(4, uiScale);
            int listBottom = panelY + panelH - bottomPad;
            int listH = Math.max(0, listBottom - listTop);
            // At scale 1.0 and a 240-high panel: listTop is panelY + 44, listBottom panelY + 236,
            // listH 192 and step 16, so (192 + 2) / 16 = 12 rows, the extra gap letting the last
            // row end without one. maxRow is TEAM_COUNT minus the visible rows, never below 0.
            int visibleRows = Math.max(1, (listH + teamGap) / teamStep);
            int maxRow = Math.max(0, teamCount - visibleRows);

            state.teamListX = leftX;
            state.teamListY = listTop;
            state.teamListW = panelW - pad * 2;
            state.teamListH = listH;
            state.teamBtnH = teamH;
            state.teamStep = teamStep;
            state.teamVisibleRows = visibleRows;
            state.teamScrollMaxRow = maxRow;
            // The scroll row survives the rebuild but is clamped, since a smaller panel can lower
            // maxRow.
            state.teamScrollRow = class_3532.method_15340(state.teamScrollRow, 0, maxRow);

            for (int i = 0; i < teamCount; i++) {
                // Team numbers are 1-based for the config and selectedTeam, while array slots are
                // 0-based.
                final int teamIndex = i + 1;

                // At scale 1.0: 120 - 16 - 6 = 98, and since rows of 14 are at least 12 tall
                // another 20 comes off, leaving 78 px for the name.
                int labelMaxW = (panelW - pad * 2) - scaledPx(6, uiScale);
                if (teamH >= scaledPx(12, uiScale)) labelMaxW -= scaledPx(20, uiScale);
                class_2561 label = class_2561.method_43470(truncateToFit(pcGui, QuickTeamsConfig.getInstance().getTeamName(teamIndex), labelMaxW));

                // Rows before the scroll row get negative offsets and rows past the view fall
                // below the list; all are created and positioned, and only the inView test hides
                // them.
                int y = listTop + (i - state.teamScrollRow) * teamStep;
                CqtReleaseStyleButton teamBtn = new CqtReleaseStyleButton(
                        leftX, y, panelW - pad * 2, teamH,
                                label,
                                b -> onTeamPressed(teamIndex),
                                b -> {
                                    if (activeQueue != null) {
                                        showToast(TOAST_TITLE, LOAD_IN_PROGRESS_MESSAGE);
                                        return;
                                    }
                                    class_310.method_1551().method_1507(new CqtRenameTeamScreen(pcGui, teamIndex));
                                },
                                CqtReleaseStyleButton.Style.TEAM,
                                () -> QuickTeamsConfig.getInstance().isTeamSaved(teamIndex)
                                        ? CqtReleaseStyleButton.getPokeBallIcon()
                                        : CqtReleaseStyleButton.getPremierBallIcon(),
                                textIconScale,
                                textIconScale
                );
                boolean inView = (i >= state.teamScrollRow && i < state.teamScrollRow + state.teamVisibleRows);
                teamBtn.setVisibleAndActive(inView);
                state.teamBtns[i] = teamBtn;
                Screens.getButtons(pcGui).add(teamBtn);
            }
        } else {
            // No team list area when teams are collapsed; ensure no scrollbar is active
            state.teamBtns = null;
            state.teamScrollRow = 0;
            state.teamScrollMaxRow = 0;
            state.teamVisibleRows = 0;
        }

        // Overlay only: a Hide tab placed just right of the centred panel, vertically centred on
        // it and clamped on screen, which undoes the overlay.
        if (state.quickTeamsOnly) {
            int hideTabW = scaledPx(PANEL_W_BASE, uiScale);
            int hideTabH = scaledPx(18, uiScale);
            int hideTabX = class_3532.method_15340(panelX + panelW + scaledPx(4, uiScale), margin, pcGui.field_22789 - hideTabW - margin);
            int hideTabY = class_3532.method_15340(panelY + (panelH - hideTabH) / 2, margin, pcGui.field_22790 - hideTabH - margin);

            state.tabBtn = new CqtReleaseStyleButton(
                    hideTabX, hideTabY, hideTabW, hideTabH,
                    class_2561.method_43470("Hide Quick Teams"),
                    b -> {
                        PanelState st = PANEL_STATE.get(pcGui);
                        if (st == null) return;
                        st.quickTeamsOnly = false;
                        st.forceOverlay = false;
                        // Rebuilt first so the normal space check decides between docked and
                        // minimised, then the PC's widgets get their flags back.
                        injectQuickTeamsUi(pcGui, st);
                        restorePcWidgets(pcGui, st);
                    },
                    null,
                    CqtReleaseStyleButton.Style.TEAM,
                    CqtReleaseStyleButton::getPokeBallIcon,
                    textIconScale,
                    textIconScale
            );
            Screens.getButtons(pcGui).add(state.tabBtn);
        }

        // Scroll hook for list (mouse wheel)
        if (!state.scrollHookInstalled) {
            state.scrollHookInstalled = true;
            // Reads the state through PANEL_STATE on every event and acts only when the pointer is
            // inside the cached list rectangle and the list can scroll.
            ScreenMouseEvents.afterMouseScroll(pcGui).register((screen, mouseX, mouseY, h, verticalAmount) -> {
                PanelState st = PANEL_STATE.get(pcGui);
                if (st == null || !st.teamsVisible || st.teamBtns == null) return;
                if (st.teamScrollMaxRow <= 0) return;
                if (mouseX < st.teamListX || mouseX > st.teamListX + st.teamListW) return;
                if (mouseY < st.teamListY || mouseY > st.teamListY + st.teamListH) return;
                // One row per wheel event whatever the amount; a negative amount moves further
                // down the list.
                int dir;
                if (verticalAmount < 0) dir = 1;       // scroll down
                else if (verticalAmount > 0) dir = -1; // scroll up
                else return;
                // Clamped to 0..maxRow; when that leaves the row unchanged, no buttons are moved.
                int newRow = class_3532.method_15340(st.teamScrollRow + dir, 0, st.teamScrollMaxRow);
                if (newRow == st.teamScrollRow) return;
                st.teamScrollRow = newRow;
                updateTeamButtonPositions(st);
            });
        }

        // Per-frame style update + panel draw
        if (!state.renderHookInstalled) {
            state.renderHookInstalled = true;

            // Before each frame of this screen: rebuilds after a size change, pushes the armed
            // mode and selection into the buttons, and in docked mode draws the panel before the
            // screen draws its widgets.
            ScreenEvents.beforeRender(pcGui).register((screen, g, mouseX, mouseY, delta) -> {
                PanelState st = PANEL_STATE.get(pcGui);
                if (st == null) return;

                // If the PC is resized (user changed Minecraft GUI scale), re-dock at the correct size.
                if (st.lastScreenW != pcGui.field_22789 || st.lastScreenH != pcGui.field_22790) {
                    st.lastScreenW = pcGui.field_22789;
                    st.lastScreenH = pcGui.field_22790;
                    injectQuickTeamsUi(pcGui, st);
                    if (st.quickTeamsOnly) {
                        disablePcWidgets(pcGui, st);
                    }
                }

                boolean saveArmed = (mode == Mode.SAVE);
                boolean loadArmed = (mode == Mode.LOAD);

                if (st.saveBtn != null) st.saveBtn.setArmed(saveArmed);
                if (st.loadBtn != null) st.loadBtn.setArmed(loadArmed);

                if (st.teamBtns != null) {
                    for (int i = 0; i < st.teamBtns.length; i++) {
                        CqtReleaseStyleButton b = st.teamBtns[i];
                        if (b == null) continue;
                        // selectedTeam is 1-based, hence i + 1.
                        boolean sel = (selectedTeam == i + 1);
                        b.setHighlighted(sel);
                    }
                }

                // In overlay mode the click shield draws the panel instead, over its dim layer.
                if (!st.quickTeamsOnly) {
                    renderSidePanel(g, pcGui, st);
                }
            });
        }

        // Cleanup when the PC screen closes
        if (!state.removeHookInstalled) {
            state.removeHookInstalled = true;
            // Closing the PC drops this screen's state and all static action state: a running load
            // is abandoned without a toast and session origins are forgotten.
            ScreenEvents.remove(pcGui).register(s -> {
                PANEL_STATE.remove(pcGui);
                SESSION_ORIGINS.clear();
                activeQueue = null;
                mode = Mode.NONE;
                saveSnapshot = null;
            });
        }
    }

    /**
     * Draws the nine-slice background, the centred title and a 1-px rule under it; the buttons are
     * drawn by the screen itself.
     */
    private static void renderSidePanel(class_332 g, PCGUI pcGui, PanelState st) {
        if (st.minimized) return;

        int x = st.panelX;
        int y = st.panelY;
        int w = st.panelW;
        int h = st.panelH;

        // Applied scales stay 0 until the first build caches them.
        float uiScale = st.appliedUiScale > 0.0f ? st.appliedUiScale : getQuickTeamsUiScale();
        float textIconScale = st.appliedTextIconScale > 0.0f ? st.appliedTextIconScale : getQuickTeamsTextIconScale(uiScale);
        int pad = scaledPx(PAD_BASE, uiScale);

        // Panel body
        drawCqtPanel(g, x, y, w, h);

        // QUICK TEAMS header + divider
        int titleY = y + scaledPx(8, uiScale);
        int ruleY = y + scaledPx(20, uiScale);
        // Title is drawn at 1.05 times the text scale, centred on the panel and placed 8 scaled
        // pixels below its top.
        drawScaledCenteredString(g, pcGui, class_2561.method_43470("Quick Teams"), x + w / 2, titleY, 0xFFFFFFFF, 1.05f * textIconScale);
        g.method_25294(x + pad, ruleY, x + w - pad, ruleY + 1, 0xFF3A3A3A);
    }

    /**
     * Panel background, drawn by blitNineSliced with 12-px borders out of a 120 by 240 source.
     */
    private static final class_2960 PANEL_9SLICE_TEX =
            class_2960.method_60655("cobblemon_quick_teams", "textures/gui/panel_9slice.png");

    // Source texture size / slice borders of the panel atlas
    private static final int PANEL_TEX_W = 120;
    private static final int PANEL_TEX_H = 240;
    private static final int PANEL_SLICE = 12;

    private static void drawCqtPanel(class_332 g, int x, int y, int w, int h) {
        blitNineSliced(g, PANEL_9SLICE_TEX,
                x, y, w, h,
                PANEL_SLICE, PANEL_SLICE, PANEL_SLICE, PANEL_SLICE,
                PANEL_TEX_W, PANEL_TEX_H);
    }

    /**
     * Renders a 9-slice texture into a target rect.
     *
     * texW/texH must match the actual texture dimensions on disk.
     * left/top/right/bottom are the fixed border thicknesses.
     */
    private static void blitNineSliced(
            class_332 g,
            class_2960 tex,
            int x, int y, int w, int h,
            int left, int top, int right, int bottom,
            int texW, int texH
    ) {
        // Borders shrink for small targets: at w 20 the left border becomes min(12, 10) = 10 and
        // the right min(12, 20 - 10) = 10, leaving no centre.
        if (w <= 0 || h <= 0) return;

        left = Math.min(left, w / 2);
        right = Math.min(right, w - left);
        top = Math.min(top, h / 2);
        bottom = Math.min(bottom, h - top);

        // The source centre is what remains of the texture: 120 - 24 = 96 wide and 240 - 24 = 216
        // tall for this panel.
        int srcCenterW = Math.max(0, texW - left - right);
        int srcCenterH = Math.max(0, texH - top - bottom);

        // The destination centre may be wider or taller than the source centre; the strips below
        // are tiled, not stretched.
        int dstCenterW = Math.max(0, w - left - right);
        int dstCenterH = Math.max(0, h - top - bottom);

        // Corners (fixed size)
        g.method_25290(tex, x, y, 0.0f, 0.0f, left, top, texW, texH); // TL
        // Corners copy the matching texture corners one to one; with shrunk borders only part of
        // each corner is taken.
        g.method_25290(tex, x + w - right, y, texW - right, 0.0f, right, top, texW, texH); // TR
        g.method_25290(tex, x, y + h - bottom, 0.0f, texH - bottom, left, bottom, texW, texH); // BL
        g.method_25290(tex, x + w - right, y + h - bottom, texW - right, texH - bottom, right, bottom, texW, texH); // BR

        // Generic repeating helper (works for both top/bottom strips and center)
        BiConsumer<int[], int[]> tile2D = (dst, src) -> {
            // Tiles the source rectangle across the destination, cutting the last column and row
            // short: 200 px of width from a 96-px source gives tiles of 96, 96 and 8.
            int dx = dst[0], dy = dst[1], dw = dst[2], dh = dst[3];
            int su = src[0], sv = src[1], sw = src[2], sh = src[3];
            if (dw <= 0 || dh <= 0 || sw <= 0 || sh <= 0) return;

            for (int yy = 0; yy < dh; yy += sh) {
                int ch = Math.min(sh, dh - yy);
                for (int xx = 0; xx < dw; xx += sw) {
                    int cw = Math.min(sw, dw - xx);
                    g.method_25290(tex, dx + xx, dy + yy, su, sv, cw, ch, texW, texH);
                }
            }
        };

        // Top edge
        if (dstCenterW > 0 && top > 0 && srcCenterW > 0)
            tile2D.accept(new int[]{x + left, y, dstCenterW, top}, new int[]{left, 0, srcCenterW, top});

        // Bottom edge
        if (dstCenterW > 0 && bottom > 0 && srcCenterW > 0)
            tile2D.accept(new int[]{x + left, y + h - bottom, dstCenterW, bottom}, new int[]{left, texH - bottom, srcCenterW, bottom});

        // Left edge
        if (left > 0 && dstCenterH > 0 && srcCenterH > 0)
            tile2D.accept(new int[]{x, y + top, left, dstCenterH}, new int[]{0, top, left, srcCenterH});

        // Right edge
        if (right > 0 && dstCenterH > 0 && srcCenterH > 0)
            tile2D.accept(new int[]{x + w - right, y + top, right, dstCenterH}, new int[]{texW - right, top, right, srcCenterH});

        // Center
        if (dstCenterW > 0 && dstCenterH > 0 && srcCenterW > 0 && srcCenterH > 0)
            tile2D.accept(new int[]{x + left, y + top, dstCenterW, dstCenterH}, new int[]{left, top, srcCenterW, srcCenterH});
    }

    /**
     * Same placement formula as the build, so scrolling moves the existing buttons instead of
     * rebuilding; with scroll row 2 and 12 visible rows, indices 2 through 13 are shown and
     * clickable.
     */
    private static void updateTeamButtonPositions(PanelState st) {
        if (st == null || st.teamBtns == null) return;
        for (int i = 0; i < st.teamBtns.length; i++) {
            CqtReleaseStyleButton b = st.teamBtns[i];
            if (b == null) continue;
            int y = st.teamListY + (i - st.teamScrollRow) * st.teamStep;
            b.setPos(st.teamListX, y);
            boolean inView = (i >= st.teamScrollRow && i < st.teamScrollRow + st.teamVisibleRows);
            b.setVisibleAndActive(inView);
        }
    }

    /**
     * Plays class_3417.field_15015 at the given pitch; any throwable is swallowed, so a failed
     * sound can't interrupt a save or load.
     */
    private static void playUiClick(float pitch) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc == null) return;
            mc.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, pitch));
        } catch (Throwable ignored) {
            // no-op
        }
    }

    /* ===================== ACTIONS ===================== */

    private static void onSavePressed(PCGUI pcGui) {
        // No Save or Load while a queue is alive, so no snapshot is taken and no second queue
        // starts mid-load.
        if (activeQueue != null) {
            showToast(TOAST_TITLE, LOAD_IN_PROGRESS_MESSAGE);
            return;
        }

        // Pressing Save while it is armed turns it off.
        if (mode == Mode.SAVE) {
            mode = Mode.NONE;
            saveSnapshot = null;
            showToast(TOAST_TITLE, class_2561.method_43470("Save cancelled."));
            return;
        }

        // The snapshot is the exact party when Save is armed; a team click only saves if the party
        // still matches it.
        saveSnapshot = capturePartyUuids(pcGui.getParty());
        // Opens a collapsed list so there are team buttons to choose from.
        ensureTeamsVisible(pcGui);
        mode = Mode.SAVE;
        showToast(TOAST_TITLE, class_2561.method_43470("Choose a team number to save to."));
    }

    private static void onLoadPressed(PCGUI pcGui) {
        if (activeQueue != null) {
            showToast(TOAST_TITLE, LOAD_IN_PROGRESS_MESSAGE);
            return;
        }

        // Load turns off the same way; there is no snapshot to clear, since arming Load never sets
        // one.
        if (mode == Mode.LOAD) {
            mode = Mode.NONE;
            showToast(TOAST_TITLE, class_2561.method_43470("Load cancelled."));
            return;
        }

        // Arming Load drops a pending Save snapshot, so switching modes disarms Save.
        saveSnapshot = null;
        ensureTeamsVisible(pcGui);
        mode = Mode.LOAD;
        showToast(TOAST_TITLE, class_2561.method_43470("Choose a team number to load."));
    }

    /**
     * Rebuilds only when the list was collapsed, resetting the scroll to the top; an open list is
     * left as it is.
     */
    private static void ensureTeamsVisible(PCGUI pcGui) {
        if (pcGui == null) return;
        PanelState st = PANEL_STATE.get(pcGui);
        if (st == null) return;
        if (!st.teamsVisible) {
            st.teamsVisible = true;
            st.teamScrollRow = 0;
            injectQuickTeamsUi(pcGui, st);
        }
    }

    /**
     * Acts on a click of team teamIndex (1-based) according to the armed mode; with nothing armed
     * it loads only if auto-load on team click is enabled, otherwise the click does nothing.
     */
    private static void onTeamPressed(int teamIndex) {
        if (activeQueue != null) {
            showToast(TOAST_TITLE, LOAD_IN_PROGRESS_MESSAGE);
            return;
        }

        if (mode == Mode.SAVE) {
            class_310 mc = class_310.method_1551();
            if (!(mc.field_1755 instanceof PCGUI pcGui)) {
                mode = Mode.NONE;
                saveSnapshot = null;
                return;
            }

            // Checked again at click time, since the party can change between the last tick's
            // check and the click.
            UUID[] now = capturePartyUuids(pcGui.getParty());
            if (saveSnapshot == null || !Arrays.equals(now, saveSnapshot)) {
                mode = Mode.NONE;
                saveSnapshot = null;
                showToast(TOAST_TITLE, class_2561.method_43470("Party changed, press Save again."));
                return;
            }

            QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();

            // Build origins ONLY for this save
            QuickTeamsConfig.HomePos[] homes = new QuickTeamsConfig.HomePos[6];
            // For each slot the home is the origin noted this session if any, else the config's
            // stored home for that UUID; empty party slots keep a null home.
            for (int i = 0; i < 6; i++) {
                UUID u = (saveSnapshot != null && i < saveSnapshot.length) ? saveSnapshot[i] : null;
                if (u == null) continue;

                QuickTeamsConfig.HomePos hp = SESSION_ORIGINS.get(u);
                if (hp == null) hp = cfg.findHomeForUuid(u);
                homes[i] = hp;
            }

            // Store the origins with the saved team
            cfg.setTeamWithHomes(teamIndex, saveSnapshot, homes);

            // Persist "filled" state for this team
            cfg.setTeamSaved(teamIndex, true);

            cfg.save();

            // The saved team becomes the highlighted one and Save disarms.
            selectedTeam = teamIndex;
            mode = Mode.NONE;
            saveSnapshot = null;
            playUiClick(1.15f);
            showToast(TOAST_TITLE, class_2561.method_43470("Saved to " + cfg.getTeamName(teamIndex) + "."));
            return;
        }

        // Any click outside SAVE that loads (LOAD armed or auto-load on) also leaves the mode at
        // NONE.
        if (mode == Mode.LOAD || QuickTeamsConfig.getInstance().isAutoLoadOnTeamClick()) {
            mode = Mode.NONE;
            beginTeamLoad(teamIndex);
        }
    }

    /**
     * Starts a queue for the team's stored UUIDs, one per party slot. If getTeam gives null, the
     * queue's null checks treat every slot as unwanted: all party members are sent to the PC and
     * nothing is loaded.
     */
    private static void beginTeamLoad(int teamIndex) {
        class_310 mc = class_310.method_1551();
        if (!(mc.field_1755 instanceof PCGUI pcGui)) {
            showToast(TOAST_TITLE, class_2561.method_43470("Open your PC first."));
            return;
        }

        QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();
        UUID[] target = cfg.getTeam(teamIndex);

        selectedTeam = teamIndex;
        activeQueue = new CqtActionQueue(pcGui, target, teamIndex);
        playUiClick(0.95f);
        showToast(TOAST_TITLE, class_2561.method_43470("Loading " + cfg.getTeamName(teamIndex) + "..."));
    }

    /* ===================== SAFE NAME HELPER ===================== */

    private static String safePokemonName(Pokemon p) {
        // Species name, with the nickname in brackets when it is set and differs: species "A" with
        // nickname "B" gives "A (B)". Any error falls back to the display name, then to a fixed
        // phrase.
        if (p == null) return "This Pokémon";
        try {
            class_2561 species = p.getSpecies().getTranslatedName();
            class_2561 nick = p.getNickname();
            String speciesStr = species == null ? "" : species.getString();
            String nickStr = nick == null ? "" : nick.getString();
            if (nickStr == null || nickStr.isBlank() || speciesStr.equals(nickStr)) return speciesStr;
            return speciesStr + " (" + nickStr + ")";
        } catch (Exception ignored) {
            try {
                return p.getDisplayName(false).getString();
            } catch (Exception ignored2) {
                return "This Pokémon";
            }
        }
    }

    /**
     * Variant with an empty title, used for the home-slot mismatch warning.
     */
    private static void showToast(class_2561 message) {
        showToast(class_2561.method_43473(), message);
    }

    /* ===================== PC WIDGET TOGGLING ===================== */

    private static void disablePcWidgets(PCGUI pcGui, PanelState state) {
        // Hides every widget on the screen except this panel's own controls and the click shield.
        // Only widgets with at least one of field_22764 or field_22763 set are recorded, so
        // restorePcWidgets never turns on one that was already off.
        state.disabledPcWidgets.clear();
        for (Object o : Screens.getButtons(pcGui)) {
            if (!(o instanceof class_339 w)) continue;
            if (w == state.tabBtn || w == state.saveBtn || w == state.loadBtn) continue;
            if (state.teamBtns != null) {
                boolean isTeam = false;
                for (CqtReleaseStyleButton tb : state.teamBtns) {
                    if (w == tb) {
                        isTeam = true;
                        break;
                    }
                }
                if (isTeam) continue;
            }
            if (w == state.clickShield) continue;
            if (w.field_22764 || w.field_22763) {
                state.disabledPcWidgets.put(w, new boolean[]{w.field_22764, w.field_22763});
            }
            w.field_22764 = false;
            w.field_22763 = false;
        }
    }

    private static void restorePcWidgets(PCGUI pcGui, PanelState state) {
        // field_22764 and field_22763 are set back to what they were when hidden, so a control the
        // PC had made inactive stays so. The map is then emptied, so a second call restores nothing.
        for (Map.Entry<class_339, boolean[]> e : state.disabledPcWidgets.entrySet()) {
            try {
                e.getKey().field_22764 = e.getValue()[0];
                e.getKey().field_22763 = e.getValue()[1];
            } catch (Exception ignored) {
            }
        }
        state.disabledPcWidgets.clear();
    }

    /**
     * Nothing is shown when notifications are hidden in the config; the duration is read from the
     * config for each toast.
     */
    private static void showToast(class_2561 title, class_2561 message) {
        if (QuickTeamsConfig.getInstance().isHideNotifications()) return;
        class_310 mc = class_310.method_1551();
        if (mc == null) return;
        class_374 toasts = mc.method_1566();
        if (toasts == null) return;
        long durationMs = QuickTeamsConfig.getInstance().getNotificationDurationMs();
        toasts.method_1999(new CqtSimpleToast(title, message, false, durationMs));
    }

    /* ===================== PER-PC-SCREEN STATE ===================== */
    @Environment(EnvType.CLIENT)
    private static final class PanelState {
        /**
         * Last panel rectangle, read by renderSidePanel in both docked and overlay modes.
         */
        int panelX, panelY, panelW, panelH;

        /**
         * Set after the first build, so the config default for teamsVisible is applied once per
         * screen.
         */
        boolean teamsVisibilityInitialized = false;
        boolean teamsVisible = true;
        /**
         * Registration guards for the per-screen hooks, reset to false on each AFTER_INIT.
         */
        boolean renderHookInstalled = false;
        boolean removeHookInstalled = false;
        boolean scrollHookInstalled = false;

        // Team list scrolling
        int teamListX, teamListY, teamListW, teamListH;
        /**
         * Row height and row pitch (height plus gap) of the team list, as used by
         * updateTeamButtonPositions.
         */
        int teamBtnH, teamStep;
        int teamVisibleRows;
        /**
         * The scroll row ranges over 0..teamScrollMaxRow; both are 0 while the list is collapsed.
         */
        int teamScrollMaxRow;
        int teamScrollRow;

        /**
         * The Show tab when minimised, the Hide tab in overlay mode, null when docked.
         */
        CqtReleaseStyleButton tabBtn;
        // Quick Teams-only overlay state (panel centered over the PC when forced open)
        boolean quickTeamsOnly = false;

        /**
         * -1 until the first build; the render hook compares them with the screen size each frame.
         */
        int lastScreenW = -1, lastScreenH = -1;
        // Track disabled PC widgets with their visible/active flags so restore is precise
        Map<class_339, boolean[]> disabledPcWidgets = new HashMap<>();
        /**
         * Present only in overlay mode; removed when the layout docks or minimises.
         */
        class_339 clickShield = null;

        // When true, Quick Teams is placed above the PC as a small "Show Quick Teams" tab.
        boolean minimized = false;
        // If the user manually forced overlay via clicking the tab, don't auto-revert until they hide it.
        boolean forceOverlay = false;
        /**
         * Limits the "minimized" toast to once per screen state.
         */
        boolean minimizeToastShown = false;

        /**
         * 0 means the panel has not been built yet.
         */
        float appliedUiScale = 0.0f;
        float appliedTextIconScale = 0.0f;

        CqtReleaseStyleButton saveBtn, loadBtn;
        CqtReleaseStyleButton[] teamBtns;
    }

    /* ===================== ACTION QUEUE ===================== */

    @Environment(EnvType.CLIENT)
    private static final class CqtActionQueue {
        /**
         * Fixed at creation: the screen that supplies party and PC, the target UUID per party slot
         * (the array or its entries may be null), and the team number for the final toast.
         */
        private final PCGUI pcGui;
        private final UUID[] target;
        private final int teamIndex;

        private int phase = 0; // 0 clear, 1 load, 2 done
        /**
         * Next party slot to examine in each phase; a slot is passed once its step has been issued
         * and is not revisited.
         */
        private int clearIndex = 0;
        private int loadIndex = 0;

        /**
         * Step in flight; at most one move is outstanding at a time.
         */
        private Step current = null;
        private boolean cancelled = false;

        /**
         * Party as of the last accepted state, used to tell a step's own effect from any other
         * change.
         */
        private UUID[] lastParty = null;

        CqtActionQueue(PCGUI pcGui, UUID[] target, int teamIndex) {
            this.pcGui = pcGui;
            this.target = target;
            this.teamIndex = teamIndex;
        }

        boolean isDone() { return phase == 2; }

        /**
         * Ends the queue with a reason toast; later calls are ignored, so only the first reason is
         * shown.
         */
        void cancel(String reason) {
            if (cancelled) return;
            cancelled = true;
            phase = 2;
            showToast(TOAST_TITLE, class_2561.method_43470("Load cancelled: " + reason));
        }

        /**
         * Each call checks the PC is still open, vets any party change against the current step,
         * advances that step, and when no step is in flight issues at most one new step and
         * returns.
         */
        void tick() {
            if (phase == 2) return;

            class_310 mc = class_310.method_1551();
            // Any PCGUI keeps the queue alive, while party and PC still come from the screen it
            // was created for.
            if (!(mc.field_1755 instanceof PCGUI)) { cancel("PC closed"); return; }

            ClientParty party = pcGui.getParty();
            if (party == null) { cancel("No party"); return; }

            UUID[] nowParty = capturePartyUuids(party);

            // The first tick only records the party.
            if (lastParty == null) {
                lastParty = nowParty;
            } else if (!Arrays.equals(nowParty, lastParty)) {
                // A change while no step is in flight is never expected.
                if (current == null) { cancel("Party changed"); return; }

                // A change is accepted only if it is exactly what the current step does to its own
                // slot.
                if (current instanceof MovePartyToPcStep s) {
                    if (!allowedPartyToPcMutation(lastParty, nowParty, s.partySlot, s.uuid)) {
                        cancel("Party changed");
                        return;
                    }
                } else if (current instanceof MovePcToPartyStep s) {
                    if (!allowedPcToPartyMutation(lastParty, nowParty, s.partySlot, s.uuid)) {
                        cancel("Party changed");
                        return;
                    }
                } else {
                    cancel("Party changed");
                    return;
                }

                lastParty = nowParty;
            }

            // Once the step finishes, the party is read again so the scan below sees the result of
            // the move.
            if (current != null) {
                current.tick();
                if (!current.isDone()) return;

                current = null;
                nowParty = capturePartyUuids(party);
                lastParty = nowParty;
            }

            // Clear phase: each occupied slot whose occupant is not the target's UUID for that
            // same slot is sent to the PC, one per tick pass. With party [A, B, C] and target [A,
            // C, null], A stays and B and C are sent in turn.
            if (phase == 0) {
                while (clearIndex < 6) {
                    UUID u = nowParty[clearIndex];
                    if (u == null) { clearIndex++; continue; }

                    UUID desired = (target != null && clearIndex < target.length) ? target[clearIndex] : null;
                    if (desired != null && desired.equals(u)) { clearIndex++; continue; }

                    QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();
                    // A home slot is requested only when the config asks to return Pokémon home;
                    // otherwise a null position goes into the packet.
                    QuickTeamsConfig.HomePos hp = cfg.isReturnPokemonToHomeSlot() ? cfg.findHomeForUuid(u) : null;
                    PCPosition desiredPos = (hp == null) ? null : new PCPosition(hp.box, hp.slot);

                    current = new MovePartyToPcStep(party, clearIndex, u, desiredPos);
                    clearIndex++;
                    return;
                }
                phase = 1;
            }

            // Load phase: each target UUID not already in its own slot is looked up in the PC and
            // moved into exactly that party slot; a target missing from the PC cancels the whole
            // load, naming the 1-based slot.
            if (phase == 1) {
                while (loadIndex < 6) {
                    UUID u = (target != null && loadIndex < target.length) ? target[loadIndex] : null;
                    if (u == null) { loadIndex++; continue; }

                    UUID already = nowParty[loadIndex];
                    if (already != null && already.equals(u)) { loadIndex++; continue; }

                    ClientPC pc = pcGui.getPc();
                    if (pc == null) { cancel("PC missing"); return; }

                    PCPosition pos = findInPC(pc, u);
                    if (pos == null) { cancel("Missing Pokémon for slot " + (loadIndex + 1)); return; }

                    current = new MovePcToPartyStep(party, loadIndex, u, pos);
                    loadIndex++;
                    return;
                }

                // All slots handled; when nothing needs moving, both phases and this toast can
                // complete in one tick.
                phase = 2;
                showToast(TOAST_TITLE, class_2561.method_43470("Loaded " + QuickTeamsConfig.getInstance().getTeamName(teamIndex) + "."));
            }
        }

        /**
         * Accepts a change only if the step's slot went from the step's UUID to empty and every
         * other slot is unchanged: prev [A, B] to now [A, null] with slot 1 and uuid B passes, now
         * [null, null] fails.
         */
        private boolean allowedPartyToPcMutation(UUID[] prev, UUID[] now, int slot, UUID uuid) {
            for (int i = 0; i < 6; i++) {
                if (i == slot) {
                    if (uuid == null) return false;
                    if (!uuid.equals(prev[i]) || now[i] != null) return false;
                } else if (!same(prev[i], now[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Accepts only if the step's slot now holds the step's UUID, whatever it held before, with
         * every other slot unchanged.
         */
        private boolean allowedPcToPartyMutation(UUID[] prev, UUID[] now, int slot, UUID uuid) {
            for (int i = 0; i < 6; i++) {
                if (i == slot) {
                    if (uuid == null) return false;
                    if (!uuid.equals(now[i])) return false;
                } else if (!same(prev[i], now[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Null-safe equality; two empty slots count as the same.
         */
        private boolean same(UUID a, UUID b) {
            return (a == null && b == null) || (a != null && a.equals(b));
        }

        /**
         * An inner, non-static class, so steps can call their queue's cancel and read its pcGui.
         */
        @Environment(EnvType.CLIENT)
        private abstract class Step {
            boolean done = false;
            abstract void tick();
            boolean isDone() { return done; }
        }

        /**
         * Sends one party-to-PC packet on its first tick, then watches the slot. It ends when the
         * slot empties (after a home-slot check if a home was requested), when another Pokémon is
         * in the slot, or after 100 ticks, in which case the queue simply moves on.
         */
        @Environment(EnvType.CLIENT)
        private final class MovePartyToPcStep extends Step {
            final ClientParty party;
            final int partySlot;
            final UUID uuid;
            final PCPosition desiredPos; // may be null
            int ticks = 0;

            // After we confirm the slot is empty, give the client a few ticks
            // to reflect the PC insert in its mirrored ClientPC state.
            boolean partyCleared = false;
            int postClearTicks = 0;

            MovePartyToPcStep(ClientParty party, int partySlot, UUID uuid, PCPosition desiredPos) {
                this.party = party;
                this.partySlot = partySlot;
                this.uuid = uuid;
                this.desiredPos = desiredPos;
            }

            @Override
            void tick() {
                ticks++;

                // The slot is read fresh on every tick.
                UUID currentUuid = (party.get(partySlot) != null) ? party.get(partySlot).getUuid() : null;

                if (currentUuid == null) {
                    // Slot is now empty; now wait briefly for the PC mirror to be updated.
                    if (!partyCleared) {
                        partyCleared = true;
                    }

                    // If no home position exists, we're done.
                    if (desiredPos == null) {
                        done = true;
                        return;
                    }

                    // Counts ticks since the slot emptied, for the grace limit below.
                    postClearTicks++;

                    // Check whether we landed back in the expected PC home slot.
                    try {
                        ClientPC pc = pcGui.getPc();
                        if (pc != null) {
                            PCPosition actual = findInPC(pc, uuid);
                            if (actual != null) {
                                // A mismatch only warns; box and slot are shown 1-based, so box 0
                                // slot 5 reads as Box 1, Slot 6.
                                if (actual.getBox() != desiredPos.getBox() || actual.getSlot() != desiredPos.getSlot()) {
                                    Pokemon p = pc.findByUUID(uuid);
                                    String name = safePokemonName(p);
                                    int wantBox = desiredPos.getBox() + 1;
                                    int wantSlot = desiredPos.getSlot() + 1;
                                    int gotBox = actual.getBox() + 1;
                                    int gotSlot = actual.getSlot() + 1;
                                    showToast(class_2561.method_43470(name + " could not be moved back to PC Box " + wantBox + ", Slot " + wantSlot + ". Moved to PC Box " + gotBox + ", Slot " + gotSlot + "."));
                                }
                                // We observed the PC state (even if mismatch). Move on.
                                done = true;
                                return;
                            }
                        }
                    } catch (Exception ignored) {
                        // If the client state isn't fully ready yet, allow a short grace period.
                    }

                    // If we haven't managed to observe the PC entry after a short grace period, move on.
                    if (postClearTicks > 40) { // ~2 seconds
                        done = true;
                    }
                    return;
                }

                // Another Pokémon in the slot means this one is already gone, so the step ends
                // without sending.
                if (!currentUuid.equals(uuid)) {
                    done = true;
                    return;
                }

                // The packet is sent once; every later tick only observes.
                if (ticks == 1) {
                    CobblemonNetwork.sendToServer(new MovePartyPokemonToPCPacket(uuid, new PartyPosition(partySlot), desiredPos));
                }
                // Ends without cancelling, so the queue goes on with the next slot.
                if (ticks > 100) {
                    done = true;
                }
            }
        }

        /**
         * Sends one PC-to-party packet on its first tick and ends once the slot holds the UUID;
         * the check runs before sending, so an already placed Pokémon sends nothing. After 200
         * ticks it cancels the whole load.
         */
        @Environment(EnvType.CLIENT)
        private final class MovePcToPartyStep extends Step {
            final ClientParty party;
            final int partySlot;
            final UUID uuid;
            final PCPosition pcPos;
            int ticks = 0;

            MovePcToPartyStep(ClientParty party, int partySlot, UUID uuid, PCPosition pcPos) {
                this.party = party;
                this.partySlot = partySlot;
                this.uuid = uuid;
                this.pcPos = pcPos;
            }

            @Override
            void tick() {
                ticks++;

                UUID currentUuid = (party.get(partySlot) != null) ? party.get(partySlot).getUuid() : null;
                if (uuid.equals(currentUuid)) { done = true; return; }

                if (ticks == 1) {
                    CobblemonNetwork.sendToServer(
                            new MovePCPokemonToPartyPacket(uuid, pcPos, new PartyPosition(partySlot))
                    );
                }
                if (ticks > 200) {
                    // cancel sets phase 2, so the queue stops at its next tick.
                    cancel("Timed out loading slot " + (partySlot + 1));
                    done = true;
                }
            }
        }
    }

    /* ===================== DATA HELPERS ===================== */

    private static UUID[] capturePartyUuids(ClientParty party) {
        // Always six entries, null for empty slots and for slots that throw, so arrays from
        // different moments compare slot by slot with Arrays.equals.
        UUID[] uuids = new UUID[6];
        for (int i = 0; i < 6; i++) {
            try {
                uuids[i] = (party.get(i) != null) ? party.get(i).getUuid() : null;
            } catch (Throwable t) {
                uuids[i] = null;
            }
        }
        return uuids;
    }

    /**
     * Scans every box and slot in order and returns 0-based indices of the first match; null for
     * null input, no match or any error.
     */
    private static PCPosition findInPC(ClientPC pc, UUID uuid) {
        if (pc == null || uuid == null) return null;
        try {
            List<ClientBox> boxes = pc.getBoxes();
            for (int box = 0; box < boxes.size(); box++) {
                ClientBox b = boxes.get(box);
                if (b == null) continue;

                List<Pokemon> slots = b.getSlots();
                for (int slot = 0; slot < slots.size(); slot++) {
                    Pokemon p = slots.get(slot);
                    if (p != null && uuid.equals(p.getUuid())) return new PCPosition(box, slot);
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
        return null;
    }

    /* ===================== REFLECTION HELPERS ===================== */

    private static int getGuiLeft(PCGUI pcGui) {
        // Tries the leftPos field, then a getGuiLeft method, both via getDeclared* lookups that
        // see only the runtime class and not its superclasses, and finally centres the image width
        // on the screen.
        try {
            Field f = pcGui.getClass().getDeclaredField("leftPos");
            f.setAccessible(true);
            return (int) f.get(pcGui);
        } catch (Throwable ignored) {}
        try {
            Method m = pcGui.getClass().getDeclaredMethod("getGuiLeft");
            m.setAccessible(true);
            return (int) m.invoke(pcGui);
        } catch (Throwable ignored) {}
        // A 480-wide screen with the 352 fallback width gives (480 - 352) / 2 = 64.
        return (pcGui.field_22789 - getGuiWidth(pcGui)) / 2;
    }

    /**
     * Same lookup chain as getGuiLeft, using topPos and getGuiTop, then centring the image height.
     */
    private static int getGuiTop(PCGUI pcGui) {
        try {
            Field f = pcGui.getClass().getDeclaredField("topPos");
            f.setAccessible(true);
            return (int) f.get(pcGui);
        } catch (Throwable ignored) {}
        try {
            Method m = pcGui.getClass().getDeclaredMethod("getGuiTop");
            m.setAccessible(true);
            return (int) m.invoke(pcGui);
        } catch (Throwable ignored) {}
        return (pcGui.field_22790 - getGuiHeight(pcGui)) / 2;
    }

    /**
     * Same lookup chain for the image width, ending at a fixed fallback.
     */
    private static int getGuiWidth(PCGUI pcGui) {
        try {
            Field f = pcGui.getClass().getDeclaredField("imageWidth");
            f.setAccessible(true);
            return (int) f.get(pcGui);
        } catch (Throwable ignored) {}
        try {
            Method m = pcGui.getClass().getDeclaredMethod("getGuiWidth");
            m.setAccessible(true);
            return (int) m.invoke(pcGui);
        } catch (Throwable ignored) {}
        return 352;
    }

    /**
     * Same lookup chain for the image height, ending at a fixed fallback.
     */
    private static int getGuiHeight(PCGUI pcGui) {
        try {
            Field f = pcGui.getClass().getDeclaredField("imageHeight");
            f.setAccessible(true);
            return (int) f.get(pcGui);
        } catch (Throwable ignored) {}
        try {
            Method m = pcGui.getClass().getDeclaredMethod("getGuiHeight");
            m.setAccessible(true);
            return (int) m.invoke(pcGui);
        } catch (Throwable ignored) {}
        return 225;
    }

    /* ===================== GRAPHICS HELPERS ===================== */

    /**
     * Fill a rounded rectangle by combining rectangles and quarter-circle corners.
     * Does not use VertexConsumer or tessellator APIs — uses plain rectangle fills.
     */
    private static void fillRoundedRect(class_332 g, int x, int y, int w, int h, int r, int argb) {
        if (w <= 0 || h <= 0) return;
        if (r <= 0) { g.method_25294(x, y, x + w, y + h, argb); return; }
        r = Math.min(r, Math.min(w / 2, h / 2));

        // center band
        g.method_25294(x + r, y, x + w - r, y + h, argb);
        g.method_25294(x, y + r, x + w, y + h - r, argb);

        // corners
        double rr = (double) r * r;
        for (int ix = 0; ix < r; ix++) {
            for (int iy = 0; iy < r; iy++) {
                double cx = ix + 0.5, cy = iy + 0.5;
                double dxTL = cx - r, dyTL = cy - r;
                if (dxTL*dxTL + dyTL*dyTL <= rr) g.method_25294(x + ix, y + iy, x + ix + 1, y + iy + 1, argb);
                double dxTR = cx, dyTR = cy - r;
                if (dxTR*dxTR + dyTR*dyTR <= rr) g.method_25294(x + (w - r) + ix, y + iy, x + (w - r) + ix + 1, y + iy + 1, argb);
                double dxBL = cx - r, dyBL = cy;
                if (dxBL*dxBL + dyBL*dyBL <= rr) g.method_25294(x + ix, y + (h - r) + iy, x + ix + 1, y + (h - r) + iy + 1, argb);
                double dxBR = cx, dyBR = cy;
                if (dxBR*dxBR + dyBR*dyBR <= rr) g.method_25294(x + (w - r) + ix, y + (h - r) + iy, x + (w - r) + ix + 1, y + (h - r) + iy + 1, argb);
            }
        }
    }

    /**
     * Draw a rounded outline (1px) approximating a quarter-circle corner radius.
     */
    private static void drawRoundedOutline(class_332 g, int x, int y, int w, int h, int r, int argb) {
        // top and bottom
        g.method_25294(x + r, y, x + w - r, y + 1, argb);
        g.method_25294(x + r, y + h - 1, x + w - r, y + h, argb);
        // left and right
        g.method_25294(x, y + r, x + 1, y + h - r, argb);
        g.method_25294(x + w - 1, y + r, x + w, y + h - r, argb);

        int rr = r * r;
        for (int dx = 0; dx < r; dx++) {
            int dy = (int) Math.floor(Math.sqrt(rr - dx * dx));
            int pxL = x + dx;
            int pxR = x + w - dx - 1;
            int pyT = y + r - dy;
            int pyB = y + h - r + dy - 1;
            g.method_25294(pxL, pyT, pxL + 1, pyT + 1, argb);
            g.method_25294(pxR, pyT, pxR + 1, pyT + 1, argb);
            g.method_25294(pxL, pyB, pxL + 1, pyB + 1, argb);
            g.method_25294(pxR, pyB, pxR + 1, pyB + 1, argb);
        }
    }

    /** Draw scaled centered text at (centerX, y). Top-anchored. */
    private static void drawScaledCenteredString(class_332 g, PCGUI screen, class_2561 text, int centerX, int y, int color, float scale) {
        // Translates to the centre point, scales, then draws at minus half the unscaled width,
        // which is centred in scaled space; the push and pop keep the transform to this text.
        class_310 mc = class_310.method_1551();
        g.method_51448().method_22903();
        g.method_51448().method_46416(centerX, y, 0.0f);
        g.method_51448().method_22905(scale, scale, 1f);
        int w = mc.field_1772.method_27525(text);
        g.method_51439(mc.field_1772, text, -w / 2, 0, color, false);
        g.method_51448().method_22909();
    }

    /** Draw scaled centered text at (centerX, y). Top-anchored. */
    private static void drawScaledCenteredString(class_332 g, class_437 screen, class_2561 text, int centerX, int y, int color, float scale) {
        class_310 mc = class_310.method_1551();
        g.method_51448().method_22903();
        g.method_51448().method_46416(centerX, y, 0.0f);
        g.method_51448().method_22905(scale, scale, 1f);
        int w = mc.field_1772.method_27525(text);
        g.method_51439(mc.field_1772, text, -w / 2, 0, color, false);
        g.method_51448().method_22909();
    }

    /**
     * Returns the trimmed string if it fits maxPx; otherwise cuts it to maxPx minus the ellipsis
     * width and appends the ellipsis, keeping the result within maxPx. Null gives an empty string.
     */
    private static String truncateToFit(class_437 screen, String s, int maxPx) {
        if (s == null) return "";
        class_310 mc = class_310.method_1551();
        String trimmed = s.trim();
        if (mc.field_1772.method_1727(trimmed) <= maxPx) return trimmed;

        String ell = "…";
        int target = Math.max(0, maxPx - mc.field_1772.method_1727(ell));
        String sub = mc.field_1772.method_27523(trimmed, target);
        return sub + ell;
    }

    /**
     * Full-screen widget used in overlay mode: it paints the dim layer and the panel, and consumes
     * clicks, releases, drags and scrolls that miss the panel's visible, active buttons, so the
     * hidden PC beneath gets none. With quickTeamsOnly false it draws nothing and passes every
     * event on.
     */
    @Environment(EnvType.CLIENT)
    private static final class CqtClickShield extends class_339 {
        private final PCGUI pcGui;
        private final PanelState state;

        CqtClickShield(int x, int y, int w, int h, PCGUI pcGui, PanelState state) {
            super(x, y, w, h, class_2561.method_43473());
            this.pcGui = pcGui;
            this.state = state;
            // Always clickable so mouse clicks to PC are blocked while Quick Teams is open
            this.field_22764 = true;
            this.field_22763 = true;
        }

        @Override
        protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
            if (!state.quickTeamsOnly) return;

            // Dim and draw the Quick Teams panel centered on top of the PC
            graphics.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364(), OVERLAY_DIM_COLOR);
            CobblemonQuickTeamsClient.renderSidePanel(graphics, pcGui, state);
        }

        /**
         * Only the buttons count, not the panel background, so a click on empty panel space is
         * consumed.
         */
        private boolean insidePanel(int mx, int my) {
            // Allow clicks on the Quick Teams panel and its controls; block all other PC input.
            if (hitsWidget(state.saveBtn, mx, my)) return true;
            if (hitsWidget(state.loadBtn, mx, my)) return true;
            if (hitsWidget(state.tabBtn, mx, my)) return true;
            if (state.teamBtns != null) {
                for (CqtReleaseStyleButton b : state.teamBtns) {
                    if (hitsWidget(b, mx, my)) return true;
                }
            }
            return false;
        }

        private static boolean hitsWidget(class_339 w, int mx, int my) {
            // Hidden or inactive buttons, such as scrolled-out team rows, never count; the right
            // and bottom edges lie outside the box.
            if (w == null || !w.field_22763 || !w.field_22764) return false;
            return mx >= w.method_46426() && mx < w.method_46426() + w.method_25368() && my >= w.method_46427() && my < w.method_46427() + w.method_25364();
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            if (!state.quickTeamsOnly) return false;
            // Returning false lets the event go on to the panel's own buttons.
            if (insidePanel((int) mouseX, (int) mouseY)) return false; // let buttons handle it
            return true; // consume
        }

        @Override
        public boolean method_25406(double mouseX, double mouseY, int button) {
            if (!state.quickTeamsOnly) return false;
            if (insidePanel((int) mouseX, (int) mouseY)) return false;
            return true; // consume
        }

        @Override
        public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
            if (!state.quickTeamsOnly) return false;
            if (insidePanel((int) mouseX, (int) mouseY)) return false;
            return true; // consume
        }

        @Override
        public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
            // A scroll over a visible team button is passed on; anywhere else it is consumed.
            if (!state.quickTeamsOnly) return false;
            if (insidePanel((int) mouseX, (int) mouseY)) return false;
            return true; // consume
        }

        @Override
        protected void method_47399(class_6382 narrationElementOutput) {
        }
    }
}
