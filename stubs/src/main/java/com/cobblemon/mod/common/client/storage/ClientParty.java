// Stand-in for Cobblemon's ClientParty: the client's copy of the party, six slots.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

public final class ClientParty {
    private final Pokemon[] slots = new Pokemon[6];

    public Pokemon get(int slot) {
        return slots[slot];
    }

    public void set(int slot, Pokemon pokemon) {
        slots[slot] = pokemon;
    }

    public Pokemon findByUUID(UUID uuid) {
        return Arrays.stream(slots).filter(Objects::nonNull).filter(p -> p.getUuid().equals(uuid)).findFirst().orElse(null);
    }
}
