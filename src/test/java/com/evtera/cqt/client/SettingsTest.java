/*
 * Tests the settings screen opened from the mod menu over the PC. Valid values reach the menu file
 * and change the panel's dock, scale and toast time. An out-of-range or non-numeric value keeps
 * Save from saving, and Escape then leaves the settings unchanged.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {
    @TempDir
    Path dir;

    private Game settingsOverPc() throws Exception {
        Game game = Game.start(dir, "pc");
        assertTrue(game.run("modmenu").contains("opened the settings of cobblemon_quick_teams"));
        return game;
    }

    @Test
    void savedSettingsReachTheFileAndThePanel() throws Exception {
        Game game = settingsOverPc();
        game.click("No", 1); // Panel Docks to Left Side
        game.retype("Quick Teams UI Scale", 0, "1.2");
        game.retype("Notification Duration (ms)", 0, "6000");
        game.click("Save");

        JsonObject cfg = game.config("menu");
        assertTrue(cfg.get("preferLeftDock").getAsBoolean());
        assertEquals(1.2f, cfg.get("quickTeamsUiScale").getAsFloat());
        assertEquals(6000, cfg.get("notificationDurationMs").getAsInt());
        // Back at the PC the panel docks left, fitted into the 128 px there (more than 0.75's 90).
        assertEquals("PC", game.host.client.field_1755.getTitle().getString());
        assertEquals(6 + 9, game.widget("Save").method_46426());
        // At 1.2, Save sits 9 px in and a Team button is 128 − 18 = 110 wide.
        assertEquals(128 - 2 * 9, game.widget("Team 1").method_25368());

        game.click("Save");
        // With 6000 ms, the toast is still up after 118 ticks and gone two ticks later.
        game.run("tick 118");
        assertEquals(1, game.host.client.method_1566().toasts().size(), "still up after 6 s less 50 ms");
        game.run("tick 2");
        assertEquals(0, game.host.client.method_1566().toasts().size());

        game.run("modmenu");
        game.click("No", 0); // Hide Notifications
        game.click("Save");
        // Arming Save would show a toast, but notifications are now hidden, so no toast text
        // appears.
        assertFalse(game.click("Save").contains("toast:"));
        game.click("Team 1", 0, "right");
        assertFalse(game.click("Save").contains("toast:"), "Team Details' toast is hidden too");
    }

    @Test
    void aValueOutOfBoundsOrNotANumberKeepsSaveFromSaving() throws Exception {
        Game game = settingsOverPc();
        game.click("No", 1);
        game.retype("Quick Teams UI Scale", 0, "2");
        // 2 is above the 1.35 maximum, so Save is disabled and a click on it is not taken.
        assertFalse(game.widget("Save").field_22763);
        assertTrue(game.click("Save").contains("click not taken"));
        game.retype("Quick Teams UI Scale", 0, "1");
        game.retype("Notification Duration (ms)", 0, "abc");
        assertTrue(game.run("show").contains("text \"Invalid\" at 486,132"));
        // With "abc", Save stays on the settings screen and writes no file; Escape then keeps the
        // default right dock.
        game.click("Save");
        assertTrue(game.host.client.field_1755.getTitle().getString().equals("Cobblemon Quick Teams"));
        assertFalse(Files.exists(dir.resolve("config/cobblemon_quick_teams_menu.json")));
        game.run("key 256");
        assertFalse(QuickTeamsConfig.getInstance().isPreferLeftDock());
    }
}
