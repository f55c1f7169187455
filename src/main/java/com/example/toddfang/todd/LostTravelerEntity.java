package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddTheory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The Lost Traveler — Todd's lure bait. A trapped stranger who calls for help.
 *
 *   DIALOGUE: right-clicking opens a conversation (TravelerDialogue) whose
 *   lines unfold in stages.
 *
 *   TRAPS: MOBS, LAVA_ISLAND, IRON_DOORS, CAGE and GENERIC. Each has its own
 *   lines and, except GENERIC, a world check that frees the traveler once the
 *   player has dealt with the trap. Freeing it springs the trap: a nearby Todd
 *   starts hunting the rescuer.
 *
 * Stays put until freed, then flees and despawns. Also despawns if ignored
 * long enough.
 */
public class LostTravelerEntity extends PathfinderMob {

    /**
     * Registered against this class; the default is set in m_8097_ before anything reads it.
     */
    private static final EntityDataAccessor<Integer> DATA_SKIN =
        SynchedEntityData.m_135353_(LostTravelerEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Synced name. setTravelerName also writes it; the default and load fallback are both
     * "Traveler".
     */
    private static final EntityDataAccessor<String> DATA_NAME =
        SynchedEntityData.m_135353_(LostTravelerEntity.class, EntityDataSerializers.f_135030_);

    /** Which trap holds this traveler. */
    public enum Trap { MOBS, LAVA_ISLAND, IRON_DOORS, CAGE, GENERIC }
    /**
     * A plain field, not synced data, so only the server copy is set. It is saved under "Trap" by
     * enum name.
     */
    private Trap trap = Trap.GENERIC;

    /** Despawn-when-ignored grace countdown. */
    private int despawnGrace = 9600;

    public LostTravelerEntity(EntityType<? extends LostTravelerEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
    }

    /**
     * A movement speed of 0 keeps the traveler in place until setFreed raises it to 0.32.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
            .m_22268_(Attributes.f_22276_, 20.0D)
            .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8099_() {
        // A lower number means higher priority, so floating outranks fleeing, and fleeing outranks
        // looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Flees once freed; until then its movement speed is 0.
        this.f_21345_.m_25352_(1, new com.example.toddfang.todd.TravelerFleeToSafetyGoal(this));
        this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(3, new RandomLookAroundGoal(this));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_SKIN, 0);
        this.f_19804_.m_135372_(DATA_NAME, "Traveler");
    }

    public int getSkinId() { return this.f_19804_.m_135370_(DATA_SKIN); }
    public void setSkinId(int v) { this.f_19804_.m_135381_(DATA_SKIN, v); }
        public String getTravelerName() { return this.f_19804_.m_135370_(DATA_NAME); }
        /**
         * Also sets the entity's visible name, so chat tags and the nameplate always agree.
         */
        public void setTravelerName(String s) {
            this.f_19804_.m_135381_(DATA_NAME, s);
            this.m_6593_(net.minecraft.network.chat.Component.m_237113_(s));
            this.m_20340_(true);
        }

    public Trap getTrap() { return trap; }
    public void setTrap(Trap t) { this.trap = t; this.m_146915_(true); }

    /**
     * Freed state. Once freed, the traveler no longer persists, gets a movement
     * speed and a flee countdown. The flee goal reads isFreed() to know when
     * to move.
     */
    private boolean freed = false;
    /**
     * 600 ticks is 30 s at 20 ticks/s. It never goes below 0.
     */
    private int freedFleeTicks = 0;

    public boolean isFreed() { return freed; }
    /**
     * Passing false only clears the flag. Speed and the flee countdown keep their current values.
     */
    public void setFreed(boolean v) {
        this.freed = v;
        if (v) {
            this.m_146915_(false);
            this.freedFleeTicks = 600; // flee up to 30s
            AttributeInstance spd = this.m_21051_(Attributes.f_22279_);
            if (spd != null) {
                spd.m_22100_(0.32D); // hurry away
            }
        }
    }
    public int getFreedFleeTicks() { return freedFleeTicks; }
    public void decFreedFleeTicks() { if (freedFleeTicks > 0) freedFleeTicks--; }

    // --- Right-click: open custom dialogue ---
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        // The client only reports success; the dialogue is opened on the server side.
        if (this.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer sp) {
            TravelerDialogue.open(this, sp);
            return InteractionResult.CONSUME;
        }
        // Non-server players still consume the click, so nothing else handles it.
        return InteractionResult.CONSUME;
    }

    /** The traveler's line for the given dialogue stage. */
    String stageLine(int stage) {
        // Stages 0 and 2 depend on the trap. Any other value, including negatives and anything
        // from 4 up, gives the final line.
        switch (stage) {
            case 0:  return trapOpeningLine();
            case 1:  return "There was a man \u2014 a soldier, friendly enough. Cheerful sort. Asked if I was lost, shared his bread. Next I knew... this. I never saw it coming.";
            case 2:  return trapMidLine();
            case 3:  return "You're a good soul, you are. Not many would stop. ...He said that too, you know. The soldier. Right before. ...Hurry, please.";
            default:
                return "There\u2014 almost\u2014 wait. Wait, do you hear that? ...Humming. He hums when he\u2014 BEHIND YOU\u2014";
        }
    }

    /** One of several random in-character goodbyes for when the player frees us. */
    String freedLine() {
        // Index is in [0, length), so adding or removing lines needs no other change.
        return FREED_LINES[this.m_217043_().m_188503_(FREED_LINES.length)];
    }

    /** Opening line varies with the trap so the player has to listen. */
    private String trapOpeningLine() {
        // This switch expression has no default, so a new Trap constant will not compile until it
        // gets a case here and in trapMidLine.
        return switch (trap) {
            case MOBS -> "Oh thank the gods, a person! Please \u2014 they're all around me, I can't move without one lunging. Get them off, I'm begging you!";
            case LAVA_ISLAND -> "Help! Don't come too fast \u2014 the heat, the drop! I'm stranded on this rock, the lava's all round. Please, find me a way across!";
            case IRON_DOORS -> "You there! These doors \u2014 iron, no handle, sealed me in tight. I can't shift them. Please, there must be a switch somewhere. Find it!";
            case CAGE -> "Over here! He's caged me \u2014 iron bars, like an animal! Bend one, break one, anything! I can't get my arms through. Please!";
            case GENERIC -> "Oh thank the gods, a person! Please \u2014 don't go. My leg's caught fast in something. A snare, I think.";
        };
    }
    private String trapMidLine() {
        return switch (trap) {
            case MOBS -> "Don't\u2014 don't let them flank you while you work, please! They came out of nowhere when he whistled. Like they ANSWERED him. ...Just get me loose.";
            case LAVA_ISLAND -> "The heat's taken all the strength from my legs. If I slip, that's the end of me. ...Build me a path, throw me a line, anything \u2014 only quickly, before he comes back.";
            case IRON_DOORS -> "I've heard footsteps past these doors twice now. Slow. Patient. ...He's checking on me, I think. Like a farmer checks a snare. Please, find that switch.";
            case CAGE -> "He built this around me while I slept. Measured the bars so I'd just fit. ...Who does that? Who PLANS that? Get me out, before he comes to see his handiwork.";
            case GENERIC -> "I've been here for hours, calling till my throat gave out. ...The cord won't give. You'll need to work it free by hand. Steady now, I trust you.";
        };
    }

    // --- Chat line sent only to this player.
    private void say(ServerPlayer sp, String line) {
        // §7 shows the name in gray and §f shows the line in white.
        sp.m_213846_(net.minecraft.network.chat.Component.m_237113_(
            "\u00A77<" + this.getTravelerName() + "> \u00A7f" + line));
    }

    /** Point the first Todd within 40 blocks at this player and start his
     *  stealth approach in AMBUSH state. */
    void nudgeNearbyToddCloser(ServerPlayer sp) {
        // Only the first Todd in list order is used. The radius here is 40, while springTrap uses
        // 48.
        List<ToddFangEntity> toddList = this.m_9236_().m_45976_(
            ToddFangEntity.class, this.m_20191_().m_82400_(40.0));
        for (ToddFangEntity todd : toddList) {
            todd.setMark(sp);
            todd.setToddState(ToddFangEntity.State.AMBUSH);
            todd.beginStealthApproach();
            break; // one is enough
        }
    }

    /**
     * The trap springs: the traveler is freed, thanks the player and the first
     * Todd within 48 blocks starts hunting the rescuer.
     */
    void springTrap(ServerPlayer sp) {
        // Makes springing happen once: later calls neither re-thank the player nor re-arm Todd.
        if (freed) return;
        // Set before Todd is armed, so a call coming back through the hunt code hits the guard
        // above.
        setFreed(true);
        say(sp, FREED_LINES[this.m_217043_().m_188503_(FREED_LINES.length)]);
        // Arm Todd: mark the player, max out suspicion, record the evidence
        // and start the hunt.
        boolean summoned = false;
        // Only the first Todd within 48 blocks is armed; any others are left alone.
        for (ToddFangEntity todd : this.m_9236_()
                .m_45976_(ToddFangEntity.class, this.m_20191_().m_82400_(48.0))) {
            todd.setMark(sp);
            todd.setSuspicion(100); // max — Todd knows exactly why
            todd.observe(ToddTheory.Evidence.HELPED_ME);
            todd.observe(ToddTheory.Evidence.ATE_THE_GIFT);
            todd.beginHunt(sp, "lure_sprung");
            summoned = true;
            break;
        }
        // No Todd in range: let the ambush manager try a hunt instead.
        if (!summoned && this.m_9236_() instanceof ServerLevel sl) {
            ToddAmbushManager.tryFrequentHunt(sl, sp);
        }
    }

    /** Varied in-character replies for when the player successfully frees them. */
    private static final String[] FREED_LINES = {
        "Bless you! I'm free\u2014 I have to GO. He's still out here somewhere. Run, you too!",
        "Thank you, thank you\u2014 no time. The one who set that trap, he doesn't stop. Go!",
        "I owe you my life. But don't linger here. Something's wrong with these woods. Flee!",
        "Free at last\u2014 I'm not staying to meet whoever made that snare. Neither should you.",
        "It's loose\u2014 GO, go, don't look back! He's already here, I can FEEL him\u2014 run!",
        "You've freed me and doomed yourself, I'm sorry\u2014 I can't stay, I CAN'T\u2014 forgive me!",
        "Thank you\u2014 oh, you poor fool, you walked right into it same as I did. RUN. Run and don't stop!",
        "Bless you, stranger\u2014 now save yourself! He never wanted me. The snare was for whoever came to help. ...It was for YOU.",
    };

    // --- Tick: freeing checks, despawn and periodic cry for help ---
    @Override
    public void m_8119_() {
        // Super runs first, so vanilla ticking still happens on the client before the early
        // return.
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        // Freed: the flee goal moves it; this counts down and despawns it once
        // clear or timed out, skipping the rest of the tick logic.
        if (freed) {
            // Counted down before the check, so a traveler that never gets clear is removed after
            // at most 600 ticks.
            decFreedFleeTicks();
            // Fled if no player is within 48 blocks, or the nearest one is more
            // than 40 blocks away and can't see it.
            Player nearby = this.m_9236_().m_45930_(this, 48.0);
            // Between 40 and 48 blocks, a player who can still see the traveler keeps it from
            // counting as fled.
            boolean fled = (nearby == null)
                || (this.m_20270_(nearby) > 40.0F && !nearby.m_142582_(this));
            if (fled || getFreedFleeTicks() <= 0) {
                this.m_9236_().m_7605_(this, (byte) 60);
                this.m_146870_();
            }
            // A freed traveler skips the freeing checks, the despawn grace and shouting.
            return;
        }

        // PHYSICAL FREEING: checked every 10 ticks per trap type; springs the
        // trap on the nearest player within 24 blocks.
        if (this.m_9236_().m_46467_() % 10L == 0L && checkPhysicalFreeing()) {
            // If the world check passes but no player is within 24 blocks, nothing springs. The
            // check repeats 10 ticks later.
            Player near = this.m_9236_().m_45930_(this, 24.0);
            if (near instanceof ServerPlayer sl) {
                springTrap(sl);
                return; // it's fleeing now
            }
        }

        // Despawn-if-ignored: a player within 24 blocks keeps at least 1200 ticks of grace.
        if (--despawnGrace <= 0) {
            this.m_146870_();
        }
        // Runs after the decrement, so with a player in range grace falls no lower than 1199 and
        // never reaches 0.
        if (this.m_9236_().m_45930_(this, 24.0) != null) {
            despawnGrace = Math.max(despawnGrace, 1200); // player nearby keeps it
        }
        // The first cry comes 60 ticks after spawn. After that, cries come every 120 to 279 ticks.
        if (--shoutTimer <= 0) {
            shoutTimer = 120 + this.m_217043_().m_188503_(160);
            shoutForHelp();
        }
    }

    /** Periodic help-cries, flavored to the trap (and generic ones too) —
     *  players within 50 blocks get them in chat along with a sound. */
    private int shoutTimer = 60;
    private void shoutForHelp() {
        // Sending chat and packets needs the server level; on the client this does nothing.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;

        // Copied into an ArrayList because List.of is immutable and trap lines are added below.
        List<String> lines = new ArrayList<>(List.of(
            "Help! Somebody \u2014 anybody! Over here!",
            "Please! I'm trapped! Can anyone hear me?!",
            "HELP! He left me here \u2014 HELP!",
            "Is\u2014 is someone there? Please, I'm over here!",
            "Don't leave me! Please, follow my voice!"));
        switch (trap) {
            case MOBS -> {
                lines.add("They're circling me \u2014 HELP, before they close in!");
                lines.add("Get them off! Anyone! I can't hold them back much longer!");
            }
            case LAVA_ISLAND -> {
                lines.add("I'm stranded \u2014 the lava, it's all round me! HELP!");
                lines.add("Please! One slip and I'm gone! Somebody, hurry!");
            }
            case IRON_DOORS -> {
                lines.add("Locked in! Iron doors \u2014 find the switch, PLEASE!");
                lines.add("I hear someone passing! Help me, I'm sealed in here!");
            }
            case CAGE -> {
                lines.add("Caged! He's CAGED me \u2014 somebody, anybody, break the bars!");
                lines.add("Like an animal in here! Please \u2014 bend a bar, get me out!");
            }
            case GENERIC -> lines.add("My leg's caught fast \u2014 I can't get loose! Help!");
            default -> {}
        }
        // The list always has at least 5 lines, so the index is always valid.
        String line = lines.get(this.m_217043_().m_188503_(lines.size()));

        Component msg = Component.m_237113_("<" + getTravelerName() + "> ").m_130940_(ChatFormatting.AQUA)
            .m_7220_(Component.m_237113_(line).m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        boolean heard = false;
        for (ServerPlayer p : sl.m_6907_()) {
            // Squared distance: 2500 is 50 blocks squared, which avoids a square root.
            if (p.m_20280_(this) <= 2500.0) {
                p.m_213846_(msg);
                // Chat alone is easy to miss; a sound from the traveler's
                // position makes the cry audible too.
                p.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_12507_),
                    SoundSource.NEUTRAL, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    0.7F, 1.1F, p.m_217043_().m_188505_()));
                heard = true;
            }
        }
        // A cry someone heard keeps the traveler around a while longer.
        if (heard) despawnGrace = Math.max(despawnGrace, 1800);
    }

    /**
     * Per-trap physical freeing check. True when the world now reflects the
     * traveler being set free. Read every 10 ticks server-side.
     */
    private boolean checkPhysicalFreeing() {
        // Block position at the traveler's feet; all trap checks are relative to it.
        BlockPos p = this.m_20183_();
        return switch (trap) {
            // MOBS: no Monster other than Todd remains within 7 blocks.
            case MOBS -> this.m_9236_().m_6443_(Monster.class,
                this.m_20191_().m_82400_(7.0),
                m -> !(m instanceof ToddFangEntity)).isEmpty();
            case LAVA_ISLAND -> {
                // Freed when a way across exists: a horizontally adjacent tile
                // that is air and not lava, standing on a solid, non-lava block.
                for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                    // Only the four horizontal neighbours at foot level are checked. A path one
                    // block up or down does not count.
                    BlockPos foot = p.m_121945_(d);
                    boolean solidGround = this.m_9236_().m_8055_(foot.m_7495_())
                        .m_60804_(this.m_9236_(), foot.m_7495_())
                        && !this.m_9236_().m_6425_(foot.m_7495_()).m_192917_(net.minecraft.world.level.material.Fluids.f_76195_);
                    boolean freeFoot = this.m_9236_().m_8055_(foot).m_60795_()
                        && !this.m_9236_().m_6425_(foot).m_192917_(net.minecraft.world.level.material.Fluids.f_76195_);
                    // The first direction that qualifies frees the traveler; the order does not
                    // matter.
                    if (solidGround && freeFoot) yield true;
                }
                yield false;
            }
            // IRON_DOORS & CAGE: an adjacent opening at foot or head height.
            case IRON_DOORS, CAGE -> {
                // One open tile in any of the four directions, at foot or head level, frees the
                // traveler.
                for (net.minecraft.core.Direction d : net.minecraft.core.Direction.Plane.HORIZONTAL) {
                    if (passable(p.m_121945_(d)) || passable(p.m_7494_().m_121945_(d))) yield true;
                }
                yield false;
            }
            // GENERIC is never freed by this tick check; only a direct springTrap call frees it.
            case GENERIC -> false; // generic traps have no world check
        };
    }

    /** Is this adjacent tile an open passage? Air, or a door that's open. */
    private boolean passable(BlockPos q) {
        net.minecraft.world.level.block.state.BlockState st = this.m_9236_().m_8055_(q);
        if (st.m_60795_()) return true;
        // Only door blocks with that property set count as open. Any other non-air block counts as
        // closed.
        return st.m_60734_() instanceof net.minecraft.world.level.block.DoorBlock
            && st.m_61143_(net.minecraft.world.level.block.state.properties.BlockStateProperties.f_61446_);
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Server-side dialogue state is keyed by entity id and cleared here before removal, so no
        // open conversation keeps a removed traveler.
        if (!this.m_9236_().f_46443_) TravelerDialogue.clearFor(this.m_19879_());
        super.m_142687_(reason);
    }

    @Override
        public boolean m_6469_(DamageSource source, float amount) {
            return super.m_6469_(source, amount);
        }

    @Override
    public boolean m_6785_(double dist) { return false; }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        // These keys must match the ones read in m_7378_.
        super.m_7380_(tag);
        tag.m_128405_("Skin", getSkinId());
        tag.m_128359_("TravName", getTravelerName());
        // Stored by name, so renaming a Trap constant makes old saves load as GENERIC.
        tag.m_128359_("Trap", trap.name());
        tag.m_128405_("Grace", despawnGrace);
        tag.m_128379_("Freed", freed);
        tag.m_128405_("FleeTicks", freedFleeTicks);
    }
    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(DATA_SKIN, tag.m_128451_("Skin"));
        // An empty name falls back to "Traveler". Going through the setter also refreshes the
        // visible name.
        this.setTravelerName(tag.m_128461_("TravName").isEmpty() ? "Traveler" : tag.m_128461_("TravName"));
        // An empty or unknown trap name makes valueOf throw, and the traveler falls back to
        // GENERIC.
        try { trap = Trap.valueOf(tag.m_128461_("Trap")); } catch (Exception e) { trap = Trap.GENERIC; }
        // Without a saved "Grace", the traveler keeps its initial 9600.
        if (tag.m_128441_("Grace")) despawnGrace = tag.m_128451_("Grace");
        if (tag.m_128471_("Freed")) {
            setFreed(true);
            if (tag.m_128441_("FleeTicks")) freedFleeTicks = tag.m_128451_("FleeTicks");
        }
    }
}
