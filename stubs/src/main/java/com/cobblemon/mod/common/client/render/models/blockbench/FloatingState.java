// Stand-in for Cobblemon's FloatingState: a model's animation state, which the stand-in renderer
// does not use.
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState {
}
