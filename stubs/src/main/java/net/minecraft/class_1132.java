// Stand-in for Minecraft's IntegratedServer (intermediary class_1132): a singleplayer world's save.
package net.minecraft;

import java.nio.file.Path;

public class class_1132 {
    private final Path saveDir;

    public class_1132(Path saveDir) {
        this.saveDir = saveDir;
    }

    /** getSavePath: ROOT gives "<saves>/<world folder>/.". */
    public Path method_27050(class_5218 savePath) {
        return saveDir.resolve(savePath.relativePath);
    }
}
