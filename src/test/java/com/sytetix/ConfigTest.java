/*
 * Checks configuration loading: which split files are written for the installed mods, one-time
 * migration of old files with backups, rejection of invalid values, and the raising of attribute
 * caps when the server starts. freshConfig() records Settings.INSTANCE as JSON and each
 * RangedAttribute's maximum, then moves the real config directory aside so that every test starts
 * with none. restore() deletes what the test wrote, moves the directory back, resets the caps,
 * reloads with the starting mod list and compares the JSON, so leaked settings make restore()
 * fail. Game.mods() sets which mods count as installed before each Settings.load().
 */
package com.sytetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.sytetix.leveling.Settings;
import com.sytetix.leveling.SytetixLeveling;
import com.sytetix.leveling.extension.NewAttributes;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** J2 (split configuration) and J3 (attribute limits), each test in a fresh config directory. */
class ConfigTest {
    private static final Path CONFIG = Path.of("config"), SAVED = Path.of("config-saved");
    private static final String PLAYER = "sytetix_progressive_player", MOBS = "sytetix_progressive_mobs";
    /**
     * An old dimension entry whose minimum level is 1. The migration test expects it to be raised
     * unless the file is marked as migrated.
     */
    private static final String NETHER = "[dimensions.\"minecraft:the_nether\"]\nminimumLevel = 1\nlevelMultiplier = 2.0\nfixedLevel = 0\nlevelOffset = 0\n";
    /**
     * Every ranged attribute's maximum from before the test. The cap test changes some of them.
     */
    private final Map<RangedAttribute, Double> caps = new HashMap<>();
    private String settings;

    @BeforeEach
    void freshConfig() throws Exception {
        Game.server(); // the game has started
        settings = new Gson().toJson(Settings.INSTANCE);
        for (Attribute a : BuiltInRegistries.ATTRIBUTE) if (a instanceof RangedAttribute r) caps.put(r, r.maxValue);
        // Files.move throws if config-saved already exists, so none may be left over from an
        // earlier run.
        Files.move(CONFIG, SAVED);
    }

    @AfterEach
    void restore() throws Exception {
        // Reverse order deletes files before the directories that hold them.
        try (Stream<Path> files = Files.walk(CONFIG)) { files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete()); }
        Files.move(SAVED, CONFIG);
        caps.forEach((r, cap) -> r.maxValue = cap);
        Game.mods(Game.OTHER_MODS.toArray(String[]::new)); // as at the start
        assertTrue(Settings.load());
        Game.mods(Game.DEFAULT_MODS);
        // The reloaded settings must match the JSON snapshot exactly.
        assertEquals(settings, new Gson().toJson(Settings.INSTANCE));
    }

    @Test
    void splitFilesFollowTheInstalledModsAndEditsApplyAtTheNextStart() throws Exception {
        // With no optional mods, only the attributes file is written.
        Game.mods();
        assertTrue(Settings.load());
        List<String> lines = Files.readAllLines(file("sytetix_attributes/attributes.toml"));
        assertEquals("# Sytetix Leveling: attributes", lines.get(0));
        assertEquals(9, lines.stream().filter(l -> l.contains(" = ")).count());
        // Nine settings, each with its own comment line, plus two more comment lines, one of them
        // the header.
        assertEquals(2 + 9, lines.stream().filter(l -> l.startsWith("# ")).count());
        assertFalse(Files.exists(file(PLAYER)) || Files.exists(file(MOBS)));

        Game.mods(PLAYER, MOBS);
        assertTrue(Settings.load());
        for (String f : List.of("player", "player-stats", "items", "level-bonuses", "client")) assertTrue(Files.exists(file(PLAYER + "/" + f + ".toml")), f);
        for (String f : List.of("mob-abilities", "locations", "mobs", "bosses", "rewards", "mob-attributes")) assertTrue(Files.exists(file(MOBS + "/" + f + ".toml")), f);

        // Only the health limit is edited. It applies at the next load, and commonSetup() then
        // uses it.
        write("sytetix_attributes/attributes.toml", read("sytetix_attributes/attributes.toml").replaceAll("healthAttributeLimit = .*", "healthAttributeLimit = 5000.0"));
        assertTrue(Settings.load());
        Launcher.commonSetup();
        var player = Game.player();
        Game.base(player, Attributes.MAX_HEALTH, 6000);
        // A base of 6000 is held to the 5000 limit.
        assertEquals(5000.0, player.getAttributeValue(Attributes.MAX_HEALTH));
    }

    @Test
    void oldFilesAreCompletedAndMigratedOnce() throws Exception {
        Game.mods(PLAYER, MOBS);
        String stats = stat("bow", "Bow", "ADD_VALUE") + stat("vitality", "Vitality", "ADD_VALUE");
        // An old attributes file with a single key. Loading fills in the missing keys and keeps
        // the old text in a backup.
        write("sytetix_attributes/attributes.toml", "pvpArrowDamageMultiplier = 2.0\n");
        write(PLAYER + "/player-stats.toml", stats);
        write(MOBS + "/locations.toml", NETHER);
        write(MOBS + "/mobs.toml", "damageBonusAtReference = 100\n");
        write(PLAYER + "/level-bonuses.toml", bonusTable(1));
        assertTrue(Settings.load());
        Settings s = Settings.INSTANCE;
        assertEquals(2.0, s.pvpArrowDamageMultiplier);
        assertTrue(read("sytetix_attributes/attributes.toml").contains("healthAttributeLimit = "));
        assertEquals("pvpArrowDamageMultiplier = 2.0\n", read("sytetix_attributes/attributes.toml.pre-0.4.0.bak"));
        // The bow stat is renamed Archery, and Recovery is added.
        assertEquals(List.of("Archery", "Vitality", "Recovery"), s.stats.stream().map(stat -> stat.name).toList());
        var health = s.stats.get(1).effects.get(0);
        // The vitality health effect becomes a 0.1 total multiplier capped at 10, replacing the 3
        // added per point.
        assertEquals(List.of("ADD_MULTIPLIED_TOTAL", 0.1, 10.0), List.of(health.operation, health.amount, health.maximumBonus));
        assertEquals(50, s.dimensions.get("minecraft:the_nether").minimumLevel);
        // The old 100 becomes 32, and an unedited 0.3.0 bonus table is replaced by the current
        // defaults and backed up.
        assertEquals(32.0, s.damageBonusAtReference);
        assertEquals(new Gson().toJson(new Settings().levelBonuses), new Gson().toJson(s.levelBonuses));
        assertEquals(bonusTable(1), read(PLAYER + "/level-bonuses-0.3.0.toml.bak"));

        // Files marked as migrated, and an edited bonus table, are kept as they are.
        write(PLAYER + "/player-stats.toml", "recoveryDefaultsVersion = 1\n" + stats);
        // The version marker of 1 on each file stops its migration from running again.
        write(MOBS + "/locations.toml", "dimensionMinimumDefaultsVersion = 1\n" + NETHER);
        // A health bonus of 2 makes the table differ from the old defaults, so it is kept.
        write(PLAYER + "/level-bonuses.toml", bonusTable(2));
        assertTrue(Settings.load());
        s = Settings.INSTANCE;
        assertEquals(List.of("Archery", "Vitality"), s.stats.stream().map(stat -> stat.name).toList());
        assertEquals("ADD_VALUE", s.stats.get(1).effects.get(0).operation);
        assertEquals(1, s.dimensions.get("minecraft:the_nether").minimumLevel);
        assertEquals(2.0, s.levelBonuses.get(0).effects.get(0).amount);
    }

    @Test
    void invalidValuesKeepTheLastValidSettings() throws Exception {
        Game.mods(PLAYER, MOBS);
        write(MOBS + "/mobs.toml", "blocksPerLevel = 25.0\n");
        assertTrue(Settings.load());
        Settings valid = Settings.INSTANCE;
        assertEquals(25.0, valid.blocksPerLevel);
        // A blocksPerLevel of 0 is rejected. load() returns false and the last valid instance
        // stays.
        write(MOBS + "/mobs.toml", "blocksPerLevel = 0\n");
        assertFalse(Settings.load());
        assertSame(valid, Settings.INSTANCE);

        // The valid value is put back so that the next failure can only come from the stat.
        write(MOBS + "/mobs.toml", "blocksPerLevel = 25.0\n");
        // MULTIPLY is not an accepted operation for a stat effect.
        write(PLAYER + "/player-stats.toml", stat("vitality", "Vitality", "MULTIPLY"));
        var log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        boolean loaded = Settings.load();
        // System.err is restored right after the load, before any assertion.
        System.setErr(err);
        assertFalse(loaded);
        assertTrue(log.toString().contains("Invalid stat effect"), log.toString());
        assertSame(valid, Settings.INSTANCE);
    }

    @Test
    void serverStartRaisesTheCapsOfEligibleAttributes() throws Exception {
        RangedAttribute arrowDamage = (RangedAttribute) SytetixLeveling.ARROW_DAMAGE.value();
        // The maximum is lowered back to 1000 so that the raise on server start can be seen.
        arrowDamage.maxValue = 1000; // as registered, before the first server start
        // With no limits file, the start writes one and raises eligible caps to 1e6.
        startServer(null);
        assertTrue(Files.exists(file("sytetix_attributes/attribute-limits.toml")));
        assertEquals(1e6, arrowDamage.getMaxValue());
        var player = Game.player();
        Game.base(player, SytetixLeveling.ARROW_DAMAGE, 5000);
        assertEquals(5000.0, player.getAttributeValue(SytetixLeveling.ARROW_DAMAGE));

        // physical_pierce_resistance matches the unsafe pattern ("resist").
        startServer("maximum = 2000000.0\nexclude = [\"sytetix_attributes:magic_pierce\"]\n");
        assertEquals(List.of(2e6, 1e6, 1e6), Stream.of(NewAttributes.PHYSICAL_PIERCE, NewAttributes.MAGIC_PIERCE, NewAttributes.PHYSICAL_RESIST)
                .map(a -> ((RangedAttribute) a.value()).getMaxValue()).toList());

        arrowDamage.maxValue = 1000;
        // With limits disabled, the lowered cap of 1000 is left as it is.
        startServer("enabled = false\n");
        assertEquals(1000.0, arrowDamage.getMaxValue());
    }

    /** Writes the limits file (none for null) and starts the server again. */
    private static void startServer(String limits) throws Exception {
        if (limits != null) write("sytetix_attributes/attribute-limits.toml", limits);
        // Posts the started event straight onto the bus so that the limits are applied again
        // without restarting the server.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(Game.server()));
    }

    private static String stat(String id, String name, String operation) {
        // One stat whose single effect adds 3 to max health per point, up to 300.
        return "[[stats]]\nid = \"" + id + "\"\nname = \"" + name + "\"\ndescription = \"\"\n[[stats.effects]]\nattribute = \"minecraft:generic.max_health\"\noperation = \""
                + operation + "\"\namount = 3.0\nmaximumBonus = 300.0\nunit = \"HP\"\n";
    }

    /** The 0.3.0 default table (health, armor, damage on levels 1, 4, 7, ...), health bonus as given. */
    private static String bonusTable(double health) {
        StringBuilder text = new StringBuilder("enabled = true\nmaximumLevel = 300\n");
        String[] attributes = {"max_health", "armor", "attack_damage"};
        double[] amounts = {health, 0.1, 0.02};
        // Three hundred levels in all. Only levels 1, 4, 7 and so on (i % 3 == 0) carry an effect,
        // cycling through the attributes by i / 3 % 3. For example, level 1 gets max_health, level
        // 4 armor, level 7 attack_damage and level 10 max_health again.
        for (int i = 0; i < 300; i++) {
            text.append("[[levels]]\nlevel = ").append(i + 1).append('\n');
            if (i % 3 != 0) text.append("effects = []\n");
            else text.append("[[levels.effects]]\nattribute = \"minecraft:generic.").append(attributes[i / 3 % 3])
                    .append("\"\noperation = \"ADD_VALUE\"\namount = ").append(amounts[i / 3 % 3]).append('\n');
        }
        return text.toString();
    }

    private static Path file(String name) { return CONFIG.resolve(name); }

    private static String read(String name) throws Exception { return Files.readString(file(name)); }

    private static void write(String name, String text) throws Exception {
        // The parent directory is created first because each test starts with no config directory.
        Files.createDirectories(file(name).getParent());
        Files.writeString(file(name), text);
    }
}
