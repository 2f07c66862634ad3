// Stand-in for Fabric Loader's Version.
package net.fabricmc.loader.api;

/**
 * Fabric's is an interface.
 */
public final class Version {
    private final String version;

    public Version(String version) {
        this.version = version;
    }

    public String getFriendlyString() {
        return version;
    }
}
