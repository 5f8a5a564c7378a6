/*
 * Holds every tunable value of the leveling system as public fields with defaults, and keeps the
 * active configuration in the shared static INSTANCE. The constructor builds the default data:
 * attribute growth rules, six stat groups with title colours, a 300-entry level reward ladder, and
 * dimension and disabled structure rules. load() gets a candidate from SplitConfig, starting from
 * a freshly built default instance. It then checks ranges, nulls, sizes, formats and uniqueness.
 * Only when every check passes does it replace INSTANCE; any exception is logged and leaves the
 * previous instance in place. The nested classes are plain data holders reached through their
 * public fields.
 */
package com.sytetix.leveling;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

public class Settings {
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  /**
   * Resolved against the FML config directory when the class initialises; load() uses it only in
   * its error message.
   */
  public static final Path PATH = FMLPaths.CONFIGDIR.get().resolve("fennixleveling.json");
  /**
   * Starts as built-in defaults and stays that way until a load() succeeds; a successful load
   * swaps in a whole new object rather than changing this one.
   */
  public static Settings INSTANCE = new Settings();

  /**
   * load() requires a finite value above zero.
   */
  public double blocksPerLevel = 50.0;
  /**
   * load() accepts 1..1,000,000. strengthReferenceLevel must be at least 2, and both bonuses at
   * the reference level must be finite and non-negative.
   */
  public int maximumMobLevel = 10000;
  public int strengthReferenceLevel = 300;
  public double healthBonusAtReference = 150.0;
  public double damageBonusAtReference = 32.0;

  /**
   * The start level must be at least 1 and the immune level strictly above it. Resistance and
   * spread are fractions limited to 0..1.
   */
  public int knockbackStartLevel = 5;
  public int knockbackImmuneLevel = 150;
  public double maximumKnockbackResistance = 1.0;
  public double mobLevelSpread = 0.0;

  /**
   * Checked ranges: reference level at least 2, cooldown 0..3600 s, guaranteed hits 1..10,000,
   * chance 0..1, and distances 0..32 with the maximum not below the minimum. The excluded list
   * must not be null.
   */
  public boolean teleportEnabled = true;
  public int teleportReferenceLevel = 150;
  public int teleportCooldownSeconds = 10;
  public int teleportGuaranteedHits = 20;
  public double teleportMaximumChance = 0.05;
  public double teleportMinimumDistance = 2.0;
  public double teleportMaximumDistance = 4.0;
  public List<String> teleportExcludedEntities = new ArrayList<>(List.of(
      "minecraft:shulker", "minecraft:elder_guardian"));

  /**
   * Each multiplier must be finite and within 0..1000.
   */
  public double pvpCurrentHpDamageMultiplier = 1.0;
  public double pvpArrowDamageMultiplier = 1.0;
  public double pvpCriticalDamageMultiplier = 1.0;
  public double pvpLifeStealMultiplier = 1.0;

  public boolean rebirthCrystalEnabled = true;
  public boolean ascensionCrystalsEnabled = true;
  /**
   * Both cooldowns must be within 0..3600 s. speedCapLevel must be at least 2, and the speed bonus
   * must be finite and non-negative.
   */
  public int rebirthCooldownSeconds = 0;
  public int ascensionCooldownSeconds = 0;
  public int speedCapLevel = 50;
  public double maximumSpeedBonus = 1.00;

  /**
   * Checked ranges: DP multiplier at least 0, cap level at least 2, and bossCapMinimum of 0 or
   * more with bossCapAtLevelOne not below it. minimumBossLevel must be within 1..1,000,000.
   */
  public double bossDpMultiplier = 20.0;
  public int bossCapMinimumLevel = 300;
  public double bossCapAtLevelOne = 80.0;
  public double bossCapMinimum = 21.0;
  public boolean enableBossDamageCap = true;
  public int minimumBossLevel = 100;
  public boolean scalePassiveMobs = false;
  /** Whether kills made by a player's pets count for that player. Off by default. */
  public boolean includePetKills = false;

  /** The maximum level gap taken into account; must be positive. */
  public double maximumLevelGap = 60.0;
  /** The maximum reward reduction for kills across a level gap (0..0.99). */
  public double maximumGapRewardAdjustment = 0.60;

  /** Base DP requirement per current level; must be positive. */
  public double dpRequiredPerCurrentLevel = 100.0;

  /** Upper bound for player levels. */
  public int maximumPlayerLevel = 10000;
  /** Stat points granted per level. */
  public int statPointsPerLevel = 1;
  /**
   * This value and statPointsPerLevel must not be negative. maximumBonusXpPerMob must not be
   * negative either.
   */
  public int minecraftXpBonusPerLevel = 10;
  /** Largest bonus XP one mob may give. */
  public int maximumBonusXpPerMob = 100_000;
  /** Whether mob levels are displayed. On by default. */
  public boolean displayMobLevels = true;
  /** Whether reaching a level automatically grants that level's configured
   *  effects. */
  public boolean automaticBonuses = true;
  /** Automatic level-reward definitions are intended for the normal 1..300
   *  progression range and are fully editable. */
  public int automaticBonusMaximumLevel = 300;
  /**
   * load() accepts at most 10,000 entries with distinct levels in 1..1,000,000, and up to 64
   * effects each.
   */
  public List<LevelBonus> levelBonuses = new ArrayList<>();

  /** Level rules per dimension. */
  public Map<String, DimensionRule> dimensions = new LinkedHashMap<>();
  /** Level rules per structure (and dimension), each with a priority. */
  public List<StructureRule> structures = new ArrayList<>();

  /** Bounds for attribute values, each within 1024..1e12. */
  public double healthAttributeLimit = 1e9;
  public double damageAttributeLimit = 1e9;
  public double armorAttributeLimit = 1e9;
  public double toughnessAttributeLimit = 1e9;
  public double attackSpeedAttributeLimit = 1e6;

  /** Sunlight damage to the listed entities, as a fraction of maximum health
   *  per second (0..1). */
  public double sunlightMaxHpPerSecond = 0.05;
  public boolean sunlightDamageEnabled = true;
  public boolean sunlightExemptBosses = true;
  public List<String> sunlightEntities = new ArrayList<>(List.of(
      "minecraft:zombie", "minecraft:skeleton", "minecraft:stray",
      "minecraft:phantom", "minecraft:zombie_villager"));
  /** Bonus at the reference level for attributes without a dedicated rule
   *  below. */
  public double unknownAttributeBonusAtReference = 0.0;

  /** Entity ids excluded from levelling. */
  public List<String> excludedEntities = new ArrayList<>();
  /** Extra entity ids/tags to treat as bosses. */
  public List<String> additionalBosses = new ArrayList<>();
  /** Entity ids/tags excluded from the boss classification. */
  public List<String> excludedBosses = new ArrayList<>();
  /** Origin per dimension. */
  public Map<String, Origin> dimensionOrigins = new LinkedHashMap<>();
  /** Level multiplier per dimension. */
  public Map<String, Double> dimensionLevelMultipliers = new LinkedHashMap<>();
  /** Attribute-specific progressions. Percentage and flat growth are mutually
   *  exclusive. */
  public Map<String, Rule> attributeRules = new LinkedHashMap<>();
  /**
   * Values must be non-null, finite and non-negative; keys are not checked.
   */
  public Map<String, Double> bossCapOverrides = new LinkedHashMap<>();

  /**
   * load() requires 1..256 groups with unique ids.
   */
  public List<StatConfig> stats = new ArrayList<>();

  /**
   * Each call builds fresh mutable collections, so the instance handed to SplitConfig.load shares
   * no lists or maps with INSTANCE.
   */
  public Settings() {
    // Rule arguments are (multiplier at reference, flat per level, maximum). Each default sets at
    // most one growth kind, so every entry passes the either-or check in load(). For example,
    // armor is (0, .01, 30) and attack speed is (.25, 0, .25).
    attributeRules.put("minecraft:generic.armor", new Rule(0, .01, 30));
    attributeRules.put("minecraft:generic.armor_toughness", new Rule(0, .005, 20));
    attributeRules.put("minecraft:generic.knockback_resistance", new Rule(0, 0, 0));
    attributeRules.put("minecraft:generic.follow_range", new Rule(0, 0, 0));
    attributeRules.put("minecraft:generic.step_height", new Rule(0, 0, 0));
    attributeRules.put("minecraft:generic.attack_speed", new Rule(0.25, 0, 0.25));
    attributeRules.put("minecraft:generic.scale", new Rule(0, 0, 0));
    attributeRules.put("minecraft:generic.gravity", new Rule(0, 0, 0));
    attributeRules.put("minecraft:generic.fall_damage_multiplier", new Rule(0, 0, 0));
    attributeRules.put("minecraft:generic.burning_time", new Rule(0, 0, 0));
    attributeRules.put("minecraft:generic.jump_strength", new Rule(1, 0, 1));
    attributeRules.put("minecraft:generic.attack_knockback", new Rule(1, 0, 1));
    // Effect arguments are (attribute, amount, operation, maximum, unit). In every default effect
    // the maximum equals the amount times the group's 100 maximum points, e.g. .1 × 100 = 10 and
    // .0007 × 100 = .07.
    stats.add(group("vitality", "Vitality", "Health and current HP damage resistance", 100,
        effect("minecraft:generic.max_health", .1, "ADD_MULTIPLIED_TOTAL", 10, "HP"),
        effect("sytetix_attributes:current_hp_damage_resistance", .01, "ADD_VALUE", 1, "%")));
    stats.add(group("guard", "Guard", "Armor and toughness", 100,
        effect("minecraft:generic.armor", .2, "ADD_VALUE", 20, "ARM"),
        effect("minecraft:generic.armor", .04, "ADD_MULTIPLIED_TOTAL", 4, "%"),
        effect("minecraft:generic.armor_toughness", .04, "ADD_MULTIPLIED_TOTAL", 4, "%")));
    stats.add(group("strength", "Strength", "Attack damage", 100,
        effect("minecraft:generic.attack_damage", .091, "ADD_VALUE", 9.1, "DMG"),
        effect("minecraft:generic.attack_damage", .1, "ADD_MULTIPLIED_TOTAL", 10, "%")));
    stats.add(group("bow", "Archery", "Draw speed, arrow damage and current HP arrow damage", 100,
        effect("sytetix_attributes:bow_draw_speed", .05, "ADD_MULTIPLIED_TOTAL", 5, "x"),
        effect("sytetix_attributes:arrow_damage", .09, "ADD_MULTIPLIED_TOTAL", 9, "x"),
        effect("sytetix_attributes:arrow_current_hp_damage", .001, "ADD_VALUE", .1, "%")));
    stats.add(group("haste", "Haste", "Attack speed", 100,
        effect("minecraft:generic.attack_speed", .09, "ADD_MULTIPLIED_TOTAL", 9, "%")));
    stats.add(group("recovery", "Recovery", "Healing received and life steal", 100,
        effect("sytetix_attributes:healing_received", .19, "ADD_VALUE", 19, "%"),
        effect("sytetix_attributes:life_steal", .0007, "ADD_VALUE", .07, "%")));
    // a distinct title colour per stat group.
    String[] titleColors = {"#55FF55", "#5555FF", "#FF5555", "#FFAA00", "#55FFFF", "#FF55FF"};
    // Index-aligned with the groups added above; the array has one colour for each of the six
    // groups, so every index is in range.
    for (int i = 0; i < stats.size(); i++) stats.get(i).titleColor = titleColors[i];

    // The default ladder: every third level grants a modest baseline reward,
    // rotating through health, armor and attack damage.
    for (int level = 1; level <= 300; ++level) {
      // Every level from 1 to 300 gets an entry, even one with no effects, so the list holds 300
      // rewards.
      LevelBonus reward = new LevelBonus();
      reward.level = level;
      // Rewards fall on levels 2, 5, 8, …, 299. Levels such as 1, 3 and 4 keep an empty effect
      // list.
      if (level >= 2 && (level - 2) % 3 == 0) {
        // Cycles 0, 1, 2. Level 2 gives index 0 (health +1), level 5 gives 1 (armor +.1), level 8
        // gives 2 (damage +.02), and level 11 wraps back to health. Level 299 is step 99, index 0.
        int index = ((level - 2) / 3) % 3;
        // The operation is left at AutoEffect's default, ADD_VALUE.
        AutoEffect bonus = new AutoEffect();
        bonus.attribute = index == 0 ? "minecraft:generic.max_health"
            : index == 1 ? "minecraft:generic.armor" : "minecraft:generic.attack_damage";
        bonus.amount = index == 0 ? 1D : index == 1 ? .1D : .02D;
        reward.effects.add(bonus);
      }
      levelBonuses.add(reward);
    }
    // The Nether sets minimum level 50 and multiplier 2. The End below sets only minimum level 100
    // and keeps multiplier 1.0. Any other field keeps its DimensionRule default.
    DimensionRule nether = new DimensionRule();
    nether.minimumLevel = 50;
    nether.levelMultiplier = 2.0;
    dimensions.put("minecraft:the_nether", nether);
    DimensionRule end = new DimensionRule();
    end.minimumLevel = 100;
    dimensions.put("minecraft:the_end", end);
    // Example structure rules, disabled by default.
    StructureRule fortress = new StructureRule();
    // Both examples keep the default dimension "*". The second uses fixedLevel 300 with priority
    // 100, above the fortress's 10.
    fortress.enabled = false; fortress.structure = "minecraft:fortress";
    fortress.levelOffset = 50; fortress.priority = 10;
    structures.add(fortress);
    StructureRule boss = new StructureRule();
    boss.enabled = false; boss.structure = "yourmod:boss_arena";
    boss.fixedLevel = 300; boss.priority = 100;
    structures.add(boss);
  }

  /** Loads and validates the complete configuration. The last valid
   *  configuration remains active when this fails. */
  public static synchronized boolean load() {
    // Every exception below, whether thrown by SplitConfig or by a failed check, is caught at the
    // end, so a bad file never replaces INSTANCE.
    try {
      // The fresh default instance is the base passed in, so fields it leaves untouched keep the
      // constructor defaults.
      Settings loaded = SplitConfig.load(new Settings());
      // A null result counts as invalid. These checks come first because the loops below iterate
      // stats and the maps and would fail on nulls.
      if (loaded == null || !Double.isFinite(loaded.blocksPerLevel)
          || loaded.blocksPerLevel <= 0
          || loaded.maximumMobLevel < 1 || loaded.maximumMobLevel > 1_000_000
          || loaded.maximumPlayerLevel < 1 || loaded.maximumPlayerLevel > 1_000_000
          || loaded.minimumBossLevel < 1 || loaded.minimumBossLevel > 1_000_000
          || loaded.strengthReferenceLevel < 2
          || loaded.speedCapLevel < 2 || loaded.bossCapMinimumLevel < 2
          || !Double.isFinite(loaded.dpRequiredPerCurrentLevel)
          || loaded.dpRequiredPerCurrentLevel <= 0
          || !Double.isFinite(loaded.maximumLevelGap) || loaded.maximumLevelGap <= 0
          || loaded.maximumGapRewardAdjustment < 0
          || loaded.maximumGapRewardAdjustment > .99
          || loaded.bossCapMinimum < 0
          || loaded.bossCapAtLevelOne < loaded.bossCapMinimum
          || loaded.stats == null || loaded.stats.isEmpty()
          || loaded.stats.size() > 256
          || loaded.statPointsPerLevel < 0 || loaded.minecraftXpBonusPerLevel < 0
          || loaded.maximumBonusXpPerMob < 0
          || loaded.bossDpMultiplier < 0
          || loaded.attributeRules == null || loaded.additionalBosses == null
          || loaded.excludedBosses == null || loaded.excludedEntities == null
          || loaded.dimensionOrigins == null || loaded.dimensionLevelMultipliers == null
          || loaded.bossCapOverrides == null) {
        throw new IllegalArgumentException("Invalid leveling configuration; expected configured stats and valid positive scaling values.");
      }
      // Packing the values into an array lets one loop apply the finite, non-negative test. NaN
      // fails isFinite, so it is rejected too.
      for (double value : new double[] {
          loaded.healthBonusAtReference, loaded.damageBonusAtReference,
          loaded.maximumSpeedBonus, loaded.bossDpMultiplier,
          loaded.bossCapAtLevelOne, loaded.bossCapMinimum,
          loaded.maximumGapRewardAdjustment, loaded.unknownAttributeBonusAtReference}) {
        if (!Double.isFinite(value) || value < 0) {
          throw new IllegalArgumentException("Invalid scaling value");
        }
      }
      if (loaded.knockbackStartLevel < 1
          || loaded.knockbackImmuneLevel <= loaded.knockbackStartLevel
          || loaded.teleportReferenceLevel < 2
          || loaded.teleportCooldownSeconds < 0
          || loaded.teleportCooldownSeconds > 3600
          || loaded.teleportGuaranteedHits < 1
          || loaded.teleportGuaranteedHits > 10000
          || loaded.teleportExcludedEntities == null
          || loaded.rebirthCooldownSeconds < 0
          || loaded.rebirthCooldownSeconds > 3600
          || loaded.ascensionCooldownSeconds < 0
          || loaded.ascensionCooldownSeconds > 3600) {
        throw new IllegalArgumentException("Invalid ability settings");
      }
      // Fractions must be finite and within 0..1, e.g. a spread of 1.5 or a chance of NaN aborts
      // the load.
      for (double fraction : new double[] {
          loaded.maximumKnockbackResistance, loaded.mobLevelSpread,
          loaded.teleportMaximumChance}) {
        if (!Double.isFinite(fraction) || fraction < 0 || fraction > 1) {
          throw new IllegalArgumentException("Ability fractions must be 0..1");
        }
      }
      for (double value : new double[] {
          loaded.pvpCurrentHpDamageMultiplier, loaded.pvpArrowDamageMultiplier,
          loaded.pvpCriticalDamageMultiplier, loaded.pvpLifeStealMultiplier,
          loaded.teleportMinimumDistance, loaded.teleportMaximumDistance}) {
        if (!Double.isFinite(value) || value < 0 || value > 1000) {
          throw new IllegalArgumentException("Invalid PvP/teleport amount");
        }
      }
      // Rejects a maximum distance below the minimum or above 32. With the defaults, 2 ≤ 4 ≤ 32
      // passes.
      if (loaded.teleportMaximumDistance < loaded.teleportMinimumDistance
          || loaded.teleportMaximumDistance > 32) {
        throw new IllegalArgumentException("Invalid teleport radius");
      }
      // HashSet.add returns false for an id already seen, which is how duplicate group ids are
      // caught.
      Set<String> statIds = new HashSet<>();
      for (StatConfig stat : loaded.stats) {
        // An id is 1..64 characters from lowercase letters, digits, underscore, slash and hyphen.
        if (stat == null || stat.id == null || !stat.id.matches("[a-z0-9_/-]{1,64}")
            || !statIds.add(stat.id)) {
          throw new IllegalArgumentException("Invalid stat group");
        }
        // The colour must be "#" followed by six hex digits in either case. pointCost has a lower
        // bound of 1 but no upper bound.
        if (stat.name == null || stat.name.length() > 128
            || stat.description == null || stat.description.length() > 512
            || stat.maximumPoints < 1 || stat.maximumPoints > 1_000_000
            || stat.pointCost < 1 || stat.titleColor == null
            || !stat.titleColor.matches("#[0-9a-fA-F]{6}")
            || stat.effects == null || stat.effects.isEmpty()
            || stat.effects.size() > 64) {
          throw new IllegalArgumentException("Invalid stat group");
        }
        for (Effect effect : stat.effects) {
          // A null operation makes Set.of(...).contains throw NullPointerException, which the
          // catch also turns into a failed load.
          if (effect == null || effect.attribute == null
              || effect.attribute.length() > 256
              || effect.unit == null || effect.unit.length() > 32
              || !Double.isFinite(effect.amount) || effect.amount < 0
              || !Double.isFinite(effect.maximumBonus) || effect.maximumBonus < 0
              || !Set.of("ADD_VALUE", "ADD_MULTIPLIED_BASE",
                  "ADD_MULTIPLIED_TOTAL").contains(effect.operation)) {
            throw new IllegalArgumentException("Invalid stat effect");
          }
        }
      }
      if (!Double.isFinite(loaded.sunlightMaxHpPerSecond)
          || loaded.sunlightMaxHpPerSecond < 0 || loaded.sunlightMaxHpPerSecond > 1) {
        throw new IllegalArgumentException("Invalid sunlight damage");
      }
      // A rule may have a positive multiplier or a positive flat growth, but not both. All-zero
      // rules, like the default knockback_resistance entry, are allowed.
      for (Rule rule : loaded.attributeRules.values()) {
        if (rule == null || !Double.isFinite(rule.multiplierAtReference)
            || !Double.isFinite(rule.flatPerLevel) || !Double.isFinite(rule.maximumBonus)
            || rule.maximumBonus < 0 || rule.multiplierAtReference < 0
            || rule.flatPerLevel < 0
            || (rule.multiplierAtReference > 0 && rule.flatPerLevel > 0)) {
          throw new IllegalArgumentException("Attribute rules support either percentage or flat growth per rule");
        }
      }
      for (Double value : loaded.dimensionLevelMultipliers.values()) {
        // Testing for null first avoids a NullPointerException when the boxed Double is unboxed
        // for isFinite.
        if (value == null || !Double.isFinite(value) || value < 0) {
          throw new IllegalArgumentException("Invalid dimension multiplier");
        }
      }
      for (Double value : loaded.bossCapOverrides.values()) {
        if (value == null || !Double.isFinite(value) || value < 0) {
          throw new IllegalArgumentException("Invalid boss cap override");
        }
      }
      for (Origin origin : loaded.dimensionOrigins.values()) {
        if (origin == null || !Double.isFinite(origin.x) || !Double.isFinite(origin.z)) {
          throw new IllegalArgumentException("Invalid origin");
        }
      }
      // Dimension, structure and bonus collections are checked for null here, before the loops
      // that iterate them.
      if (loaded.dimensions == null || loaded.structures == null
          || loaded.levelBonuses == null || loaded.levelBonuses.size() > 10_000
          || loaded.structures.size() > 1024 || loaded.automaticBonusMaximumLevel < 1
          || loaded.automaticBonusMaximumLevel > 1_000_000) {
        throw new IllegalArgumentException("Invalid location/automatic bonuses");
      }
      for (DimensionRule rule : loaded.dimensions.values()) validateLocation(rule);
      for (StructureRule rule : loaded.structures) {
        // StructureRule extends DimensionRule, so structures get the same location checks as
        // dimensions.
        validateLocation(rule);
        // The default dimension "*" passes. An empty structure string also passes, since only null
        // and length over 256 are rejected.
        if (rule.structure == null || rule.dimension == null
            || rule.structure.length() > 256 || rule.dimension.length() > 256) {
          throw new IllegalArgumentException("Invalid structure selector");
        }
      }
      // Duplicate reward levels are detected the same way as duplicate stat ids.
      Set<Integer> bonusLevels = new HashSet<>();
      for (LevelBonus reward : loaded.levelBonuses) {
        if (reward == null || reward.level < 1 || reward.level > 1_000_000
            || !bonusLevels.add(reward.level) || reward.effects == null
            || reward.effects.size() > 64) {
          throw new IllegalArgumentException("Invalid automatic bonus level");
        }
        for (AutoEffect effect : reward.effects) {
          if (effect == null || effect.attribute == null || effect.attribute.length() > 256
              || !Double.isFinite(effect.amount)
              || effect.amount < 0
              || !Set.of("ADD_VALUE", "ADD_MULTIPLIED_BASE", "ADD_MULTIPLIED_TOTAL").contains(effect.operation)) {
            throw new IllegalArgumentException("Invalid automatic bonus effect");
          }
        }
      }
      // Each limit must be finite and within 1024..1e12. The defaults of 1e9 and 1e6 fall inside
      // this range.
      for (double value : new double[] {
          loaded.healthAttributeLimit, loaded.damageAttributeLimit,
          loaded.armorAttributeLimit, loaded.toughnessAttributeLimit,
          loaded.attackSpeedAttributeLimit}) {
        if (!Double.isFinite(value) || value < 1024 || value > 1_000_000_000_000D) {
          throw new IllegalArgumentException("Invalid attribute bound (1024..1e12)");
        }
      }
      // Reached only after every check, so the new configuration becomes visible in a single
      // reference assignment.
      INSTANCE = loaded;
      return true;
    } catch (Exception exception) {
      // Logs the config path and the exception, then reports failure with INSTANCE unchanged.
      SytetixLeveling.LOG.error("Could not load {}. Keeping last valid configuration.", PATH, exception);
      return false;
    }
  }

  /**
   * Requires minimumLevel at least 1, and non-negative fixed and maximum levels. Multipliers and
   * blocksPerLevel must be finite and non-negative, so 0, the blocksPerLevel default, is allowed.
   * levelOffset and enabled are not checked.
   */
  private static void validateLocation(DimensionRule rule) {
    if (rule == null || rule.minimumLevel < 1 || rule.fixedLevel < 0
        || rule.maximumLevel < 0 || !Double.isFinite(rule.levelMultiplier)
        || rule.levelMultiplier < 0 || !Double.isFinite(rule.dpMultiplier)
        || rule.dpMultiplier < 0 || !Double.isFinite(rule.blocksPerLevel)
        || rule.blocksPerLevel < 0) {
      throw new IllegalArgumentException("Invalid location rule");
    }
  }

  /**
   * The defaults are maximumLevel 0, fixedLevel 0 and blocksPerLevel 0.0, and all three pass
   * validateLocation.
   */
  public static class DimensionRule {
    public boolean enabled = true;
    public int minimumLevel = 1;
    public int maximumLevel = 0;
    public int fixedLevel = 0;
    public int levelOffset = 0;
    public double levelMultiplier = 1.0;
    /** DP multiplier in this area. */
    public double dpMultiplier = 1.0;
    /** Level density for this area. */
    public double blocksPerLevel = 0.0;
  }

  /** A structure's level profile, selected by structure and dimension. */
  public static class StructureRule extends DimensionRule {
    public String structure = "";
    public String dimension = "*";
    /**
     * load() accepts any priority value, including a negative one.
     */
    public int priority = 0;
  }

  /**
   * One reward per level. load() rejects two entries with the same level.
   */
  public static class LevelBonus {
    public int level;
    public List<AutoEffect> effects = new ArrayList<>();
  }

  public static class AutoEffect {
    public String attribute;
    public String operation = "ADD_VALUE";
    /**
     * Must be finite and non-negative. attribute must be non-null and at most 256 characters.
     */
    public double amount;
  }

  /**
   * Both coordinates must be finite for load() to succeed.
   */
  public static class Origin { public double x, z; }
  public static class Rule {
    /**
     * Must be finite and non-negative, with at most one of the two growth values above zero.
     */
    public double multiplierAtReference, flatPerLevel, maximumBonus;
    public Rule(double multiplier, double flat, double maximum) {
      this.multiplierAtReference = multiplier;
      this.flatPerLevel = flat;
      this.maximumBonus = maximum;
    }
  }
  /**
   * The operation must be ADD_VALUE, ADD_MULTIPLIED_BASE or ADD_MULTIPLIED_TOTAL. Label and
   * shortName are not checked by load().
   */
  public static class Effect {
    public String attribute, operation, unit;
    /** Optional card text. */
    public String label = "", shortName = "";
    public double amount, maximumBonus;
    public Effect(String attribute, double amount, String operation, double maximum, String unit) {
      this.attribute = attribute; this.amount = amount; this.operation = operation;
      this.maximumBonus = maximum; this.unit = unit;
    }
  }

  public static Effect effect(String attribute, double amount, String operation, double maximum, String unit) {
      return new Effect(attribute, amount, operation, maximum, unit);
  }

  /**
   * The varargs are copied into a new ArrayList so the group's list can be changed later.
   * titleColor stays "#FFFFFF" and pointCost stays 1 unless set afterwards.
   */
  public static StatConfig group(String id, String name, String description, int maximum, Effect... effects) {
      StatConfig group = new StatConfig();
      group.id = id; group.name = name; group.description = description;
      group.maximumPoints = maximum; group.effects = new ArrayList<>(List.of(effects));
      return group;
  }

  public static class StatConfig {
      public String id, name, description, titleColor = "#FFFFFF";
      public int maximumPoints = 100, pointCost = 1;
      public List<Effect> effects = new ArrayList<>();
  }

}
