// Stand-in for Cobblemon's NetworkPacket: a packet between client and server.
package com.cobblemon.mod.common.api.net;

public interface NetworkPacket<T extends NetworkPacket<T>> {
}
