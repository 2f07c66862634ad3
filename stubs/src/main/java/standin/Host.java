// The host stand-in: does for the mod what Minecraft, Fabric Loader and Cobblemon do, and no more.
// It starts every mod found through its fabric.mod.json on the classpath, then takes the launcher's
// commands. Every command but show, shot and tick is followed by one client tick and one frame,
// since the game goes on running between the player's actions.
package standin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.impl.client.screen.ScreenHooks;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_368;
import net.minecraft.class_437;
import net.minecraft.class_642;
import net.minecraft.class_7923;

public final class Host {
    public final class_310 client;
    public final Path gameDir;
    private int mouseX = -1;
    private int mouseY = -1;
    private int added;
    private final Set<class_368> toastsSeen = new HashSet<>();

    private Host(Path gameDir, int width, int height) {
        this.gameDir = gameDir;
        this.client = new class_310(width, height);
    }

    /** A new game session. One left open in this JVM is closed first, and its listeners dropped. */
    public static Host start(Path gameDir, int width, int height) throws Exception {
        class_310 old = class_310.method_1551();
        if (old != null) old.method_1507(null);
        ScreenEvents.AFTER_INIT.clear();
        ClientTickEvents.END_CLIENT_TICK.clear();
        Mixins.clear();
        StandInServer.party = new ClientParty();
        StandInServer.pc = new ClientPC();
        FabricLoader.getInstance().setConfigDir(gameDir.resolve("config"));
        // Cobblemon's part: its balls are in the item registry.
        for (String ball : List.of("poke_ball", "premier_ball", "citrine_ball")) {
            class_2960 id = class_2960.method_60655("cobblemon", ball);
            class_7923.field_41178.register(id, new class_1792(id));
        }
        Host host = new Host(gameDir, width, height);
        List<JsonObject> mods = ModJson.all();
        for (JsonObject mod : mods) {
            for (String config : ModJson.list(mod, "mixins")) Mixins.apply(config);
        }
        // Only client entrypoints are run. Fabric Loader on a client runs each mod's main
        // entrypoints before the client ones, and none of those are started here.
        for (JsonObject mod : mods) {
            for (String entry : ModJson.list(mod, "client")) {
                ((ClientModInitializer) Class.forName(entry).getDeclaredConstructor().newInstance()).onInitializeClient();
            }
        }
        return host;
    }

    /** Runs one command line and gives back what it prints. */
    public String run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            String out = command(a, line.trim());
            if (!a[0].equals("show") && !a[0].equals("shot") && !a[0].equals("tick")) out += step(1);
            return out;
        } catch (RuntimeException e) {
            return "error: " + (e.getMessage() == null ? e.toString() : e.getMessage()) + "\n";
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    private PCGUI pcScreen() {
        if (!(client.field_1755 instanceof PCGUI pc)) throw new IllegalStateException("the PC is not open");
        return pc;
    }

    private String command(String[] a, String line) {
        switch (a[0]) {
            case "world" -> {
                need(a, 2);
                client.setLocation(new class_1132(gameDir.resolve("saves").resolve(a[1])), null);
                return "in singleplayer world " + a[1] + "\n";
            }
            case "server" -> {
                need(a, 2);
                client.setLocation(null, new class_642(a[1]));
                return "on server " + a[1] + "\n";
            }
            case "menu" -> {
                client.setLocation(null, null);
                return "at the title menu\n";
            }
            case "add" -> {
                return add(a);
            }
            case "pc" -> {
                client.method_1507(new PCGUI(StandInServer.pc, StandInServer.party));
                return "opened the PC\n";
            }
            case "click" -> {
                need(a, 3);
                mouseX = num(a[1]);
                mouseY = num(a[2]);
                int button = a.length > 3 && a[3].equals("right") ? 1 : 0;
                class_437 screen = screen();
                // The click goes straight to the screen. Fabric's screen mouse events (allow,
                // before and after click), which the game fires around a click, are not fired
                // here.
                boolean taken = screen.mouseClicked(mouseX, mouseY, button);
                String by = taken && screen.getFocused() != null ? " by " + describe(screen.getFocused()) : "";
                // The release follows the press at once, at the same point. No mouse move or drag
                // reaches the screen in between, as one could from a player.
                if (client.field_1755 != null) client.field_1755.mouseReleased(mouseX, mouseY, button);
                return (taken ? "click taken" + by : "click not taken") + "\n";
            }
            case "scroll" -> {
                need(a, 4);
                mouseX = num(a[1]);
                mouseY = num(a[2]);
                class_437 screen = screen();
                screen.mouseScrolled(mouseX, mouseY, 0, num(a[3]));
                // Only Fabric's after-scroll listeners are called here. Fabric also fires its
                // allow and before scroll events first, and an allow listener can cancel the
                // scroll, which never happens here.
                for (ScreenMouseEvents.AfterMouseScroll l : ScreenHooks.of(screen).afterMouseScroll.listeners()) {
                    l.afterMouseScroll(screen, mouseX, mouseY, 0, num(a[3]));
                }
                return "scrolled\n";
            }
            case "key" -> {
                need(a, 2);
                // The key goes straight to the screen with scan code and modifiers of 0. The game
                // passes the real values and fires Fabric's screen keyboard events around the
                // call.
                return (screen().method_25404(num(a[1]), 0, 0) ? "key taken" : "key not taken") + "\n";
            }
            case "type" -> {
                need(a, 2);
                class_437 screen = screen();
                line.substring(line.indexOf(' ') + 1).chars().forEach(c -> screen.charTyped((char) c, 0));
                return screen.getFocused() instanceof class_342 f ? "field now \"" + f.method_1882() + "\"\n" : "nothing focused to type in\n";
            }
            case "size" -> {
                need(a, 3);
                if (num(a[1]) < 1 || num(a[2]) < 1) throw new IllegalArgumentException("size must be positive");
                client.resize(num(a[1]), num(a[2]));
                return "screen is " + a[1] + "x" + a[2] + "\n";
            }
            case "tick" -> {
                int n = a.length > 1 ? num(a[1]) : 1;
                if (n < 1) throw new IllegalArgumentException("tick count must be positive");
                return step(n) + "ticked " + n + "\n";
            }
            case "show" -> {
                return show(frame());
            }
            case "shot" -> {
                need(a, 2);
                try {
                    File file = new File(a[1]);
                    ImageIO.write(frame().image, "png", file);
                    return "wrote " + file + "\n";
                } catch (IOException e) {
                    throw new IllegalArgumentException("cannot write " + a[1] + ": " + e.getMessage());
                }
            }
            case "move", "swap" -> {
                need(a, 4);
                int box = num(a[1]) - 1;
                int slot = num(a[2]) - 1;
                int party = num(a[3]) - 1;
                if (box < 0 || box >= 30 || slot < 0 || slot >= 30 || party < 0 || party >= 6) {
                    throw new IllegalArgumentException("box and slot are 1 to 30, the party slot 1 to 6");
                }
                pcScreen().drag(box, slot, party, a[0].equals("swap"));
                return a[0] + " sent\n";
            }
            case "modmenu" -> {
                return modMenu();
            }
            default -> throw new IllegalArgumentException("unknown command: " + a[0]);
        }
    }

    private static void need(String[] a, int n) {
        if (a.length < n) throw new IllegalArgumentException(a[0] + " needs " + (n - 1) + " argument(s)");
    }

    private String add(String[] a) {
        int at = Arrays.asList(a).indexOf("party");
        boolean party = at >= 0;
        if (!party) at = Arrays.asList(a).indexOf("box");
        if (at < 2 || at > 3 || a.length != at + (party ? 2 : 3)) {
            throw new IllegalArgumentException("add SPECIES [NICKNAME] party SLOT | add SPECIES [NICKNAME] box BOX SLOT");
        }
        String nickname = at == 3 ? a[2] : null;
        // Name-based ids, so the same additions in a later run give the same Pokémon back.
        UUID uuid = UUID.nameUUIDFromBytes(("pokemon " + (++added) + " " + a[1]).getBytes(StandardCharsets.UTF_8));
        Pokemon pokemon = new Pokemon(uuid, new Species(a[1]), nickname);
        if (party) {
            int slot = num(a[at + 1]) - 1;
            if (slot < 0 || slot >= 6) throw new IllegalArgumentException("party slot is 1 to 6");
            if (StandInServer.party.get(slot) != null) throw new IllegalArgumentException("party slot " + (slot + 1) + " is taken");
            StandInServer.party.set(slot, pokemon);
            return "added " + a[1] + " to party slot " + (slot + 1) + "\n";
        }
        int box = num(a[at + 1]) - 1;
        int slot = num(a[at + 2]) - 1;
        if (box < 0 || box >= 30 || slot < 0 || slot >= 30) throw new IllegalArgumentException("box and slot are 1 to 30");
        List<Pokemon> slots = StandInServer.pc.getBoxes().get(box).getSlots();
        if (slots.get(slot) != null) throw new IllegalArgumentException("box " + (box + 1) + " slot " + (slot + 1) + " is taken");
        slots.set(slot, pokemon);
        return "added " + a[1] + " to box " + (box + 1) + " slot " + (slot + 1) + "\n";
    }

    private String modMenu() {
        for (JsonObject mod : ModJson.all()) {
            for (String entry : ModJson.list(mod, "modmenu")) {
                try {
                    ModMenuApi api = (ModMenuApi) Class.forName(entry).getDeclaredConstructor().newInstance();
                    // The first mod found with a modmenu entrypoint is opened. Mod Menu instead
                    // lets the player pick the mod from its list.
                    client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
                    return "opened the settings of " + mod.get("id").getAsString() + "\n";
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + entry + ": " + e);
                }
            }
        }
        throw new IllegalStateException("no mod has a modmenu entrypoint");
    }

    /** Ticks and frames; prints each toast the first time it is drawn. */
    private String step(int ticks) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ticks; i++) {
            client.tick();
            // Exactly one frame is drawn per tick here. The game draws frames as often as it can
            // between ticks, so a toast or screen may be drawn several times per tick there.
            frame();
            client.method_1566().toasts().stream().filter(toastsSeen::add)
                    .forEach(t -> out.append("toast: ").append(client.method_1566().textOf(t)).append('\n'));
        }
        return out.toString();
    }

    public class_332 frame() {
        return client.render(mouseX, mouseY);
    }

    private static String describe(class_339 w) {
        if (w instanceof class_342 f) return "field \"" + f.method_25369().getString() + "\" = \"" + f.method_1882() + "\"";
        return w.getClass().getSimpleName() + " \"" + w.method_25369().getString() + "\"";
    }

    private String show(class_332 frame) {
        StringBuilder out = new StringBuilder();
        class_437 screen = client.field_1755;
        out.append("screen: ").append(screen == null ? "none" : screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")")
                .append(' ').append(client.width()).append('x').append(client.height()).append('\n');
        if (screen != null) {
            for (class_339 w : screen.widgets()) {
                out.append("widget ").append(describe(w)).append(" at ").append(w.method_46426()).append(',').append(w.method_46427())
                        .append(' ').append(w.method_25368()).append('x').append(w.method_25364())
                        .append(w.field_22764 ? " visible" : " hidden").append(w.field_22763 ? " active" : " inactive")
                        .append(w.isFocused() ? " focused" : "").append('\n');
            }
        }
        for (int i = 0; i < frame.texts.size(); i++) {
            class_332.Drawn t = frame.texts.get(i);
            out.append(i >= frame.toastTextsFrom ? "toast text \"" : "text \"").append(t.what()).append("\" at ").append(t.x()).append(',').append(t.y()).append('\n');
        }
        for (class_332.Drawn item : frame.items) {
            out.append("item ").append(item.what()).append(" at ").append(item.x()).append(',').append(item.y()).append('\n');
        }
        out.append("party:");
        for (int i = 0; i < 6; i++) out.append(' ').append(i + 1).append('=').append(name(StandInServer.party.get(i)));
        out.append('\n');
        for (int box = 0; box < 30; box++) {
            List<Pokemon> slots = StandInServer.pc.getBoxes().get(box).getSlots();
            for (int slot = 0; slot < 30; slot++) {
                if (slots.get(slot) != null) {
                    out.append("pc box ").append(box + 1).append(" slot ").append(slot + 1).append(": ").append(name(slots.get(slot))).append('\n');
                }
            }
        }
        return out.toString();
    }

    private static String name(Pokemon p) {
        if (p == null) return "-";
        return p.getSpecies().name + (p.getNickname() == null ? "" : "(" + p.getNickname().getString() + ")");
    }
}
