package com.example.toddfang.todd;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.server.level.ServerPlayer;
import standin.Host;

/** Boots the mod in the host example on a fresh world and plays it as the player does. */
final class Play implements AutoCloseable {
    final Host host;
    final ServerPlayer player;
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream seen = new ByteArrayOutputStream();

    Play(Path world) {
        System.setOut(new PrintStream(seen, true, StandardCharsets.UTF_8));
        host = new Host(world);
        player = host.player;
    }

    /** Types each line (a tick follows each) and returns what the player saw meanwhile. */
    String type(String... lines) {
        int from = seen.size();
        for (String line : lines) host.type(line);
        byte[] all = seen.toByteArray();
        return new String(Arrays.copyOfRange(all, from, all.length), StandardCharsets.UTF_8);
    }

    /** The Todd nearest the player, or null. */
    ToddFangEntity todd() {
        return host.level.m_45976_(ToddFangEntity.class, player.m_20191_().m_82400_(128)).stream()
                .min(Comparator.comparingDouble(player::m_20280_)).orElse(null);
    }

    /** Puts the player n blocks from Todd along z, facing +z (Todd ahead if n < 0, behind if n > 0). */
    void standFromTodd(double n) {
        ToddFangEntity t = todd();
        player.m_146922_(0);
        type("tp " + t.m_20185_() + " " + t.m_20186_() + " " + (t.m_20189_() + n));
    }

    @Override
    public void close() {
        host.stop();
        System.setOut(console);
    }
}
