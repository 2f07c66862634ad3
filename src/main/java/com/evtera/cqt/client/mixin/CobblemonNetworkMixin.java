package com.evtera.cqt.client.mixin;

import com.cobblemon.mod.common.CobblemonNetwork;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.net.messages.server.storage.SwapPCPartyPokemonPacket;
import com.cobblemon.mod.common.net.messages.server.storage.pc.MovePCPokemonToPartyPacket;
import com.evtera.cqt.client.CobblemonQuickTeamsClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Observes outgoing client packets to detect regular (non-automated) PC Pokémon moves and
 * remember their "home" PC slot.
 */
@Environment(EnvType.CLIENT)
@Mixin(value = CobblemonNetwork.class, remap = false)
public class CobblemonNetworkMixin {

    // Use explicit descriptor to avoid mapping/ambiguity issues.
    @Inject(method = "sendToServer(Lcom/cobblemon/mod/common/api/net/NetworkPacket;)V", at = @At("HEAD"), remap = false)
    private static void cqt$sendToServer(NetworkPacket<?> packet, CallbackInfo ci) {
        // A null packet is ignored before any lookup.
        if (packet == null) return;

        // Ignore CQT's own automation traffic (Team Load/Generate).
        if (CobblemonQuickTeamsClient.isAutomationActive()) return;

        // Only log moves while the PC UI is actually open/in-context.
        if (!CobblemonQuickTeamsClient.isPcContextActive()) return;

        // This runs at the head of every outgoing send. An exception escaping here would stop the
        // packet from being sent, so all of it is caught.
        try {
            // The handler never cancels. Every packet is still sent; it is only observed.
            if (packet instanceof MovePCPokemonToPartyPacket p) {
                PCPosition pos = p.getPcPosition();
                CobblemonQuickTeamsClient.notePcOrigin(p.getPokemonID(), pos);
                return;
            }
            if (packet instanceof SwapPCPartyPokemonPacket p) {
                PCPosition pos = p.getPcPosition();
                // For a swap, the PC-side ID is paired with the PC position.
                CobblemonQuickTeamsClient.notePcOrigin(p.getPcPokemonID(), pos);
                return;
            }
        } catch (Exception ignored) {
            // Never break networking.
        }
    }
}
