// Stand-in for Cobblemon's packet that swaps a party Pokémon with a PC Pokémon.
package com.cobblemon.mod.common.net.messages.server.storage;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.party.PartyPosition;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import java.util.UUID;

/**
 * Unlike Cobblemon's packets, this one has no packet id and no encode method; it only carries the
 * ids and positions.
 */
public final class SwapPCPartyPokemonPacket implements NetworkPacket<SwapPCPartyPokemonPacket> {
    private final UUID partyPokemonID;
    private final PartyPosition partyPosition;
    private final UUID pcPokemonID;
    private final PCPosition pcPosition;

    public SwapPCPartyPokemonPacket(UUID partyPokemonID, PartyPosition partyPosition, UUID pcPokemonID, PCPosition pcPosition) {
        this.partyPokemonID = partyPokemonID;
        this.partyPosition = partyPosition;
        this.pcPokemonID = pcPokemonID;
        this.pcPosition = pcPosition;
    }

    public UUID getPartyPokemonID() {
        return partyPokemonID;
    }

    public PartyPosition getPartyPosition() {
        return partyPosition;
    }

    public UUID getPcPokemonID() {
        return pcPokemonID;
    }

    public PCPosition getPcPosition() {
        return pcPosition;
    }
}
