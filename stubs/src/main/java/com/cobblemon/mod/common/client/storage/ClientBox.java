// Stand-in for Cobblemon's ClientBox: one PC box of 30 slots, empty ones null.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ClientBox {
    private final List<Pokemon> slots = new ArrayList<>(Collections.nCopies(30, null));

    public List<Pokemon> getSlots() {
        return slots;
    }
}
