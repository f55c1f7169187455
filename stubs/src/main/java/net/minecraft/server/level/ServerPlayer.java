// Stand-in for Minecraft's ServerPlayer: only what the mod calls, plain behaviour.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    /** connection: packets sent to this player. */
    public ServerGamePacketListenerImpl f_8906_;
    /** server. */
    public final MinecraftServer f_8924_;
    private final PlayerAdvancements advancements;
    private int permissionLevel = 4;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private boolean respawnForced;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.advancements = new PlayerAdvancements(server, this);
    }

    /** serverLevel. */
    public ServerLevel m_284548_() { return (ServerLevel) this.m_9236_(); }

    /** getAdvancements. */
    public PlayerAdvancements m_8960_() { return this.advancements; }

    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    /** createCommandSourceStack: commands run as this player, with its op level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, this.m_284548_(), this.f_8924_, this.permissionLevel);
    }

    // ---- what the player sees and hears ----

    static String plain(Component c) { return c.getString().replaceAll("\u00a7.", ""); }

    private static void print(String prefix, Component c) {
        for (String line : plain(c).split("\n", -1)) System.out.println(prefix + line);
    }

    /** sendSystemMessage. */
    public void m_213846_(Component message) { print("[chat] ", message); }

    /** displayClientMessage: on the action bar, or in chat. */
    public void m_5661_(Component message, boolean actionBar) {
        print(actionBar ? "[actionbar] " : "[chat] ", message);
    }

    /** playNotifySound: a sound played to this player only. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.m_11660_());
    }

    // ---- respawn point ----

    /** getRespawnPosition (null: the world spawn). */
    public BlockPos m_8961_() { return this.respawnPosition; }

    /** getRespawnDimension. */
    public ResourceKey<Level> m_8963_() { return this.respawnDimension; }

    /** setRespawnPosition. */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos != null && sendMessage && !(pos.equals(this.respawnPosition) && dimension == this.respawnDimension)) {
            this.m_213846_(Component.m_237113_("Respawn point set"));
        }
        this.respawnPosition = pos;
        this.respawnDimension = pos != null ? dimension : Level.f_46428_;
        this.respawnForced = pos != null && forced;
    }

    // ---- sleeping (host verbs sleep / wake) ----

    /** Go to sleep in the bed at pos: only at night, near the bed, with no monster close. */
    public boolean startSleepInBed(BlockPos bed) {
        if (this.m_5803_() || !this.m_6084_()) return false;
        if (!(this.m_9236_().m_8055_(bed).m_60734_() instanceof BedBlock)) return false;
        long time = this.m_9236_().m_46468_() % 24000L;
        if (time < 12542L || time >= 23460L) {
            this.m_5661_(Component.m_237113_("You can sleep only at night and during thunderstorms"), true);
            return false;
        }
        Vec3 center = new Vec3(bed.m_123341_() + 0.5, bed.m_123342_(), bed.m_123343_() + 0.5);
        if (this.m_20182_().m_82554_(center) > 3.0) {
            this.m_5661_(Component.m_237113_("You may not rest now; the bed is too far away"), true);
            return false;
        }
        AABB around = new AABB(bed.m_123341_() - 8.0, bed.m_123342_() - 5.0, bed.m_123343_() - 8.0,
                bed.m_123341_() + 9.0, bed.m_123342_() + 6.0, bed.m_123343_() + 9.0);
        if (!this.m_9236_().m_6443_(Monster.class, around, m -> m.m_6084_()).isEmpty()) {
            this.m_5661_(Component.m_237113_("You may not rest now; there are monsters nearby"), true);
            return false;
        }
        this.m_9158_(this.m_9236_().m_46472_(), bed, this.m_146908_(), false, true);
        this.m_5802_(bed);
        return true;
    }

    /** Wake up and leave the bed. */
    public void stopSleepInBed() {
        if (this.m_5803_()) this.m_5796_();
    }

    public void m_8119_() {
        super.m_8119_();
        if (!this.m_5803_()) return;
        ServerLevel level = this.m_284548_();
        BlockPos bed = this.getSleepingBed();
        long time = level.m_46468_() % 24000L;
        if (!(level.m_8055_(bed).m_60734_() instanceof BedBlock) || time < 12542L || time >= 23460L) {
            this.stopSleepInBed();
            return;
        }
        // When every player of the level has slept long enough, the night is skipped.
        boolean all = true;
        for (ServerPlayer p : level.m_6907_()) if (!p.m_36317_()) all = false;
        if (all && this.m_36317_()) {
            long day = level.m_46468_();
            level.m_8615_(day + 24000L - day % 24000L);
            for (ServerPlayer p : level.m_6907_()) p.stopSleepInBed();
        }
    }

    // ---- blocks (host verbs break / place / use X Y Z) ----

    /** Break the block at pos: BreakEvent first, then the block goes (with its drops) unless cancelled. */
    public boolean breakBlock(BlockPos pos) {
        ServerLevel level = this.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this))) return false;
        level.m_46961_(pos, !this.m_7500_());
        this.m_36324_().m_38703_(0.005F);
        return true;
    }

    /** Place state at pos: EntityPlaceEvent first, then the block is set unless cancelled. */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        ServerLevel level = this.m_284548_();
        if (!level.m_8055_(pos).m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, level, pos, state))) return false;
        level.m_7731_(pos, state, 3);
        return true;
    }

    /**
     * Right-click the block at pos, on its open face turned to the player's eyes: the block's own use
     * (not while sneaking with an item in hand), then the held item's use on it, then its use.
     */
    public InteractionResult useOn(BlockPos pos) {
        ServerLevel level = this.m_284548_();
        BlockState state = level.m_8055_(pos);
        ItemStack held = this.m_21205_();
        InteractionResult r = this.m_6144_() && !held.m_41619_() ? InteractionResult.PASS : state.m_60734_().use(state, level, pos, this);
        if (r == InteractionResult.PASS && !held.m_41619_()) {
            // the face open to the air that is turned most toward the eyes
            Vec3 d = this.m_146892_().m_82546_(Vec3.m_82512_(pos));
            Direction face = Direction.UP;
            double best = Double.NEGATIVE_INFINITY;
            for (Direction f : Direction.values()) {
                BlockPos n = pos.m_121945_(f);
                double toward = d.f_82479_ * f.m_122429_() + d.f_82480_ * f.m_122430_() + d.f_82481_ * f.m_122431_();
                if (toward > best && level.m_8055_(n).m_60812_(level, n).m_83281_()) { best = toward; face = f; }
            }
            r = held.m_41720_().useOn(level, this, InteractionHand.MAIN_HAND, pos, face);
        }
        return r == InteractionResult.PASS ? this.useItem(InteractionHand.MAIN_HAND) : r;
    }

    // ---- death and respawn ----

    public void m_6667_(DamageSource source) {
        boolean wasDead = this.f_20890_;
        super.m_6667_(source);
        if (!wasDead && this.f_20890_) {
            if (this.m_5803_()) this.m_5796_();
            Entity killer = source.m_7639_();
            String name = this.m_7755_().getString();
            System.out.println("[chat] " + (killer != null && killer != this
                    ? name + " was slain by " + killer.m_7755_().getString() : name + " died"));
        }
    }

    /** tickDeath: a dead player respawns after 20 ticks instead of being removed. */
    protected void m_6153_() {
        if (++this.f_20919_ >= 20) this.respawn();
    }

    /** Respawn at the respawn point (a bed still there, or a forced point), else at the world spawn. */
    public void respawn() {
        ServerLevel level = this.m_284548_();
        BlockPos pos = this.respawnPosition;
        double y;
        if (pos != null && level.m_8055_(pos).m_60734_() instanceof BedBlock) {
            y = pos.m_123342_() + 0.5625;
        } else if (pos != null && this.respawnForced) {
            y = pos.m_123342_();
        } else {
            if (pos != null) {
                this.m_213846_(Component.m_237113_("You have no home bed or charged respawn anchor, or it was obstructed"));
                this.m_9158_(Level.f_46428_, null, 0.0F, false, false);
            }
            pos = level.m_220360_();
            y = pos.m_123342_();
        }
        this.f_20890_ = false;
        this.f_20919_ = 0;
        this.m_21219_();
        this.m_5810_();
        this.m_21153_(this.m_21233_());
        this.foodData = new FoodData();
        this.m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0.0F;
        this.m_7311_(0);
        this.m_6021_(pos.m_123341_() + 0.5, y, pos.m_123343_() + 0.5);
    }
}
