// Stand-in for Fabric Loader's ModMetadata.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;
import net.fabricmc.loader.api.Version;

/**
 * Fabric Loader's is an interface.
 */
public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public Version getVersion() {
        return new Version(json.get("version").getAsString());
    }
}
