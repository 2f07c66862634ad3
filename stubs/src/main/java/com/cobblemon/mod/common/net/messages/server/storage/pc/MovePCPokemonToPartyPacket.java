// Stand-in for Cobblemon's packet that moves a PC Pokémon into a party slot.
package com.cobblemon.mod.common.net.messages.server.storage.pc;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import java.util.UUID;

/**
 * As with the swap packet, there is no packet id or encode method here, only the fields.
 */
public final class MovePCPokemonToPartyPacket implements NetworkPacket<MovePCPokemonToPartyPacket> {
    private final UUID pokemonID;
    private final PCPosition pcPosition;
    private final PartyPosition partyPosition;

    public MovePCPokemonToPartyPacket(UUID pokemonID, PCPosition pcPosition, PartyPosition partyPosition) {
        this.pokemonID = pokemonID;
        this.pcPosition = pcPosition;
        this.partyPosition = partyPosition;
    }

    public UUID getPokemonID() {
        return pokemonID;
    }

    public PCPosition getPcPosition() {
        return pcPosition;
    }

    public PartyPosition getPartyPosition() {
        return partyPosition;
    }
}
