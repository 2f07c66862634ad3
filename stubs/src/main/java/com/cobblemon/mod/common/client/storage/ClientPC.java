// Stand-in for Cobblemon's ClientPC: the client's copy of the PC, 30 boxes.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class ClientPC {
    private final List<ClientBox> boxes = new ArrayList<>();

    public ClientPC() {
        for (int i = 0; i < 30; i++) boxes.add(new ClientBox());
    }

    public List<ClientBox> getBoxes() {
        return boxes;
    }

    public Pokemon findByUUID(UUID uuid) {
        return boxes.stream().flatMap(b -> b.getSlots().stream()).filter(Objects::nonNull)
                .filter(p -> p.getUuid().equals(uuid)).findFirst().orElse(null);
    }
}
