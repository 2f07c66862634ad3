// Stand-in for Cobblemon's Pokemon: a species, an optional nickname, and the ball it was caught in.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.pokeball.PokeBall;
import java.util.UUID;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class Pokemon {
    private static final PokeBall POKE_BALL = new PokeBall(class_2960.method_60655("cobblemon", "poke_ball"));

    private final UUID uuid;
    private final Species species;
    private final String nickname;

    public Pokemon(UUID uuid, Species species, String nickname) {
        this.uuid = uuid;
        this.species = species;
        this.nickname = nickname;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    /** null when it has none. */
    public class_2561 getNickname() {
        return nickname == null ? null : class_2561.method_43470(nickname);
    }

    public class_2561 getDisplayName(boolean showTitle) {
        return nickname != null ? getNickname() : species.getTranslatedName();
    }

    /**
     * Every Pokémon in this stub reports the same plain Poké Ball, unlike Cobblemon, where this
     * gives the ball that Pokémon was actually caught in.
     */
    public PokeBall getCaughtBall() {
        return POKE_BALL;
    }

    public RenderablePokemon asRenderablePokemon() {
        return new RenderablePokemon(species);
    }
}
