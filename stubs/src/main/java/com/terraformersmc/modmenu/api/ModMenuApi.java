// Stand-in for Mod Menu's API: the "modmenu" entrypoint that hands Mod Menu a config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
