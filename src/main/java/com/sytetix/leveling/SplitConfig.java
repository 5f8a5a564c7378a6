/*
 * Splits one settings object into several TOML files, one set per installed module, and reads them
 * back into a new settings object. load serializes the given defaults into a Gson tree. For each
 * group in GROUPS it writes a defaults file if none exists, parses it with the night-config TOML
 * parser, converts it with toJson, applies in-place migrations, fills missing keys from the
 * defaults and copies the group's keys back over the tree. A player-module file of automatic level
 * bonuses goes through a similar path under different key names, and Gson finally turns the merged
 * tree into the returned Settings. writeObject and comment produce the text of the group files and
 * the bonus file, so these share one layout.
 */
package com.sytetix.leveling;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.ModList;

/**
 * Holds only static members; the shared state is the GROUPS table, which load reads in insertion
 * order.
 */
public final class SplitConfig {
    /**
     * Pretty printing affects only string output; the tree conversions ignore it, and quote
     * serializes a single string, so its result stays on one line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Module folders are created beside the main settings file, so Settings.PATH must have a
     * parent directory for the resolve calls below to work.
     */
    public static final Path DIRECTORY = Settings.PATH.getParent();
    /**
     * This is the same folder load uses for the player, player-stats and items groups, so
     * level-bonuses.toml and client.toml sit beside those files.
     */
    public static Path playerDirectory() { return DIRECTORY.resolve("sytetix_progressive_player"); }
    /**
     * This is the same folder load uses for every group except player, player-stats, items and
     * attributes.
     */
    public static Path mobsDirectory() { return DIRECTORY.resolve("sytetix_progressive_mobs"); }

    // Settings fields written to each split file, keyed by file name.
    private static final Map<String, List<String>> GROUPS = new LinkedHashMap<>();
    static {
        // Each listed name must equal a key Gson produces when serializing Settings; a name it
        // lacks makes json.get return null in the default and fill steps.
        GROUPS.put("attributes", List.of("pvpCurrentHpDamageMultiplier", "pvpArrowDamageMultiplier", "pvpCriticalDamageMultiplier", "pvpLifeStealMultiplier", "healthAttributeLimit", "damageAttributeLimit", "armorAttributeLimit", "toughnessAttributeLimit", "attackSpeedAttributeLimit"));
        GROUPS.put("mob-abilities", List.of("knockbackStartLevel", "knockbackImmuneLevel", "maximumKnockbackResistance",
                "teleportEnabled", "teleportReferenceLevel", "teleportCooldownSeconds", "teleportGuaranteedHits", "teleportMaximumChance", "teleportMinimumDistance", "teleportMaximumDistance",
                "teleportExcludedEntities"));
        GROUPS.put("items", List.of("rebirthCrystalEnabled", "ascensionCrystalsEnabled", "rebirthCooldownSeconds", "ascensionCooldownSeconds"));
        // dimensions maps dimension ids to rule objects, as the nether migration reads it, so it
        // is written as nested tables such as dimensions."minecraft:the_nether", since key()
        // quotes the colon.
        GROUPS.put("locations", List.of("dimensions", "structures"));
        GROUPS.put("mobs", List.of("mobLevelSpread", "blocksPerLevel", "maximumMobLevel",
                "strengthReferenceLevel", "healthBonusAtReference", "damageBonusAtReference", "speedCapLevel", "maximumSpeedBonus", "scalePassiveMobs",
                "excludedEntities", "dimensionOrigins", "dimensionLevelMultipliers", "sunlightDamageEnabled", "sunlightMaxHpPerSecond", "sunlightExemptBosses", "sunlightEntities"));
        GROUPS.put("bosses", List.of("minimumBossLevel", "enableBossDamageCap", "bossCapAtLevelOne", "bossCapMinimum", "bossCapMinimumLevel", "additionalBosses", "excludedBosses", "bossCapOverrides"));
        GROUPS.put("rewards", List.of("bossDpMultiplier", "includePetKills", "maximumLevelGap",
                "maximumGapRewardAdjustment", "minecraftXpBonusPerLevel", "maximumBonusXpPerMob"));
        GROUPS.put("player", List.of("dpRequiredPerCurrentLevel", "maximumPlayerLevel", "statPointsPerLevel"));
        // The single stats array becomes a run of [[stats]] tables with nested [[stats.effects]];
        // the bow rename and the vitality migration act only on this group.
        GROUPS.put("player-stats", List.of("stats"));
        GROUPS.put("mob-attributes", List.of("unknownAttributeBonusAtReference", "attributeRules"));
    }

    /**
     * Returns a new Settings built from the merged tree; the argument supplies defaults for
     * missing files and keys and is only read here. Any I/O or parse failure propagates and stops
     * at that group, with files for earlier groups already written.
     */
    public static Settings load(Settings settings) throws Exception {
        Files.createDirectories(DIRECTORY);
        // The default value of every field, keyed by serialized name; later steps overwrite group
        // keys with file values, so when a module isn't loaded its keys keep these defaults.
        JsonObject json = GSON.toJsonTree(settings).getAsJsonObject();
        for (var group : GROUPS.entrySet()) {
            // Player, player-stats and items belong to the player module, attributes to
            // sytetix_attributes, and every other group to the mobs module.
            boolean playerGroup = Set.of("player", "player-stats", "items").contains(group.getKey());
            // For example, mob-abilities is neither attributes nor a player group, so it is stored
            // as sytetix_progressive_mobs/mob-abilities.toml.
            String modId = group.getKey().equals("attributes") ? "sytetix_attributes" : playerGroup
                ? "sytetix_progressive_player" : "sytetix_progressive_mobs";
            // Skipping creates no file and leaves the defaults in json for this group.
            if (!ModList.get().isLoaded(modId)) continue;
            Path moduleDirectory = DIRECTORY.resolve(modId);
            Files.createDirectories(moduleDirectory);
            Path file = moduleDirectory.resolve(group.getKey() + ".toml");
            // A file is created only when missing; an existing file is never regenerated from
            // defaults, so user edits survive and missing keys are filled in below instead.
            if (!Files.exists(file)) {
                JsonObject data = new JsonObject();
                // Copies only this group's keys out of the default tree, in the group's listed
                // order.
                for (String key : group.getValue()) data.add(key, json.get(key));
                StringBuilder text = new StringBuilder("# Sytetix Leveling: " + group.getKey() + "\n# Reload gameplay with /flevel reload or /fmobs reload when installed. Attribute bounds require restart.\n");
                // Only player-stats gets this extra explanatory header.
                if (group.getKey().equals("player-stats")) text.append(" # Array order controls menu order. Automatic bonuses are separate in level-bonuses.toml.\n# Stable id preserves points when reordered. Never reuse an id for a different stat.\n# Each [[stats]] has any number of [[stats.effects]]. pointCost is shared by the group.\n# maximumPoints caps purchased upgrades; automatic level bonuses are separate.\n# ADD_VALUE = flat; ADD_MULTIPLIED_BASE = percentage of base; ADD_MULTIPLIED_TOTAL = total multiplier.\n# Percentage values are fractions: 0.01 = 1%. Total multipliers stack multiplicatively.\n# Missing attributes are skipped. The group can be bought if at least one effect can improve.\n");
                writeObject(text, data, "");
                Files.writeString(file, text.toString());
            }
            // Reads the file back even when it was just written, so new and existing files take
            // the same path; TOML tables become JSON objects and lists become JSON arrays.
            JsonObject loaded = toJson(new TomlParser().parse(Files.readString(file))).getAsJsonObject();
            // Set by any migration or fill step; it alone decides whether the file is backed up
            // and rewritten.
            boolean changed = false;
            if (group.getKey().equals("player-stats") && loaded.has("stats")) {
                // Renames a stat with id bow only while its name is still exactly Bow; a custom
                // name is left alone, and once the file is rewritten the check no longer matches,
                // so no version marker is needed.
                for (var element : loaded.getAsJsonArray("stats")) {
                    var stat = element.getAsJsonObject();
                    if (stat.has("id") && stat.get("id").getAsString().equals("bow")
                            && stat.has("name") && stat.get("name").getAsString().equals("Bow")) {
                        stat.addProperty("name", "Archery");
                        changed = true;
                    }
                }
            }
            // One-time migration: untouched flat vitality health becomes a total multiplier, and recovery is added if absent.
            if (group.getKey().equals("player-stats") && loaded.has("stats")
                    && !loaded.has("recoveryDefaultsVersion")) {
                // Each stat here must have an id, and vitality must have an effects array whose
                // entries carry attribute, operation, amount and maximumBonus, or the getters
                // throw.
                var stats = loaded.getAsJsonArray("stats");
                boolean hasRecovery = false;
                for (var element : stats) {
                    var stat = element.getAsJsonObject();
                    String id = stat.get("id").getAsString();
                    hasRecovery |= id.equals("recovery");
                    if (id.equals("vitality")) for (var effectElement : stat.getAsJsonArray("effects")) {
                        var effect = effectElement.getAsJsonObject();
                        // Only the exact values 3 per point, capped at 300, count as untouched; an
                        // edited amount of 4, for example, leaves the effect as flat health.
                        if (effect.get("attribute").getAsString().equals("minecraft:generic.max_health")
                                && effect.get("operation").getAsString().equals("ADD_VALUE")
                                && effect.get("amount").getAsDouble() == 3D
                                && effect.get("maximumBonus").getAsDouble() == 300D) {
                            // The new amount follows the fraction rule in the player-stats header,
                            // so 0.10 means 10% per point as a total multiplier.
                            effect.addProperty("operation", "ADD_MULTIPLIED_TOTAL");
                            effect.addProperty("amount", 0.10D);
                            effect.addProperty("maximumBonus", 10);
                            changed = true;
                        }
                    }
                }
                // Appends the default recovery stat from the passed settings at the end of the
                // array, so menu order puts it last; orElseThrow fails the whole load if those
                // defaults have no recovery stat.
                if (!hasRecovery) stats.add(GSON.toJsonTree(settings.stats.stream()
                        .filter(stat -> stat.id.equals("recovery")).findFirst().orElseThrow()));
                // The marker is saved in the file so later loads skip this block, even if the user
                // removes recovery afterwards; it is not a group key, so it never reaches the
                // merged tree.
                loaded.addProperty("recoveryDefaultsVersion", 1);
                changed = true;
            }
            // One-time migration: an untouched nether rule gets a minimum level of 50.
            if (group.getKey().equals("locations") && !loaded.has("dimensionMinimumDefaultsVersion")) {
                // A file without dimensions or without a nether entry still gets the marker, so
                // this check runs at most once per file.
                if (loaded.has("dimensions")) {
                    var dimensions = loaded.getAsJsonObject("dimensions");
                    if (dimensions.has("minecraft:the_nether")) {
                        var nether = dimensions.getAsJsonObject("minecraft:the_nether");
                        // All four fields must hold these exact values; any edit, such as a
                        // levelMultiplier of 3, keeps the user's minimumLevel.
                        if (nether.has("minimumLevel") && nether.get("minimumLevel").getAsInt() == 1
                                && nether.has("levelMultiplier") && nether.get("levelMultiplier").getAsDouble() == 2D
                                && nether.has("fixedLevel") && nether.get("fixedLevel").getAsInt() == 0
                                && nether.has("levelOffset") && nether.get("levelOffset").getAsInt() == 0) {
                            nether.addProperty("minimumLevel", 50);
                        }
                    }
                }
                loaded.addProperty("dimensionMinimumDefaultsVersion", 1);
                changed = true;
            }
            // Unlike the blocks above, this has no marker: a value of exactly 100 is replaced by
            // 32 on every load where it appears.
            if (group.getKey().equals("mobs") && loaded.has("damageBonusAtReference")
                    && loaded.get("damageBonusAtReference").getAsDouble() == 100D) {
                loaded.addProperty("damageBonusAtReference", 32);
                changed = true;
            }
            // Keys added to GROUPS after a file was created are filled here from the defaults in
            // json; extra keys in a file stay in the rewrite but are not used.
            for (String key : group.getValue()) if (!loaded.has(key)) {
                loaded.add(key, json.get(key));
                changed = true;
            }
            if (changed) {
                // The backup is copied only once, so later rewrites leave the first pre-change
                // copy in place.
                Path backup = file.resolveSibling(file.getFileName() + ".pre-0.4.0.bak");
                if (!Files.exists(backup)) Files.copy(file, backup);
                // The short header replaces the file's original comment lines, and writeObject
                // regenerates the comment above each key.
                StringBuilder rewritten = new StringBuilder("# Sytetix " + group.getKey() + "; updated fields, original retained in .bak\n");
                writeObject(rewritten, loaded, "");
                Files.writeString(file, rewritten.toString());
            }
            // Only group keys are copied, so markers and stray keys never reach Settings; a key
            // still absent keeps its default.
            for (String key : group.getValue()) if (loaded.has(key)) json.add(key, loaded.get(key));
        }
        // The player folder already exists at this point, because the player groups above created
        // it for the same mod id.
        if (ModList.get().isLoaded("sytetix_progressive_player")) {
            Path bonuses = playerDirectory().resolve("level-bonuses.toml");
            if (!Files.exists(bonuses)) {
                JsonObject data = new JsonObject();
                data.addProperty("enabled", true);
                data.addProperty("maximumLevel", 300);
                // This file uses its own key names: enabled, maximumLevel and levels correspond to
                // automaticBonuses, automaticBonusMaximumLevel and levelBonuses in the tree, and
                // are mapped back below.
                data.add("levels", json.get("levelBonuses"));
                StringBuilder text = new StringBuilder("# Automatic bonuses: one bonus level, skip two (2, 5, 8 ... 299).\n# Bonuses accumulate, are separate from purchased points, and apply once per character level.\n# Add effects to any level; extend maximumLevel and entries for levels above 300.\n# Empty effects = [] means no bonus. Remove that line before adding [[levels.effects]].\n# ADD_VALUE = flat; ADD_MULTIPLIED_BASE = base fraction; ADD_MULTIPLIED_TOTAL = total multiplier fraction.\n");
                writeObject(text, data, "");
                Files.writeString(bonuses, text.toString());
            }
            JsonObject loaded = toJson(new TomlParser().parse(Files.readString(bonuses))).getAsJsonObject();
            // Only the levels table is replaced with the current defaults; enabled and
            // maximumLevel are kept as read, and an edited table is never rewritten.
            if (isLegacyDefaultBonuses(loaded)) {
                Path backup = bonuses.resolveSibling("level-bonuses-0.3.0.toml.bak");
                if (!Files.exists(backup)) Files.copy(bonuses, backup);
                loaded.add("levels", GSON.toJsonTree(new Settings().levelBonuses));
                StringBuilder text = new StringBuilder("# Automatic bonuses start at level 2 (2, 5, 8 ... 299).\n# Untouched 0.3.0 defaults migrated; original saved as level-bonuses-0.3.0.toml.bak.\n# Purchased upgrades remain separate. Extend maximumLevel and entries as needed.\n");
                writeObject(text, loaded, "");
                Files.writeString(bonuses, text.toString());
            }
            // Each key present overrides its default; a missing key keeps the default, since this
            // file has no fill step or rewrite.
            if (loaded.has("enabled")) json.add("automaticBonuses", loaded.get("enabled"));
            if (loaded.has("maximumLevel")) json.add("automaticBonusMaximumLevel", loaded.get("maximumLevel"));
            if (loaded.has("levels")) json.add("levelBonuses", loaded.get("levels"));
            // client.toml is written once as fixed text and is not read by this method.
            if (!Files.exists(playerDirectory().resolve("client.toml"))) Files.writeString(
                playerDirectory().resolve("client.toml"),
                """
                # Local display settings; edit then reopen the stats menu or restart.
                [hud]
                enabled = true
                # TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_CENTER, TOP_CENTER, CENTER
                anchor = "BOTTOM_LEFT"
                # GUI pixels inward from a corner. CENTER: positive X right, positive Y down.
                x = 10
                y = 10
                # 1 = normal size, 0.75 smaller, 1.5 larger
                scale = 1.0
                barWidth = 180
                # Thickness and colors of the bottom HUD.
                barHeight = 14
                progressColor = "#D34B4B"
                pointsColor = "#79DA8B"
                levelColor = "#E8D6AF"
                showLevel = true
                showStatPoints = true
                showDpText = true
                showDpBar = true
                showBackground = true
                backgroundOpacity = 0.71
                # Panel colors are RGB hex. Change these and reopen the menu.
                [menu]
                frame = "#080D13"
                background = "#19222D"
                header = "#253241"
                sidebar = "#111A24"
                card = "#354352"
                cardHover = "#425466"
                accent = "#9B8357"
                text = "#F3E5C4"
                muted = "#AEB9C5"
                progress = "#76B99A"
                [notifications]
                enabled = true
                anchor = "BOTTOM_CENTER"
                x = 0
                # Distance up from the bottom, above the selected item name.
                y = 76
                scale = 1.0
                durationSeconds = 3.5
                # Mob labels are configured separately in sytetix_progressive_mobs/client.toml.
                """);
        }
        // Gson builds a fresh Settings from the merged tree, so values come from the files where a
        // module is loaded and from the passed defaults elsewhere.
        return GSON.fromJson(json, Settings.class);
    }

    // Matches the unedited 0.3.0 table: one ADD_VALUE effect on every third level from level 1, cycling health, armor, damage.
    static boolean isLegacyDefaultBonuses(JsonObject loaded) {
        // Requires maximumLevel to be exactly 300 and levels to be an array; anything else counts
        // as edited.
        if (!loaded.has("maximumLevel") || loaded.get("maximumLevel").getAsInt() != 300
                || !loaded.has("levels") || !loaded.get("levels").isJsonArray()) return false;
        var levels = loaded.getAsJsonArray("levels");
        if (levels.size() != 300) return false;
        // Entry index i must describe level i + 1, so entries out of order also fail the match.
        for (int index = 0; index < 300; index++) {
            var level = levels.get(index).getAsJsonObject();
            if (!level.has("level") || level.get("level").getAsInt() != index + 1
                    || !level.has("effects") || !level.get("effects").isJsonArray()) return false;
            var effects = level.getAsJsonArray("effects");
            // Only indices 0, 3, 6 and so on carry an effect, which are levels 1, 4, 7; the two
            // levels between them must have empty effect arrays.
            if (index % 3 != 0) {
                if (!effects.isEmpty()) return false;
                continue;
            }
            if (effects.size() != 1) return false;
            var effect = effects.get(0).getAsJsonObject();
            // The cycle repeats every three effect levels: index 0 is health (level 1), index 3
            // armor (level 4), index 6 attack damage (level 7), and index 9 health again (level
            // 10).
            int cycle = (index / 3) % 3;
            String attribute = cycle == 0 ? "minecraft:generic.max_health"
                : cycle == 1 ? "minecraft:generic.armor" : "minecraft:generic.attack_damage";
            if (!effect.has("attribute") || !effect.get("attribute").getAsString().equals(attribute)
                    || !effect.has("operation") || !effect.get("operation").getAsString().equals("ADD_VALUE")
                    || !effect.has("amount")) return false;
            // Amounts are compared exactly: 1 for health, 0.1 for armor, 0.02 for attack damage; a
            // TOML 0.1 parses to the same double as 0.1D, so an unedited file matches.
            double expected = cycle == 0 ? 1D : cycle == 1 ? 0.1D : 0.02D;
            if (effect.get("amount").getAsDouble() != expected) return false;
        }
        // Reached only when all 300 entries match; the enabled flag is never checked.
        return true;
    }

    /**
     * Recursively converts night-config values into a Gson tree: sections become objects, lists
     * become arrays, and numbers, strings and booleans go through Gson. A list of tables therefore
     * becomes an array of objects, which writeObject later writes back as [[...]] headers.
     */
    public static JsonElement toJson(Object value) {
        if (value instanceof Config config) {
            JsonObject object = new JsonObject();
            config.valueMap().forEach((key, child) -> object.add(key, toJson(child)));
            return object;
        }
        if (value instanceof List<?> list) {
            JsonArray array = new JsonArray();
            list.forEach(item -> array.add(toJson(item)));
            return array;
        }
        return GSON.toJsonTree(value);
    }

    /**
     * Gson's JSON string literal, with quotes and escapes, is used as a TOML basic string.
     */
    private static String quote(String text) { return GSON.toJson(text); }
    /**
     * Bare TOML keys allow only these characters; minecraft:the_nether, for example, is quoted
     * because of its colon, while vitality stays bare.
     */
    private static String key(String text) { return text.matches("[A-Za-z0-9_-]+") ? text : quote(text); }

    // Writes plain values first, then tables and arrays of tables, as TOML requires.
    private static void writeObject(StringBuilder text, JsonObject object, String path) {
        // First pass: primitives, primitive arrays and empty arrays, each preceded by a comment
        // line. In TOML any key after a table header belongs to that table, so writing these later
        // would move them into the last table.
        for (var entry : object.entrySet()) {
            // An array counts as tables by its first element alone; an empty array is written
            // inline as [].
            if (entry.getValue().isJsonObject() || (entry.getValue().isJsonArray() && entry.getValue().getAsJsonArray().size() > 0 && entry.getValue().getAsJsonArray().get(0).isJsonObject())) continue;
            // The value is the element's JSON text, which for numbers, booleans, strings and
            // primitive arrays also reads as TOML.
            text.append("\n# ").append(comment(entry.getKey())).append('\n').append(key(entry.getKey())).append(" = ").append(entry.getValue()).append('\n');
        }
        for (var entry : object.entrySet()) {
            // Header paths join keys with dots, quoting where needed: dimensions followed by
            // minecraft:the_nether gives dimensions."minecraft:the_nether".
            String childPath = path.isEmpty() ? key(entry.getKey()) : path + "." + key(entry.getKey());
            if (entry.getValue().isJsonObject()) {
                text.append("\n[").append(childPath).append("]\n");
                writeObject(text, entry.getValue().getAsJsonObject(), childPath);
            } else if (entry.getValue().isJsonArray() && entry.getValue().getAsJsonArray().size() > 0 && entry.getValue().getAsJsonArray().get(0).isJsonObject()) {
                for (var child : entry.getValue().getAsJsonArray()) {
                    text.append("\n[[").append(childPath).append("]]\n");
                    writeObject(text, child.getAsJsonObject(), childPath);
                }
            }
        }
    }

    /**
     * Returns the one-line description written above each plain key; keys nested in tables, such
     * as those in location rules and stat effects, share one text per name wherever they appear.
     */
    private static String comment(String key) {
        return switch (key) {
            case "blocksPerLevel" -> "Horizontal blocks per displayed level. In location rules, 0 inherits the global setting.";
            case "healthBonusAtReference" -> "150 means +15000% HP at level 300: zombie 20 -> 3020 HP.";
            case "damageBonusAtReference" -> "32 means +3200% damage at level 300: zombie 3 -> 99 damage.";
            case "strengthReferenceLevel" -> "Displayed level used as the reference for health/damage growth.";
            case "maximumMobLevel" -> "Maximum displayed mob level.";
            case "speedCapLevel" -> "Level where movement speed stops increasing. Default 50.";
            case "maximumSpeedBonus" -> "1.0 = +100% maximum movement/flying speed.";
            case "minimumBossLevel" -> "Minimum naturally spawned boss level in every dimension. 1 disables the extra floor; explicit commands/scripts can still set lower levels. Global maximum takes priority.";
            case "bossCapAtLevelOne" -> "Boss maximum damage per hit at level 1.";
            case "bossCapMinimum" -> "Boss damage per hit falls to this value, then stays here.";
            case "bossCapMinimumLevel" -> "Level where the boss cap reaches its minimum.";
            case "bossDpMultiplier" -> "Boss DP pool = maximum health times this value; normal mobs use 1x.";
            case "maximumLevelGap" -> "Displayed level gap needed to reach the maximum DP adjustment.";
            case "maximumGapRewardAdjustment" -> "0.6 means up to +60% or -60% DP based on level gap.";
            case "dpRequiredPerCurrentLevel" -> "Next level costs current player level times this value.";
            case "automaticBonuses" -> "Enable independent automatic attribute bonuses from level-bonuses.toml.";
            case "statPointsPerLevel" -> "Spendable points granted on each player level-up.";
            case "minecraftXpBonusPerLevel" -> "Level 1 keeps normal XP; higher mob levels add displayed level times this value.";
            case "sunlightMaxHpPerSecond" -> "Sunlight fire damage uses max HP per second. 0.05 = 5%; only listed sun-sensitive mobs in direct daylight.";
            case "sunlightDamageEnabled" -> "Scale sunlight burning damage with maximum HP; ordinary fire remains unchanged.";
            case "sunlightExemptBosses" -> "Exclude configured bosses from sunlight damage scaling.";
            case "sunlightEntities" -> "Entity IDs eligible for sunlight damage scaling; respects helmets, shade, rain and fire immunity.";
            case "unknownAttributeBonusAtReference" -> "Growth of unlisted mob attributes: 100 = +10000% at reference level; 0 disables.";
            case "titleColor" -> "Bold section title color in hexadecimal RGB, such as #55FF55.";
            case "minimumLevel" -> "Minimum mob level in this location.";
            case "maximumLevel" -> "Maximum affected level. In location rules, 0 uses the global mob maximum.";
            case "fixedLevel" -> "0 keeps distance scaling; a positive value fixes the level before offset/clamping.";
            case "levelMultiplier" -> "Multiplies distance-derived level growth above level 1.";
            case "levelOffset" -> "Levels added after distance or fixed-level calculation.";
            case "dpMultiplier" -> "Independent multiplier for this location's mob DP pool.";
            case "structure" -> "Registered structure ID or #structure_tag. Rule applies inside the structure bounding box.";
            case "dimension" -> "Dimension ID restricting this structure rule; * matches all dimensions.";
            case "priority" -> "If structures overlap, highest priority wins; ties use configuration order.";
            case "id" -> "Stable saved stat identifier. Keep this unchanged when renaming or reordering.";
            case "maximumPoints" -> "Maximum purchased upgrades in this section; level bonuses do not consume this cap.";
            case "pointCost" -> "Spendable points charged once for all effects in one section upgrade.";
            case "attribute" -> "Exact registered attribute ID. Missing attributes are safely skipped.";
            case "amount" -> "Bonus per upgrade. Fraction for percentages: 0.01 = 1 percentage point.";
            case "maximumBonus" -> "Maximum bonus from this effect across automatic and purchased upgrades.";
            case "operation" -> "ADD_VALUE, ADD_MULTIPLIED_BASE, or ADD_MULTIPLIED_TOTAL.";
            case "multiplierAtReference" -> "Added fraction of base at reference mob level. Use either this or flatPerLevel.";
            case "flatPerLevel" -> "Flat attribute bonus per mob level above 1.";
            case "mobLevelSpread" -> "Random spawn variation as a fraction: 0 disables; 0.1 means +/-10%. Commands keep exact levels.";
            case "knockbackStartLevel" -> "No added knockback resistance through this level; natural resistance is retained.";
            case "knockbackImmuneLevel" -> "Added knockback resistance reaches its maximum here; applies to normal mobs and bosses.";
            case "maximumKnockbackResistance" -> "Maximum added resistance; 1 makes mobs fully immune at the cap level.";
            case "teleportEnabled" -> "Allow non-boss mobs to escape toward a living attacker after damaging hits.";
            case "teleportReferenceLevel" -> "Teleport chance reaches its maximum at this level. Level 1 has no chance.";
            case "teleportCooldownSeconds" -> "Seconds between successful teleports, 0-3600. Default 10.";
            case "teleportGuaranteedHits" -> "Attempt escape after this many eligible hits without a successful teleport. Unsafe destinations still fail.";
            case "teleportMaximumChance" -> "Maximum chance per eligible hit: 0.05 means 5%. Bosses never teleport.";
            case "teleportMinimumDistance" -> "Minimum horizontal landing distance from the attacker, in blocks.";
            case "teleportMaximumDistance" -> "Maximum horizontal landing distance; destination must have safe solid ground.";
            case "teleportExcludedEntities" -> "Entity IDs that cannot teleport. Missing mod IDs are safe to list.";
            case "rebirthCrystalEnabled" -> "Enable the exclusive item that refunds purchased upgrades without changing level or DP.";
            case "ascensionCrystalsEnabled" -> "Enable all three exclusive level crystals (+1, +5, +10). They retain progress DP.";
            case "rebirthCooldownSeconds" -> "Rebirth item cooldown in seconds, 0-3600; 0 disables cooldown.";
            case "ascensionCooldownSeconds" -> "Shared cooldown for all level crystal tiers, in seconds, 0-3600.";
            case "pvpCurrentHpDamageMultiplier" -> "Player versus player multiplier for own melee/arrow current-HP damage. 0 disables; 1 unchanged.";
            case "pvpArrowDamageMultiplier" -> "Player versus player multiplier for ordinary arrow hit damage. 1 unchanged.";
            case "pvpCriticalDamageMultiplier" -> "Player versus player multiplier for the extra bonus critical damage. 1 unchanged.";
            case "pvpLifeStealMultiplier" -> "Player versus player multiplier for own life steal. 1 unchanged.";
            // Any unlisted key, including the migration markers, gets this generic line.
            default -> key + "; configurable setting.";
        };
    }
}
