/*
 * Test driver for one game session: start boots a Host in the given directory at 640×360 and feeds
 * it text commands, each of which returns output text that tests search for toasts and widget
 * listings. The widget helpers find the current screen's widgets by label and turn them into click
 * and typing commands aimed at their centres. The party, pcAt and uuid helpers read
 * StandInServer's static party and pc directly, so they see the result of moves after the server
 * has applied them. config parses the JSON file that a storage scope writes under dir/config.
 */
package com.evtera.cqt.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.class_339;
import net.minecraft.class_342;
import standin.Host;
import standin.StandInServer;

/** A game session through the launcher's host, which starts the mod from its fabric.mod.json. */
final class Game {
    final Host host;
    final Path dir;

    private Game(Host host, Path dir) {
        this.host = host;
        this.dir = dir;
    }

    /**
     * The 640×360 size is what the docking sums in PanelTest assume; the commands run in order
     * once the host is up.
     */
    static Game start(Path dir, String... commands) throws Exception {
        Game game = new Game(Host.start(dir, 640, 360), dir);
        game.run(commands);
        return game;
    }

    /**
     * Outputs are joined in command order, so one string can be searched for the results of
     * several commands.
     */
    String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String c : commands) out.append(host.run(c));
        return out.toString();
    }

    /** The first widget of the current screen with this label (a text field's label, or its nth match). */
    class_339 widget(String label, int nth) {
        // The match is on the label's plain string, skip(nth) chooses among equal labels, and a
        // missing widget fails the test here rather than returning null.
        class_339 found = host.client.field_1755.widgets().stream()
                .filter(w -> w.method_25369().getString().equals(label)).skip(nth).findFirst().orElse(null);
        assertNotNull(found, "no widget " + label);
        return found;
    }

    class_339 widget(String label) {
        return widget(label, 0);
    }

    String click(String label, int nth, String... button) {
        class_339 w = widget(label, nth);
        // Clicks the widget's centre, at x plus half its width and y plus half its height; only
        // the first extra argument is used, appended as the button word, for example "right".
        return run("click " + (w.method_46426() + w.method_25368() / 2) + " " + (w.method_46427() + w.method_25364() / 2)
                + (button.length > 0 ? " " + button[0] : ""));
    }

    String click(String label) {
        return click(label, 0);
    }

    /** Focuses a text field, clears it and types. */
    String retype(String label, int nth, String text) {
        click(label, nth);
        while (!((class_342) widget(label, nth)).method_1882().isEmpty()) run("key 259");
        // An empty text sends no type command at all.
        return text.isEmpty() ? "" : run("type " + text);
    }

    static String name(Pokemon p) {
        return p == null ? "-" : p.getSpecies().name;
    }

    String party() {
        StringBuilder out = new StringBuilder();
        // Slots 0 to 5 are joined by commas with "-" for an empty one, giving strings such as
        // "Pikachu,Eevee,-,-,-,-".
        for (int i = 0; i < 6; i++) out.append(i == 0 ? "" : ",").append(name(StandInServer.party.get(i)));
        return out.toString();
    }

    static String pcAt(int box, int slot) {
        // Box and slot are 1-based as in the commands: pcAt(2, 5) reads list index 1, slot index
        // 4.
        return name(StandInServer.pc.getBoxes().get(box - 1).getSlots().get(slot - 1));
    }

    static UUID uuid(String species) {
        // Searches the party first, then every PC box in order; a species found nowhere makes
        // orElseThrow fail the test.
        for (int i = 0; i < 6; i++) {
            Pokemon p = StandInServer.party.get(i);
            if (p != null && p.getSpecies().name.equals(species)) return p.getUuid();
        }
        return StandInServer.pc.getBoxes().stream().flatMap(b -> b.getSlots().stream())
                .filter(p -> p != null && p.getSpecies().name.equals(species)).findFirst().orElseThrow().getUuid();
    }

    JsonObject config(String scope) throws IOException {
        // Scope "menu" reads config/cobblemon_quick_teams_menu.json.
        return JsonParser.parseString(Files.readString(dir.resolve("config/cobblemon_quick_teams_" + scope + ".json"))).getAsJsonObject();
    }
}
