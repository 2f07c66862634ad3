// Stand-in for Cobblemon's RenderablePokemon: what the model renderer is handed.
package com.cobblemon.mod.common.pokemon;

public final class RenderablePokemon {
    public final Species species;

    public RenderablePokemon(Species species) {
        this.species = species;
    }
}
