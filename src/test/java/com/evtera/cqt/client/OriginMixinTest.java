/*
 * Tests the homes the mod records for Pokémon moved from the PC into the party. A saved team keeps
 * each member's origin box and slot, and loading another team sends that member back there even
 * when an earlier PC slot is free. A move made while a load runs is left unrecorded.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OriginMixinTest {
    @TempDir
    Path dir;

    @Test
    void aPokemonMovedFromThePcIsSavedWithThatHomeAndGoesBackThere() throws Exception {
        Game game = Game.start(dir, "add Pikachu party 1", "add Eevee party 2", "add Bulbasaur box 2 5", "pc");
        game.click("Save");
        game.click("Team 2");
        game.run("move 2 5 3");
        game.click("Save");
        game.click("Team 1");
        // Bulbasaur, moved from box 2 slot 5 into party slot 3, is stored at index 2 of team 1's
        // homes as box 1, slot 4, so homes are 0-based.
        assertEquals("{\"box\":1,\"slot\":4}", game.config("menu").getAsJsonObject("homes").getAsJsonArray("1").get(2).toString());

        // A free slot earlier in the PC than its home, so only the home explains where it lands.
        game.click("Team 2");
        game.run("tick 30");
        assertEquals("Pikachu,Eevee,-,-,-,-", game.party());
        assertEquals("Bulbasaur", Game.pcAt(2, 5));
    }

    @Test
    void aMoveWhileALoadRunsIsNotRecorded() throws Exception {
        Game game = Game.start(dir, "add Pikachu party 1", "add Eevee party 2", "add Bulbasaur box 2 5", "pc");
        game.click("Team 3");
        assertTrue(CobblemonQuickTeamsClient.isAutomationActive());
        game.run("move 2 5 6", "tick 30");
        game.click("Save");
        game.click("Team 1");
        assertEquals("Bulbasaur", game.party().split(",")[5]);
        // Bulbasaur reached party slot 6 during the load, so index 5 holds JSON null.
        assertEquals("null", game.config("menu").getAsJsonObject("homes").getAsJsonArray("1").get(5).toString());
    }
}
