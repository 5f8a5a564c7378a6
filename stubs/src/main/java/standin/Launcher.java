// Stand-in for the NeoForge loader and the game's start: reads the mod list, constructs the mods,
// registers their event subscribers, posts the mod-bus events, loads data and language, and starts
// the server (and, on the client, the game client). It prints what it did.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    public static final List<Object> MODS = new ArrayList<>();
    public static MinecraftServer server;
    private static final List<String> resources = new ArrayList<>();

    /** Usage: client|server [other mod ids installed beside this project's mods]. */
    public static void main(String[] args) {
        Dist dist = args.length > 0 && args[0].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
        start(dist, Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        stop();
    }

    public static void start(Dist dist, Collection<String> otherMods) {
        try {
            List<String> mixinPackages = readModFiles();
            ModList.get().ids().addAll(otherMods);
            System.out.println("[standin] mods: " + ModList.get().ids());
            List<Class<?>> classes = new ArrayList<>();
            for (String name : resources) {
                String className = name.endsWith(".class") ? name.substring(0, name.length() - 6).replace('/', '.') : null;
                if (className == null || className.endsWith("module-info") || className.startsWith("standin.")
                        || mixinPackages.stream().anyMatch(p -> className.startsWith(p + "."))) continue;
                // This stub loads every other class file of the mod files, uninitialised, to read
                // its annotations; NeoForge's loader finds @Mod and @EventBusSubscriber by
                // scanning class files without loading them.
                classes.add(Class.forName(className, false, Launcher.class.getClassLoader()));
            }
            constructMods(classes, dist);
            registerSubscribers(classes, dist);
            for (IEventBus bus : MOD_BUSES.values()) bus.post(new RegisterEvent());
            for (IEventBus bus : MOD_BUSES.values()) bus.post(new RegisterPayloadHandlersEvent());
            for (IEventBus bus : MOD_BUSES.values()) bus.post(new EntityAttributeModificationEvent());
            commonSetup();
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            if (dist == Dist.CLIENT) for (IEventBus bus : MOD_BUSES.values()) bus.post(keys);
            System.out.println("[standin] attributes registered: " + BuiltInRegistries.ATTRIBUTE.holders().map(h -> h.key().location().toString())
                    .filter(id -> !id.startsWith("minecraft:")).toList());
            Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE);
            DamageTypes.bootstrap(damageTypes);
            for (String name : resources) {
                String[] parts = name.split("/");
                // Only files directly under data/<namespace>/damage_type/ are read, and only their
                // message_id and exhaustion; the game also loads damage types from subfolders and
                // reads scaling, effects and death message type.
                if (parts.length == 4 && parts[0].equals("data") && parts[2].equals("damage_type") && parts[3].endsWith(".json")) {
                    JsonObject json = read(name, JsonObject.class);
                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].replace(".json", ""));
                    damageTypes.register(id, new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
                    System.out.println("[standin] damage type " + id);
                } else if (parts.length == 4 && parts[0].equals("assets") && parts[3].equals("en_us.json")) {
                    Map<String, String> translations = read(name, Map.class);
                    Language.getInstance().putAll(translations);
                }
            }
            server = new MinecraftServer(new RegistryAccess(damageTypes));
            NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
            System.out.println("[standin] server started");
            if (dist == Dist.CLIENT) {
                new Minecraft(server).options.keyMappings.addAll(keys.getKeyMappings());
                server.getPlayerList().placeNewPlayer(new ServerPlayer(server, server.overworld()));
                System.out.println("[standin] client started with its integrated server");
            }
            System.out.println("[standin] mixins applied to: " + Agent.MIXED);
            try (Stream<Path> files = Files.walk(FMLPaths.CONFIGDIR.get())) {
                files.filter(Files::isRegularFile).forEach(file -> System.out.println("[standin] config file " + FMLPaths.GAMEDIR.get().relativize(file)));
            }
        } catch (ReflectiveOperationException | IOException exception) {
            throw new IllegalStateException("The stand-in game could not start", exception);
        }
    }

    /** Posts FMLCommonSetupEvent on every mod bus and runs the queued work, as at start. */
    public static void commonSetup() {
        // Each bus gets the event in turn on this thread, and its queued work runs at once;
        // NeoForge dispatches this event to mods in parallel and runs enqueued work afterwards on
        // the main thread.
        for (IEventBus bus : MOD_BUSES.values()) bus.post(new FMLCommonSetupEvent()).runQueuedWork();
    }

    public static void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        System.out.println("[standin] server stopped");
    }

    private static <T> T read(String name, Class<T> type) throws IOException {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name)) {
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
        }
    }

    /** Reads every mod file on the class path: its mod ids, its mixin packages and the files beside it. */
    private static List<String> readModFiles() throws IOException {
        List<String> mixinPackages = new ArrayList<>();
        for (URL url : java.util.Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            Config toml;
            try (InputStream in = url.openStream()) {
                toml = new TomlParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            for (Config mod : toml.<List<Config>>getOrElse("mods", List.of())) ModList.get().ids().add(mod.get("modId"));
            for (Config mixin : toml.<List<Config>>getOrElse("mixins", List.of())) {
                JsonObject config = read(mixin.get("config"), JsonObject.class);
                mixinPackages.add(config.get("package").getAsString());
            }
            listFiles(url);
        }
        return mixinPackages;
    }

    private static void listFiles(URL toml) throws IOException {
        if (toml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                jar.stream().filter(e -> !e.isDirectory()).forEach(e -> resources.add(e.getName()));
            }
            return;
        }
        try {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).forEach(file -> resources.add(root.relativize(file).toString().replace('\\', '/')));
            }
        } catch (java.net.URISyntaxException exception) {
            throw new IOException(exception);
        }
    }

    private static boolean onDist(Dist[] dists, Dist dist) { return Arrays.asList(dists).contains(dist); }

    private static IEventBus modBus(String modId) { return MOD_BUSES.computeIfAbsent(modId, id -> BusBuilder.builder().build()); }

    /** Common mod classes first, then those for one side, each given its mod's bus. */
    private static void constructMods(List<Class<?>> classes, Dist dist) throws ReflectiveOperationException {
        for (boolean sided : new boolean[] {false, true}) {
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod == null || !ModList.get().isLoaded(mod.value()) || !onDist(mod.dist(), dist) || (mod.dist().length == 1) != sided) continue;
                IEventBus bus = modBus(mod.value());
                Object instance;
                try {
                    // Only a constructor taking just the bus, or one taking nothing, is tried;
                    // NeoForge's loader also accepts constructors taking the ModContainer or the
                    // Dist, in any order.
                    instance = type.getConstructor(IEventBus.class).newInstance(bus);
                } catch (NoSuchMethodException exception) {
                    instance = type.getConstructor().newInstance();
                }
                MODS.add(instance);
                System.out.println("[standin] constructed " + type.getName() + " for " + mod.value());
            }
        }
    }

    private static void registerSubscribers(List<Class<?>> classes, Dist dist) {
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !ModList.get().isLoaded(subscriber.modid()) || !onDist(subscriber.value(), dist)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus(subscriber.modid()) : NeoForge.EVENT_BUS).register(type);
            System.out.println("[standin] registered " + type.getName() + " on the " + subscriber.bus().name().toLowerCase() + " bus");
        }
    }

    private Launcher() {}
}
