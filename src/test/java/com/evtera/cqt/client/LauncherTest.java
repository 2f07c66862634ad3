/*
 * Checks that the mod, started from its metadata, docks its panel beside an opened PC. The show
 * output must list Save, Load and all ten team buttons with the "Quick Teams" title, alongside the
 * party and box 1 that the add commands filled.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LauncherTest {
    @TempDir
    Path dir;

    @Test
    void theModStartedFromItsMetadataDocksItsPanelBesideAnOpenedPc() throws Exception {
        Game game = Game.start(dir, "add Pikachu Sparky party 1", "add Eevee party 2", "add Bulbasaur box 1 1", "pc");
        String shown = game.run("show");
        assertTrue(shown.contains("widget CqtReleaseStyleButton \"Save\""), shown);
        assertTrue(shown.contains("widget CqtReleaseStyleButton \"Load\""), shown);
        for (int team = 1; team <= 10; team++) {
            assertTrue(shown.contains("widget CqtReleaseStyleButton \"Team " + team + "\""), "Team " + team);
        }
        assertTrue(shown.contains("text \"Quick Teams\""), shown);
        // A nickname follows the species in brackets, and an empty slot shows as "-".
        assertTrue(shown.contains("party: 1=Pikachu(Sparky) 2=Eevee 3=-"), shown);
        assertTrue(shown.contains("pc box 1 slot 1: Bulbasaur"), shown);
    }
}
