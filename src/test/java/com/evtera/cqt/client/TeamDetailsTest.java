/*
 * Tests the Team Details screen opened by right-clicking a team. It shows the team's name and a
 * Box and Slot field for each of six members. Save stores the trimmed name and turns the 1-based
 * homes into 0-based ones, Reset empties the team, and Cancel or Escape change nothing. Homes
 * belong to a Pokémon, so a home set in team 1 also shows in team 2, which holds the same members.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import java.nio.file.Path;
import net.minecraft.class_342;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TeamDetailsTest {
    @TempDir
    Path dir;

    /** Team 1 and team 2 both hold Pikachu and Eevee; Team Details of team 1 is open. */
    private Game details() throws Exception {
        Game game = Game.start(dir, "add Pikachu Sparky party 1", "add Eevee party 2", "pc");
        game.click("Save");
        game.click("Team 1");
        game.click("Save");
        game.click("Team 2");
        game.click("Team 1", 0, "right");
        return game;
    }

    private static String home(JsonObject cfg, int team, int slot) {
        // Team keys are strings in the homes object, and slot is a 0-based index into that team's
        // array.
        return cfg.getAsJsonObject("homes").getAsJsonArray(Integer.toString(team)).get(slot).toString();
    }

    @Test
    void detailsShowTheNameAndEachSlot() throws Exception {
        Game game = details();
        String shown = game.run("show");
        assertTrue(shown.contains("screen: Team Details"), shown);
        assertTrue(shown.contains("widget field \"Team Name\" = \"Team 1\"") && shown.contains("focused"), shown);
        // Nicknames are used, and an empty slot shows a dash.
        assertTrue(shown.contains("text \"1: Sparky\"") && shown.contains("text \"2: Eevee\"") && shown.contains("text \"3: —\""), shown);
        // There is one Box field for each of the six slots, empty ones included.
        assertEquals(6, game.host.client.field_1755.widgets().stream().filter(w -> w.method_25369().getString().equals("Box")).count());
    }

    @Test
    void saveStoresTheNameAndHomesThenReturnsToThePc() throws Exception {
        Game game = details();
        // The surrounding spaces are trimmed, as the saved "Rain" shows.
        game.retype("Team Name", 0, "  Rain ");
        game.retype("Box", 0, "3");
        game.retype("Slot", 0, "1");
        String out = game.run("key 257");
        assertTrue(out.contains("toast: Updated team details."), out);
        assertEquals("PC", game.host.client.field_1755.getTitle().getString());
        assertTrue(game.run("show").contains("widget CqtReleaseStyleButton \"Rain\""));

        JsonObject cfg = game.config("menu");
        assertEquals("\"Rain\"", cfg.getAsJsonArray("teamNames").get(0).toString());
        // Box 3, slot 1, typed 1-based, is stored as box 2, slot 0.
        assertEquals("{\"box\":2,\"slot\":0}", home(cfg, 1, 0));
        assertEquals("{\"box\":2,\"slot\":0}", home(cfg, 2, 0), "a home belongs to the Pokémon in every team");

        // A blank name gives back the default.
        game.click("Rain", 0, "right");
        game.retype("Team Name", 0, "");
        game.click("Save");
        assertEquals("\"Team 1\"", game.config("menu").getAsJsonArray("teamNames").get(0).toString());
    }

    @Test
    void theHomeFieldsTakeTwoDigitsWithinThePcAndHalfAHomeChangesNothing() throws Exception {
        Game game = details();
        game.retype("Box", 0, "3");
        game.retype("Slot", 0, "1");
        game.click("Save");
        game.click("Team 1", 0, "right");

        // A non-digit is dropped, so "3a" leaves "3"; a second digit that would make box 31 is
        // refused, since there are 30 boxes.
        assertEquals("field now \"3\"", game.retype("Box", 1, "3a").trim());
        assertEquals("field now \"3\"", game.run("type 1").trim(), "31 is past the 30 boxes");
        // A leading zero is refused, so "030" ends as "30", the last slot; a lone 0 also leaves
        // the field empty.
        assertEquals("field now \"30\"", game.retype("Slot", 1, "030").trim());
        game.retype("Slot", 1, "");
        assertEquals("field now \"\"", game.run("type 0").trim());
        // Slot 1 keeps box 3 / slot 1 with its slot field cleared; slot 2 has only a box.
        game.retype("Slot", 0, "");
        game.click("Save");
        JsonObject cfg = game.config("menu");
        assertEquals("{\"box\":2,\"slot\":0}", home(cfg, 1, 0));
        assertEquals("null", home(cfg, 1, 1));

        game.click("Team 1", 0, "right");
        assertEquals("3", ((class_342) game.widget("Box", 0)).method_1882());
        game.retype("Box", 0, "");
        game.retype("Slot", 0, "");
        game.click("Save");
        assertEquals("null", home(game.config("menu"), 1, 0), "both fields blank clears the home");
    }

    @Test
    void resetClearsTheTeam() throws Exception {
        Game game = details();
        String out = game.click("Reset");
        assertTrue(out.contains("toast: Reset team slot 1."), out);
        assertEquals("PC", game.host.client.field_1755.getTitle().getString());
        JsonObject cfg = game.config("menu");
        // Reset leaves six nulls and clears teamSaved for team 1 only; team 2 stays saved.
        assertEquals("[null,null,null,null,null,null]", cfg.getAsJsonObject("teams").get("1").toString());
        assertFalse(cfg.getAsJsonArray("teamSaved").get(0).getAsBoolean());
        assertTrue(cfg.getAsJsonArray("teamSaved").get(1).getAsBoolean());
    }

    @Test
    void cancelAndEscapeReturnWithoutChange() throws Exception {
        Game game = details();
        game.retype("Team Name", 0, "Changed");
        game.click("Cancel");
        assertEquals("PC", game.host.client.field_1755.getTitle().getString());
        game.click("Team 1", 0, "right");
        game.retype("Team Name", 0, "Changed");
        game.run("key 256");
        assertEquals("PC", game.host.client.field_1755.getTitle().getString());
        // Neither the Cancel button nor the Escape key stored the edited name.
        assertEquals("Team 1", QuickTeamsConfig.getInstance().getTeamName(1));
    }
}
