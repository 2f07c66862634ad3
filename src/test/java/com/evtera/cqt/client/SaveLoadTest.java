/*
 * Tests saving the party into a team and loading a team back through the PC. A first Save press
 * arms saving, and a team click then stores the party's UUIDs by slot. A plain team click starts a
 * load that runs over ticks, sending the party to recorded homes or the first free slot and
 * pulling the team from the PC. Pressing Save or Load again, a party change, a missing member, a
 * running load or closing the PC cancels or refuses the action, as the toasts checked here show.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonObject;
import java.nio.file.Path;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class SaveLoadTest {
    @TempDir
    Path dir;

    private Game pcWith(String... adds) throws Exception {
        Game game = Game.start(dir, adds);
        game.run("pc");
        return game;
    }

    private String save(Game game, int team) {
        // Returns both click outputs, so the caller can check the toasts of arming and of saving.
        return game.click("Save") + game.click("Team " + team);
    }

    @Test
    void saveStoresThePartyInTheChosenTeam() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Eevee party 3");
        assertTrue(game.click("Save").contains("toast: Choose a team number to save to."));
        assertTrue(game.click("Team 2").contains("toast: Saved to Team 2."));

        JsonObject cfg = game.config("menu");
        // A team is six entries by party slot, each a UUID string or null, so Eevee in party slot
        // 3 is at index 2.
        assertEquals("[\"" + Game.uuid("Pikachu") + "\",null,\"" + Game.uuid("Eevee") + "\",null,null,null]",
                cfg.getAsJsonObject("teams").get("2").toString());
        // teamSaved is 0-based: team 2 is index 1.
        assertTrue(cfg.getAsJsonArray("teamSaved").get(1).getAsBoolean());
        // The saved team's icon is a Poké Ball; the others keep the Premier Ball.
        String shown = game.run("show");
        // Team 2's ball is drawn 13 px below team 1's, at y 137 against 124.
        assertTrue(shown.contains("item cobblemon:poke_ball at 516,137"), shown);
        assertTrue(shown.contains("item cobblemon:premier_ball at 516,124"), shown);
    }

    @Test
    void loadSendsThePartyHomeAndPullsTheTeamFromThePc() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Bulbasaur box 1 1", "add Eevee box 2 5");
        save(game, 1);
        // Team 2 then holds Pikachu, Bulbasaur and Eevee, the last two with homes from box 1 slot
        // 1 and box 2 slot 5.
        game.run("move 1 1 2", "move 2 5 3");
        save(game, 2);

        // Loading runs over ticks, so 40 ticks pass before the party and PC are checked.
        String out = game.click("Team 1") + game.run("tick 40");
        assertTrue(out.contains("toast: Loading Team 1...") && out.contains("toast: Loaded Team 1."), out);
        assertEquals("Pikachu,-,-,-,-,-", game.party());
        assertEquals("Bulbasaur", Game.pcAt(1, 1));
        assertEquals("Eevee", Game.pcAt(2, 5));

        game.click("Load");
        game.click("Team 2");
        game.run("tick 40");
        assertEquals("Pikachu,Bulbasaur,Eevee,-,-,-", game.party());
    }

    @Test
    void aTakenHomeSendsThePokemonToTheFirstFreeSlotAndSaysWhere() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Bulbasaur box 1 1");
        game.run("move 1 1 2");
        save(game, 1);
        // Oddish now fills Bulbasaur's home.
        game.run("add Oddish box 1 1");
        // Loading the empty team 2 sends Pikachu (no home) to box 1 slot 2, then Bulbasaur.
        String out = game.click("Team 2") + game.run("tick 40");
        assertTrue(out.contains("Bulbasaur could not be moved back to PC Box 1, Slot 1. Moved to PC Box 1, Slot 3."), out);
        assertEquals("Bulbasaur", Game.pcAt(1, 3));
    }

    @Test
    void pressingSaveOrLoadAgainOrChangingThePartyCancels() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Eevee box 1 1");
        game.click("Save");
        assertTrue(game.click("Save").contains("toast: Save cancelled."));
        game.click("Load");
        assertTrue(game.click("Load").contains("toast: Load cancelled."));

        game.click("Save");
        // With Save armed, a move into the party cancels it, so the next Team 1 click loads rather
        // than saves.
        assertTrue(game.run("move 1 1 2").contains("toast: Party changed, save cancelled."));
        game.click("Team 1");
        assertFalse(QuickTeamsConfig.getInstance().isTeamSaved(1), "after a cancel a plain click loads instead");
    }

    @Test
    void whileALoadRunsTeamActionsAreRefused() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Eevee party 2");
        // Team 3 was never saved, yet a plain click still starts a load, which keeps automation
        // active for the clicks below.
        String out = game.click("Team 3");
        assertTrue(CobblemonQuickTeamsClient.isAutomationActive(), out);
        String wait = "toast: Please wait until the current team has finished loading";
        assertTrue(game.click("Save").contains(wait));
        assertTrue(game.click("Team 1").contains(wait));
        assertTrue(game.click("Team 1", 0, "right").contains(wait));
        // The refused clicks leave the PC screen open.
        assertEquals("PC", game.host.client.field_1755.getTitle().getString());
    }

    @Test
    void aTeamMemberNoLongerInThePcCancelsTheLoad() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Eevee party 2");
        save(game, 1);
        // Index 1 is party slot 2, which the toast names 1-based.
        StandInServer.party.set(1, null); // Eevee was released
        String out = game.click("Team 1") + game.run("tick 5");
        assertTrue(out.contains("toast: Load cancelled: Missing Pokémon for slot 2"), out);
    }

    @Test
    void aPartyChangedByAnythingElseCancelsTheLoad() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Eevee party 2");
        game.click("Team 1");
        // Zubat in index 5 (slot 6) changes the party outside the load; after 40 more ticks the
        // party still matches this state, so the load made no further moves.
        StandInServer.party.set(5, new Pokemon(UUID.randomUUID(), new Species("Zubat"), null));
        String out = game.run("tick 3");
        assertTrue(out.contains("toast: Load cancelled: Party changed"), out);
        game.run("tick 40");
        assertEquals("Pikachu,Eevee,-,-,-,Zubat", game.party());
    }

    @Test
    void closingThePcEndsTheLoad() throws Exception {
        Game game = pcWith("add Pikachu party 1", "add Eevee party 2", "add Oddish party 3");
        game.click("Team 1");
        game.run("key 256");
        // Closing the PC ends automation at once, and the party is left as it was.
        assertFalse(CobblemonQuickTeamsClient.isAutomationActive());
        game.run("tick 40");
        assertEquals("Pikachu,Eevee,Oddish,-,-,-", game.party());
    }
}
