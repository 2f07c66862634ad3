/*
 * Tests that teams are stored per storage scope, each in its own config file named after the
 * world, the server or the title menu. It also checks how a file is read: an older version's file
 * is rewritten with its teams kept, an unparseable one is moved aside, and out-of-range values are
 * clamped on load. startWithFile writes the raw JSON before the game starts, so the mod reads it
 * at startup.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScopeTest {
    @TempDir
    Path dir;

    private Game startWithFile(String scope, String json) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/cobblemon_quick_teams_" + scope + ".json"), json);
        return Game.start(dir);
    }

    /**
     * The version the mod writes is read from Fabric's metadata for the mod id, so the test needs
     * no fixed number.
     */
    private static String modVersion() {
        return FabricLoader.getInstance().getModContainer("cobblemon_quick_teams").orElseThrow().getMetadata().getVersion().getFriendlyString();
    }

    @Test
    void eachWorldAndServerKeepsItsOwnTeams() throws Exception {
        Game game = Game.start(dir, "world Alpha", "add Pikachu party 1", "pc");
        game.click("Save");
        game.click("Team 1");
        // World "Alpha" is stored in the scope singleplayer_alpha, lowercased.
        assertTrue(game.config("singleplayer_alpha").getAsJsonArray("teamSaved").get(0).getAsBoolean());

        game.click("Save");
        String out = game.run("server Play.Example.net:25565");
        assertFalse(game.run("show").contains("item cobblemon:poke_ball"), "no saved team on the server");
        // The Save armed before joining the server is dropped, so this click does not save.
        assertFalse(game.click("Team 1").contains("Saved"), "the armed Save was dropped with the scope: " + out);
        game.run("tick 30", "key 256", "pc");
        game.click("Save");
        game.click("Team 2");
        // The address Play.Example.net:25565 becomes multiplayer_play_example_net_25565:
        // lowercased, with the dots and the colon turned into underscores.
        assertTrue(Files.exists(dir.resolve("config/cobblemon_quick_teams_multiplayer_play_example_net_25565.json")));

        game.run("world Alpha");
        assertTrue(QuickTeamsConfig.getInstance().isTeamSaved(1));
        // Returning to Alpha reloads its file: team 1 was saved there, and team 2 only on the
        // server.
        assertFalse(QuickTeamsConfig.getInstance().isTeamSaved(2));
        game.run("menu");
        assertEquals("menu", QuickTeamsConfig.getInstance().getStorageScope());
    }

    @Test
    void aFileFromAnotherVersionIsRewrittenAndKeepsItsTeams() throws Exception {
        String uuid = "0b3c8a4e-2f6d-4c1a-9e8b-7d6f5a4b3c2d";
        Game game = startWithFile("menu", "{\"modVersion\": \"0.9.0\", \"teams\": {\"4\": [\"" + uuid + "\"]}, \"teamNames\": [\"A\"]}");
        JsonObject cfg = game.config("menu");
        assertEquals(modVersion(), cfg.get("modVersion").getAsString());
        assertEquals(uuid, cfg.getAsJsonObject("teams").getAsJsonArray("4").get(0).getAsString());
        // Team 4's one-entry array is padded to six, and teamSaved is set for it at index 3.
        assertEquals(6, cfg.getAsJsonObject("teams").getAsJsonArray("4").size());
        assertTrue(cfg.getAsJsonArray("teamSaved").get(3).getAsBoolean());
        assertEquals("A", QuickTeamsConfig.getInstance().getTeamName(1));
    }

    @Test
    void anUnreadableFileIsMovedAsideAndAFreshOneWritten() throws Exception {
        Game game = startWithFile("menu", "{ \"teams\": [1, 2");
        // The broken text is kept unchanged in a .broken file beside the new one.
        assertEquals("{ \"teams\": [1, 2", Files.readString(dir.resolve("config/cobblemon_quick_teams_menu.json.broken")));
        assertEquals(modVersion(), game.config("menu").get("modVersion").getAsString());
        assertFalse(QuickTeamsConfig.getInstance().isTeamSaved(1));
    }

    @Test
    void valuesOutOfRangeLoadClamped() throws Exception {
        startWithFile("menu", "{\"modVersion\": \"" + modVersion() + "\", \"quickTeamsUiScale\": 2.0, \"notificationDurationMs\": 10,"
                + " \"teamDetailsPokemonProfileVerticalOffset\": -99, \"teamNames\": [\"" + "x".repeat(40) + "\"],"
                + " \"homes\": {\"1\": [{\"box\": -1, \"slot\": 3}, {\"box\": 4, \"slot\": 3}]}}");
        QuickTeamsConfig cfg = QuickTeamsConfig.getInstance();
        // Each value is clamped to its range: 2.0 to 1.35, 10 ms to 500, −99 to −36 and a
        // 40-character name to 32. A home with box −1 is dropped, while box 4, slot 3 is kept.
        assertEquals(1.35f, cfg.getQuickTeamsUiScale());
        assertEquals(500, cfg.getNotificationDurationMs());
        assertEquals(-36f, cfg.getTeamDetailsPokemonProfileVerticalOffset());
        assertEquals(32, cfg.getTeamName(1).length());
        assertEquals(null, cfg.getHome(1, 0));
        assertEquals(new QuickTeamsConfig.HomePos(4, 3), cfg.getHome(1, 1));
    }
}
