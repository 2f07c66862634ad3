// Stand-in for Fabric Loader's ModContainer: a mod, as its fabric.mod.json describes it.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class ModContainer {
    private final JsonObject json;

    public ModContainer(JsonObject json) {
        this.json = json;
    }

    public ModMetadata getMetadata() {
        return new ModMetadata(json);
    }
}
