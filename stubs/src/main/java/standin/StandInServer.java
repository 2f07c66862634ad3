// Stand-in for the game server's part in the PC: it applies the storage packets the client sends
// to the player's party and PC, which here are the client's storage itself.
package standin;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.net.messages.server.storage.SwapPCPartyPokemonPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePCPokemonToPartyPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePartyPokemonToPCPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

/**
 * Applies the three storage packets straight to one static party and PC shared by every caller,
 * with no player, permission or reply involved; a move or swap only takes effect when each named
 * UUID sits at the slot given, and a move to the party also needs that slot empty.
 */
public final class StandInServer {
    public static ClientParty party = new ClientParty();
    public static ClientPC pc = new ClientPC();

    private StandInServer() {
    }

    private static Pokemon at(PCPosition pos) {
        return pc.getBoxes().get(pos.getBox()).getSlots().get(pos.getSlot());
    }

    private static void put(PCPosition pos, Pokemon pokemon) {
        pc.getBoxes().get(pos.getBox()).getSlots().set(pos.getSlot(), pokemon);
    }

    private static boolean is(Pokemon pokemon, UUID uuid) {
        return pokemon != null && pokemon.getUuid().equals(uuid);
    }

    public static PCPosition firstFree() {
        for (int box = 0; box < pc.getBoxes().size(); box++) {
            for (int slot = 0; slot < 30; slot++) {
                if (at(new PCPosition(box, slot)) == null) return new PCPosition(box, slot);
            }
        }
        return null;
    }

    /** Packets naming a Pokémon that is not where they say are ignored, as a server would. */
    public static void receive(NetworkPacket<?> packet) {
        if (packet instanceof MovePartyPokemonToPCPacket p) {
            int slot = p.getPartyPosition().getSlot();
            Pokemon pokemon = party.get(slot);
            PCPosition to = p.getPcPosition() != null && at(p.getPcPosition()) == null ? p.getPcPosition() : firstFree();
            if (!is(pokemon, p.getPokemonID()) || to == null) return;
            party.set(slot, null);
            put(to, pokemon);
        } else if (packet instanceof MovePCPokemonToPartyPacket p) {
            int slot = p.getPartyPosition().getSlot();
            Pokemon pokemon = at(p.getPcPosition());
            if (!is(pokemon, p.getPokemonID()) || party.get(slot) != null) return;
            put(p.getPcPosition(), null);
            party.set(slot, pokemon);
        } else if (packet instanceof SwapPCPartyPokemonPacket p) {
            int slot = p.getPartyPosition().getSlot();
            Pokemon inParty = party.get(slot);
            Pokemon inPc = at(p.getPcPosition());
            if (!is(inParty, p.getPartyPokemonID()) || !is(inPc, p.getPcPokemonID())) return;
            party.set(slot, inPc);
            put(p.getPcPosition(), inParty);
        }
    }
}
