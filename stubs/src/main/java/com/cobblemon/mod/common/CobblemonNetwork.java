// Stand-in for Cobblemon's network: a packet to the server goes to the stand-in server, after the
// HEAD injections that the mods' mixin configs declare on this method.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import standin.Mixins;
import standin.StandInServer;

public final class CobblemonNetwork {
    private CobblemonNetwork() {
    }

    public static void sendToServer(NetworkPacket<?> packet) {
        if (Mixins.runHead(CobblemonNetwork.class, "sendToServer", packet)) return;
        StandInServer.receive(packet);
    }
}
