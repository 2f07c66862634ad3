// Part of the host stand-in: reads every fabric.mod.json on the classpath, as Fabric Loader does.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ModJson {
    private ModJson() {
    }

    public static List<JsonObject> all() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ModJson.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(r).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return mods;
    }

    /** The class names of one kind of entrypoint, or of mixin configs ("mixins"). */
    public static List<String> list(JsonObject mod, String kind) {
        List<String> out = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        JsonElement list = kind.equals("mixins") ? mod.get("mixins") : entrypoints == null ? null : entrypoints.get(kind);
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                // An object entry's "environment" and "adapter" keys are ignored, so every listed
                // mixin config and entrypoint is returned whatever the side, while Fabric Loader
                // filters mixin configs by environment.
                out.add(e.isJsonObject() ? e.getAsJsonObject().get(kind.equals("mixins") ? "config" : "value").getAsString() : e.getAsString());
            }
        }
        return out;
    }
}
