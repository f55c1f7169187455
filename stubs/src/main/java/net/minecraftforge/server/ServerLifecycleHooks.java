// Stand-in for Forge's ServerLifecycleHooks: only what the mod calls, plain behaviour.
package net.minecraftforge.server;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    @Nullable private static MinecraftServer currentServer;

    /** The running server, or null when none runs. */
    @Nullable
    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Set by the server (or host) when it starts; null when it stops. */
    public static void setCurrentServer(@Nullable MinecraftServer server) { currentServer = server; }
}
