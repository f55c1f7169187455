// Stand-in for the host (Forge's mod loader and a server with one player): the host example that
// starts the mod the way Forge does and lets a player play it. Tests boot through it too.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    /** The loot tables the server loads at start (the mod's handler sees each). */
    private static final String[] LOOT_TABLES = {
        "chests/simple_dungeon", "chests/abandoned_mineshaft", "chests/village/village_weaponsmith", "entities/zombie"
    };
    /** The verbs a player types besides /commands. */
    static final String VERBS = "wait N, tp X Y Z, face X Y Z, look, give ITEM [N], use [X Y Z], release, interact, attack,"
            + " place X Y Z BLOCK, break X Y Z, put X Y Z, contents X Y Z, sneak, stand, sleep, wake, time T";
    private static final Map<Object, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    private static CommandDispatcher<CommandSourceStack> clientCommands;

    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    private final MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();

    /**
     * Loads the mod (once per JVM, as Forge does), starts a server in the world folder with the entities
     * saved there and lets Steve join with his saved data.
     */
    public Host(Path worldDir) {
        loadMod();
        server = new MinecraftServer(worldDir);
        level = server.m_129880_(Level.f_46428_);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        // Only these four tables are loaded here, and each starts as an empty LootTable before its
        // event is posted, while the real server loads every table its data packs define, with
        // their pools and entries.
        for (String id : LOOT_TABLES) {
            LootTable table = new LootTable();
            ResourceLocation name = new ResourceLocation(id);
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(name, table));
            server.lootTables().put(name, table);
        }
        loadEntities();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes()), "Steve"));
        CompoundTag saved = read(playerFile());
        if (saved != null) player.load(saved);
        server.addPlayer(player);
    }

    /**
     * Finds the mod the way Forge does (classes under a root holding META-INF/mods.toml, annotated
     * {@code @Mod} or {@code @Mod.EventBusSubscriber}), constructs it and runs the loading events.
     */
    public static synchronized void loadMod() {
        if (clientCommands != null) return;
        try {
            Objects.requireNonNull(Blocks.f_50016_);
            Objects.requireNonNull(Items.f_41852_);
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            List<Class<?>> classes = modClasses();
            for (Class<?> c : classes) if (c.isAnnotationPresent(Mod.class)) c.getDeclaredConstructor().newInstance();
            // Client subscribers too, as in single player.
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s != null) s.bus().bus().get().register(c);
            }
            // One RegisterEvent is posted for all registries, so each DeferredRegister fills all
            // its entries on this single post; Forge posts the event once per registry.
            modBus.post(new RegisterEvent());
            modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.suppliers()));
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            modBus.post(setup);
            setup.runEnqueuedWork();
            EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
            modBus.post(renderers);
            RENDERERS.putAll(renderers.createRenderers(new EntityRendererProvider.Context()));
            RegisterClientCommandsEvent commands = new RegisterClientCommandsEvent();
            // Client commands are gathered only once per JVM here, while the Forge client posts
            // this event each time it receives a server's command tree.
            MinecraftForge.EVENT_BUS.post(commands);
            clientCommands = commands.getDispatcher();
        } catch (Exception e) {
            throw new IllegalStateException("the mod failed to load", e);
        }
    }

    private static List<Class<?>> modClasses() throws Exception {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader loader = Host.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                    out.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return out;
    }

    /** One line of the player's input, then one server tick. */
    public void type(String line) {
        String[] w = line.strip().split("\\s+");
        try {
            if (w[0].startsWith("/")) command(line.strip().substring(1));
            else switch (w[0]) {
                case "" -> { }
                case "wait" -> { for (int i = 1; i < Integer.parseInt(w[1]); i++) tick(); }
                case "tp" -> player.m_6021_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                case "look" -> look();
                case "give" -> {
                    Item item = BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(w[1]));
                    if (item == null) say("no item " + w[1]);
                    else player.m_150109_().m_36054_(new ItemStack(item, w.length > 2 ? Integer.parseInt(w[2]) : 1));
                }
                case "use" -> say("use: " + (w.length > 3 ? player.useOn(pos(w)) : player.useItem(InteractionHand.MAIN_HAND)));
                case "release" -> player.releaseUsingItem();
                case "face" -> face(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                case "sneak" -> player.m_20260_(true);
                case "stand" -> player.m_20260_(false);
                case "interact" -> { Entity mob = nearestLiving(); if (mob != null) player.m_36157_(mob, InteractionHand.MAIN_HAND); }
                case "attack" -> { Entity mob = nearestLiving(); if (mob != null) player.m_5706_(mob); }
                case "put" -> put(pos(w));
                case "contents" -> contents(pos(w));
                case "place" -> {
                    Block block = BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation(w[4]));
                    if (block == null) say("no block " + w[4]);
                    else player.placeBlock(pos(w), block.m_49966_());
                }
                case "break" -> player.breakBlock(pos(w));
                case "sleep" -> sleep();
                case "wake" -> player.stopSleepInBed();
                case "time" -> level.m_8615_(Long.parseLong(w[1]));
                default -> say("unknown: " + w[0] + " (" + VERBS + ", /command)");
            }
        } catch (RuntimeException e) {
            say("could not do '" + line.strip() + "': " + e);
        }
        tick();
    }

    /** Client commands first, as the client does; the rest goes to the server. */
    private void command(String cmd) {
        String first = cmd.split(" ", 2)[0];
        boolean client = clientCommands.getRoot().getChildren().stream().anyMatch(n -> n.getName().equals(first));
        Commands.perform(client ? clientCommands : server.m_129892_().m_82094_(), player.m_20203_(), cmd);
    }

    /** One server tick; the mod's mobs in view are then passed to their renderers, as a frame. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        server.tickServer();
        for (Entity e : level.m_45976_(Entity.class, player.m_20191_().m_82400_(64))) {
            EntityRenderer r = RENDERERS.get(e.m_6095_());
            // Each entity is drawn once per tick with partial tick 1.0, a fixed light value and a
            // fresh PoseStack, while the client draws every frame with that frame's partial tick
            // and the light at the entity.
            if (r != null) r.m_7392_(e, e.m_146908_(), 1.0F, new PoseStack(), buffers, 0xF000F0);
        }
        buffers.endBatch();
    }

    /** The renderer the mod registered for an entity's type (null if none), as the client keeps it. */
    public static EntityRenderer<?> rendererOf(Entity e) {
        return RENDERERS.get(e.m_6095_());
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        // Then the server saves the level's entities and the player, and unloads the level: every
        // entity, the player too, goes with it.
        saveEntities();
        write(player.save(new CompoundTag()), playerFile());
        for (Entity e : level.allEntities()) e.m_146870_();
    }

    /** Each entity of the level whose type is registered, the player apart: its type id and what it saves. */
    private void saveEntities() {
        ListTag entities = new ListTag();
        for (Entity e : level.allEntities()) {
            ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.m_7981_(e.m_6095_());
            if (e instanceof Player || type == null) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("id", type.toString());
            entities.add(e.save(tag));
        }
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("Entities", entities);
        // All saved entities go to one entities.dat file in the world folder, rewritten at each
        // stop and read back by loadEntities, while the real server stores entities in region
        // files by chunk.
        write(saved, worldFile("entities.dat"));
    }

    /** The entities saved at the last stop: each is made from its type, loaded and added to the level. */
    private void loadEntities() {
        CompoundTag saved = read(worldFile("entities.dat"));
        ListTag list = saved == null ? new ListTag() : saved.m_128437_("Entities", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_7745_(new ResourceLocation(tag.m_128461_("id")));
            Entity e = type == null ? null : type.m_20615_(level);
            if (e == null) continue;
            e.load(tag);
            level.m_7967_(e);
        }
    }

    private File worldFile(String name) {
        return server.m_129843_(LevelResource.f_78182_).resolve(name).toFile();
    }

    private File playerFile() {
        return worldFile("playerdata/" + player.m_20148_() + ".dat");
    }

    private static CompoundTag read(File file) {
        try { return NbtIo.m_128937_(file); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    private static void write(CompoundTag tag, File file) {
        try { NbtIo.m_128944_(tag, file); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * The player (with his effects), then the entities within 32 blocks: type, name (a dropped item's
     * id and count), position, health, and for the mod's mobs their states.
     */
    private void look() {
        StringBuilder you = new StringBuilder(String.format("you at %.1f %.1f %.1f, health %.1f, food %d", player.m_20185_(),
                player.m_20186_(), player.m_20189_(), player.m_21223_(), player.m_36324_().m_38702_()));
        for (Map.Entry<ResourceKey<MobEffect>, MobEffect> effect : BuiltInRegistries.MOB_EFFECT.m_6579_()) {
            MobEffectInstance on = player.m_21124_(effect.getValue());
            if (on != null) you.append(", ").append(effect.getKey().m_135782_()).append(" level ").append(on.m_19564_() + 1);
        }
        say(you.toString());
        for (Entity e : level.m_45976_(Entity.class, player.m_20191_().m_82400_(32))) {
            if (e == player) continue;
            ResourceLocation type = BuiltInRegistries.ENTITY_TYPE.m_7981_(e.m_6095_());
            String name = e instanceof ItemEntity drop ? drop.m_32055_().m_41720_().id() + " x" + drop.m_32055_().m_41613_()
                    : "\"" + e.m_7755_().getString() + "\"";
            StringBuilder b = new StringBuilder(String.format("%s %s at %.1f %.1f %.1f", type, name,
                    e.m_20185_(), e.m_20186_(), e.m_20189_()));
            if (e instanceof LivingEntity le) b.append(String.format(", health %.1f/%.1f", le.m_21223_(), le.m_21233_()));
            if (e instanceof TamableAnimal t && t.m_21824_()) b.append(", tame");
            if (!"minecraft".equals(type.m_135827_())) {
                Method[] methods = e.getClass().getDeclaredMethods();
                Arrays.sort(methods, Comparator.comparing(Method::getName));
                for (Method m : methods) {
                    if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())
                            && m.getParameterCount() == 0 && m.getReturnType().isEnum()) {
                        try { b.append(", ").append(m.getName()).append(' ').append(m.invoke(e)); }
                        catch (ReflectiveOperationException ignored) { }
                    }
                }
            }
            say(b.toString());
        }
    }

    /** Turns the player to look at (x, y, z) from his eyes: yaw, head and pitch. */
    private void face(double x, double y, double z) {
        double dx = x - player.m_20185_(), dy = y - player.m_20188_(), dz = z - player.m_20189_();
        player.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        player.f_20885_ = player.m_146908_();
    }

    /** The nearest living entity within reach (6 blocks). */
    private Entity nearestLiving() {
        Entity best = null;
        for (LivingEntity e : level.m_45976_(LivingEntity.class, player.m_20191_().m_82400_(6))) {
            if (e != player && e.m_6084_() && (best == null || player.m_20280_(e) < player.m_20280_(best))) best = e;
        }
        if (best == null) say("nothing living within reach");
        return best;
    }

    /** The held stack goes into the container at pos: onto matching stacks first, then into an empty slot. */
    private void put(BlockPos pos) {
        Container box = container(pos);
        if (box == null) return;
        ItemStack held = player.m_21205_();
        for (int i = 0; i < box.m_6643_() && !held.m_41619_(); i++) {
            ItemStack in = box.m_8020_(i);
            if (in.m_41619_() || !ItemStack.m_150942_(in, held)) continue;
            int n = Math.min(held.m_41613_(), in.m_41741_() - in.m_41613_());
            in.m_41764_(in.m_41613_() + n);
            held.m_41774_(n);
            box.m_6836_(i, in);
        }
        for (int i = 0; i < box.m_6643_() && !held.m_41619_(); i++) {
            if (!box.m_8020_(i).m_41619_()) continue;
            box.m_6836_(i, held.m_41777_());
            held.m_41764_(0);
        }
        contents(pos);
    }

    /** What the container at pos holds, slot by slot. */
    private void contents(BlockPos pos) {
        Container box = container(pos);
        if (box == null) return;
        StringBuilder b = new StringBuilder("container at " + at(pos) + ":");
        for (int i = 0; i < box.m_6643_(); i++) {
            ItemStack s = box.m_8020_(i);
            if (!s.m_41619_()) b.append(" [").append(i).append("] ").append(s.m_41613_()).append(' ').append(s.m_41720_().id());
        }
        say(b.toString());
    }

    private Container container(BlockPos pos) {
        if (level.m_7702_(pos) instanceof Container box) return box;
        say("no container at " + at(pos));
        return null;
    }

    private void sleep() {
        BlockPos at = player.m_20183_();
        // Unlike the game, where the player uses a bed block, this takes the first bed found from
        // -3 to 3 across, -1 to 1 up and -3 to 3 along around at, with no click on it.
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-3, -1, -3), at.m_7918_(3, 1, 3))) {
            if (level.m_8055_(p).m_60734_() instanceof BedBlock) { player.startSleepInBed(p.m_7949_()); return; }
        }
        say("no bed within reach");
    }

    private static BlockPos pos(String[] w) {
        return new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
    }

    private static String at(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    private static void say(String text) {
        System.out.println("[host] " + text);
    }
}
