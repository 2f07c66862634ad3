// Stand-in for Fabric Loader: the config folder the launcher gives, and the mods whose
// fabric.mod.json lies on the classpath.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;
import standin.ModJson;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path configDir = Path.of("run", "config");

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return configDir;
    }

    public void setConfigDir(Path configDir) {
        this.configDir = configDir;
    }

    public Optional<ModContainer> getModContainer(String id) {
        return ModJson.all().stream().filter(m -> id.equals(m.get("id").getAsString())).findFirst().map(ModContainer::new);
    }
}
