/*
 * Tests where and how the Quick Teams panel shows beside the PC: its docked position and size at
 * the configured scale, and teams hidden until Save or Load is pressed. It also covers the
 * minimized tab and its click-swallowing overlay when the screen is too small, redocking on
 * resize, wheel scrolling of the team list, and the panel state dropped when the PC closes.
 * startWith writes the menu settings file before the game starts, so the mod reads it at startup.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_339;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PanelTest {
    @TempDir
    Path dir;

    /** Settings in the title menu's file, read as the mod starts. */
    private Game startWith(String settings, String... commands) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The settings are spliced into braces, so "\"preferLeftDock\": true" becomes
        // {"preferLeftDock": true}.
        Files.writeString(dir.resolve("config/cobblemon_quick_teams_menu.json"), "{" + settings + "}");
        return Game.start(dir, commands);
    }

    private static boolean shown(class_339 w) {
        // A widget counts as shown only when both flags are set; either one off fails it.
        return w.field_22764 && w.field_22763;
    }

    private boolean has(Game game, String label) {
        return game.host.client.field_1755.widgets().stream().anyMatch(w -> w.method_25369().getString().equals(label));
    }

    @Test
    void thePanelDocksRightOfThePcAtTheConfiguredScaleOrLeftWhenPreferred() throws Exception {
        Game game = Game.start(dir, "pc");
        // The PC stand-in is 352 wide and centred: 144 to 496 on a 640 screen; 0.75 of 120 is 90.
        assertEquals(496 + 10 + 6, game.widget("Save").method_46426());
        assertEquals(90 - 2 * 6, game.widget("Team 1").method_25368());

        game = startWith("\"preferLeftDock\": true", "pc");
        // Docked left, the panel's 90 px sit 10 px left of the PC's edge at 144, so Save lands at
        // 144 − 10 − 90 + 6 = 50.
        assertEquals(144 - 10 - 90 + 6, game.widget("Save").method_46426());
    }

    @Test
    void withTeamsHiddenByDefaultOnlySaveAndLoadShowUntilOneIsPressed() throws Exception {
        Game game = startWith("\"displayTeamsByDefault\": false", "pc");
        assertTrue(has(game, "Save") && has(game, "Load"));
        assertFalse(has(game, "Team 1"));
        game.click("Load");
        assertTrue(shown(game.widget("Team 10")));
    }

    @Test
    void withoutRoomTheTabOpensAnOverlayThatHidesThePcAndSwallowsItsClicks() throws Exception {
        // At 480×270 the panel does not fit, so opening the PC gives the minimize toast and no
        // Save button.
        Game game = Game.start(dir, "size 480 270");
        String out = game.run("pc");
        assertTrue(out.contains("toast: Quick Teams minimized"), out);
        assertFalse(has(game, "Save"));

        game.click("Show Quick Teams");
        class_339 arrow = game.widget(">");
        // While the overlay is open, the PC's own ">" arrow has both flags off, and a click on it
        // reaches CqtClickShield instead.
        assertFalse(arrow.field_22764 || arrow.field_22763);
        String swallowed = game.run("click " + (arrow.method_46426() + 4) + " " + (arrow.method_46427() + 4));
        assertTrue(swallowed.contains("taken by CqtClickShield"), swallowed);
        assertTrue(game.run("show").contains("text \"Box 1\""));
        assertTrue(game.click("Save").contains("toast: Choose a team number to save to."));
        game.run("size 500 280");
        // 500×280 still leaves no room, so the overlay stays over the PC.
        assertFalse(game.widget(">").field_22763, "a resize keeps the overlay over the PC");

        out = game.click("Hide Quick Teams");
        assertFalse(out.contains("minimized"), "the minimize toast shows once per screen");
        assertTrue(shown(game.widget(">")));
        assertTrue(has(game, "Show Quick Teams"));
    }

    @Test
    void aResizeRedocksThePanelOrMinimizesIt() throws Exception {
        Game game = Game.start(dir, "pc", "size 480 270");
        assertTrue(has(game, "Show Quick Teams"));
        assertFalse(has(game, "Save"));
        game.run("size 640 360");
        assertFalse(has(game, "Show Quick Teams"));
        assertEquals(496 + 10 + 6, game.widget("Save").method_46426());
    }

    @Test
    void theWheelMovesTheTeamListOneRowANotchWithinItsEnds() throws Exception {
        Game game = startWith("\"quickTeamsUiScale\": 1.35", "size 720 400", "pc");
        // At 1.35 seven of the ten rows fit the PC's height.
        assertTrue(shown(game.widget("Team 7")));
        assertFalse(shown(game.widget("Team 8")));
        class_339 list = game.widget("Team 4");
        int row4 = list.method_46427();
        String over = (list.method_46426() + 20) + " " + (row4 + 2);
        // Five notches down move the list only three rows, the most possible with seven of ten
        // rows showing; rows are their height plus 3 px apart.
        for (int i = 0; i < 5; i++) game.run("scroll " + over + " -1");
        assertFalse(shown(game.widget("Team 3")));
        assertTrue(shown(game.widget("Team 4")) && shown(game.widget("Team 10")));
        assertEquals(row4 - 3 * (list.method_25364() + 3), game.widget("Team 4").method_46427());
        // Team 1 is hidden, so a click where it was is not taken by it.
        class_339 hidden = game.widget("Team 1");
        assertFalse(hidden.method_25405(hidden.method_46426() + 5, hidden.method_46427() + 5));

        // Five notches up stop at the top, showing Team 1 to Team 7 again.
        for (int i = 0; i < 5; i++) game.run("scroll " + over + " 1");
        assertTrue(shown(game.widget("Team 1")));
        assertFalse(shown(game.widget("Team 8")));
    }

    @Test
    void closingThePcDropsItsPanelState() throws Exception {
        Game game = startWith("\"displayTeamsByDefault\": false", "pc");
        game.click("Save");
        assertTrue(has(game, "Team 1"));
        // The key press closes the PC; opening it again must start with the teams hidden, as
        // displayTeamsByDefault says.
        assertTrue(game.run("key 256").contains("key taken"));
        assertEquals(null, game.host.client.field_1755);
        game.run("pc");
        assertFalse(has(game, "Team 1"));
    }
}
