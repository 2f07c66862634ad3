// Stand-in for Cobblemon's PC screen: a centred body with the party on the left and one box of 30
// slots on the right, two box arrows of its own, and the player's drags sent as the real PC sends
// them.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.net.messages.server.storage.SwapPCPartyPokemonPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePCPokemonToPartyPacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_437;
import net.minecraft.class_6382;

public class PCGUI extends class_437 {
    public static final int WIDTH = 352;
    public static final int HEIGHT = 225;

    private final ClientPC pc;
    private final ClientParty party;
    private int box = 0;

    public PCGUI(ClientPC pc, ClientParty party) {
        super(class_2561.method_43470("PC"));
        this.pc = pc;
        this.party = party;
    }

    public ClientParty getParty() {
        return party;
    }

    public ClientPC getPc() {
        return pc;
    }

    private int left() {
        return (field_22789 - WIDTH) / 2;
    }

    private int top() {
        return (field_22790 - HEIGHT) / 2;
    }

    @Override
    protected void method_25426() {
        method_37063(new Arrow(left() + 112, top() + 4, "<", -1));
        method_37063(new Arrow(left() + WIDTH - 28, top() + 4, ">", 1));
    }

    /**
     * Flat fills and outlines draw the frame where Cobblemon's PC uses textures.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        int x = left();
        int y = top();
        g.method_25294(x, y, x + WIDTH, y + HEIGHT, 0xFF2B3A4A);
        g.method_49601(x, y, WIDTH, HEIGHT, 0xFF9FB4C8);
        g.method_51433(field_22793, "Party", x + 8, y + 8, 0xFFFFFFFF, false);
        for (int i = 0; i < 6; i++) slot(g, x + 8, y + 22 + i * 33, 84, 30, (i + 1) + " ", party.get(i));
        g.method_27534(field_22793, class_2561.method_43470("Box " + (box + 1)), x + 230, y + 8, 0xFFFFFFFF);
        for (int i = 0; i < 30; i++) {
            slot(g, x + 106 + (i % 6) * 40, y + 26 + (i / 6) * 39, 38, 36, "", pc.getBoxes().get(box).getSlots().get(i));
        }
        super.method_25394(g, mouseX, mouseY, delta);
    }

    /**
     * A slot shows the species name as text, with the party number in front, where Cobblemon's PC
     * draws the Pokémon's model.
     */
    private void slot(class_332 g, int x, int y, int w, int h, String prefix, Pokemon p) {
        g.method_25294(x, y, x + w, y + h, 0xFF1B2530);
        g.method_49601(x, y, w, h, 0xFF56687A);
        if (p == null) return;
        String name = field_22793.method_27523(prefix + p.getSpecies().name, w - 4);
        g.method_51433(field_22793, name, x + 2, y + (h - 8) / 2, 0xFFFFFFFF, false);
    }

    /** The player drags the Pokémon at a PC box and slot (0-based) onto a party slot. */
    public void drag(int box, int slot, int partySlot, boolean swap) {
        Pokemon pcPokemon = pc.getBoxes().get(box).getSlots().get(slot);
        Pokemon partyPokemon = party.get(partySlot);
        if (pcPokemon == null) throw new IllegalArgumentException("no Pokémon in box " + (box + 1) + " slot " + (slot + 1));
        if (swap && partyPokemon == null) throw new IllegalArgumentException("party slot " + (partySlot + 1) + " is empty");
        if (!swap && partyPokemon != null) throw new IllegalArgumentException("party slot " + (partySlot + 1) + " is taken");
        PCPosition from = new PCPosition(box, slot);
        CobblemonNetwork.sendToServer(swap
                ? new SwapPCPartyPokemonPacket(partyPokemon.getUuid(), new PartyPosition(partySlot), pcPokemon.getUuid(), from)
                : new MovePCPokemonToPartyPacket(pcPokemon.getUuid(), from, new PartyPosition(partySlot)));
    }

    private final class Arrow extends class_4264 {
        private final int step;

        Arrow(int x, int y, String label, int step) {
            super(x, y, 16, 14, class_2561.method_43470(label));
            this.step = step;
        }

        @Override
        public void method_25306() {
            box = Math.floorMod(box + step, pc.getBoxes().size());
        }

        @Override
        protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
            g.method_25294(method_46426(), method_46427(), method_46426() + 16, method_46427() + 14, method_49606() ? 0xFF6A7F94 : 0xFF46586A);
            g.method_51439(field_22793, method_25369(), method_46426() + 5, method_46427() + 3, 0xFFFFFFFF, false);
        }

        @Override
        protected void method_47399(class_6382 builder) {
            method_37021(builder);
        }
    }
}
