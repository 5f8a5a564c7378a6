/*
 * Drives the running client through the combat stats screen, held-use auto-fire for bows and
 * crossbows, attribute tooltips and the display settings file, checking what is drawn and what the
 * player does tick by tick. All tests share one client, so each one changes common state:
 * attribute bases, held items, the use key, the open screen, the display file and
 * ClientSettings.INSTANCE. save() copies the display file before each test, and restore() puts all
 * of that back afterwards. set() records the first base of every attribute it touches so restore()
 * can reset it. render() draws the current screen into a GuiGraphics whose texts and fills the
 * assertions read back.
 */
package com.sytetix;

import static com.sytetix.leveling.SytetixLeveling.*;
import static com.sytetix.leveling.extension.NewAttributes.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.sytetix.leveling.*;
import com.sytetix.leveling.stats.*;
import com.sytetix.player.StatsScreen;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.neoforged.bus.EventBus;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.*;

/** J15 combat stats screen, J16 auto-fire and tooltips, J17 display settings, on the launcher's client. */
class ClientTest {
    /**
     * Assigned in the static block only after Game.server() has been called, so the instance is
     * read once the game is running.
     */
    private static final Minecraft MC;
    static { Game.server(); MC = Minecraft.getInstance(); }
    /**
     * DISPLAY is rewritten from the copy taken in save() after every test. PREFS is only touched
     * by the preferences test, which restores it in its own finally block.
     */
    private static final Path DISPLAY = Path.of("config/sytetix_progressive_player/client.toml"), PREFS = Path.of("config/sytetix_attributes/client.toml");
    /**
     * Each attribute's base from before set() first changed it. restore() writes these back.
     */
    private final Map<Holder<Attribute>, Double> bases = new HashMap<>();
    private final Player p = MC.player;
    /**
     * The instance at the time this test object was created. Opening a StatsScreen can replace
     * ClientSettings.INSTANCE, so restore() puts this one back.
     */
    private ClientSettings settings = ClientSettings.INSTANCE;
    private String display;

    @BeforeEach
    void save() throws Exception { display = Files.readString(DISPLAY); }

    @AfterEach
    void restore() throws Exception {
        // The screen is closed, the use key released and the window made active, then one tick
        // runs in that state before the player's use and items are cleared.
        MC.setScreen(null); MC.options.keyUse.setDown(false); MC.setWindowActive(true); MC.tick();
        // Clearing the inventory removes arrows that hold() added, so arrow counts don't carry
        // into the next test.
        p.stopUsingItem(); p.setItemInHand(MAIN_HAND, ItemStack.EMPTY); p.getInventory().items.clear();
        bases.forEach((a, v) -> Game.base(p, a, v));
        Files.writeString(DISPLAY, display);
        // Only the migration test creates these two backups. deleteIfExists lets every other test
        // pass through quietly.
        for (String b : List.of("2", "10")) Files.deleteIfExists(bak(b));
        ClientSettings.INSTANCE = settings;
    }

    @Test
    void combatStatsKeyOpensTheScreenWithTheChangedAttributes() {
        set(PHYSICAL_PIERCE, 5);
        // The mapping is found by its registered name. The tick that follows lets the client
        // handle the click and open the screen.
        MC.options.keyMappings.stream().filter(k -> k.getName().equals("key.sytetix_attributes.combat_stats")).findFirst().orElseThrow().click();
        MC.tick();
        assertInstanceOf(CombatStatsScreen.class, MC.screen);
        // texts(0) keeps every drawn text. A Physical Pierce base of 5 shows as "5" because the
        // ".00" is trimmed.
        assertTrue(texts(0).containsAll(List.of("Combat Stats", "Physical Pierce", "5")));
    }

    @Test
    void rowsKeepTheirOrderScrollTwoAtATimeAndBackCloses() {
        set(ARROW_PIERCE, 7);
        // Only arrow pierce has changed here. CombatStats.rows() always marks that id as used, so
        // the screen has no rows to list.
        MC.setScreen(new CombatStatsScreen(null));
        assertTrue(texts(0).contains("No changed attributes"));
        set(MOB_LEVEL, 3); set(DP, 5); set(DAMAGE_CAP, 9); set(ARROW_HP_DAMAGE, 0.1);
        set(HEALING, 0.2); set(CRIT_CHANCE, 0.2); set(Attributes.ARMOR, 4); set(Attributes.ATTACK_DAMAGE, 3);
        set(LIFE_STEAL, 0.1); set(MAGIC_PIERCE, 4); set(PHYSICAL_PIERCE, 5);
        // The known rows come first in CombatStats order, then the remaining changed attributes
        // sorted by label, making eleven rows in all.
        var rows = List.of("Physical Pierce", "Magic Pierce", "Life Steal", "Attack Damage", "Armor", "Critical Chance", "Healing Received",
                "Current HP Arrow Damage", "Damage Cap", "Defeat Points", "Mob Level");
        // Each step scrolls by wheel[i] and expects the eight rows from first[i]. One notch moves
        // two rows, within 0 to 11 − 8 = 3. Going down gives 0 → 2 → 3 → 3, and going up gives 3 →
        // 1 → 0 → 0.
        int[] wheel = {0, -1, -1, -1, 1, 1, 1}, first = {0, 2, 3, 3, 1, 0, 0};
        for (int i = 0; i < wheel.length; i++) {
            if (wheel[i] != 0) MC.screen.mouseScrolled(0, 0, 0, wheel[i]);
            // 0xFFDFE4F1 is the row label colour, so only labels are compared, not values or
            // headings.
            assertEquals(rows.subList(first[i], first[i] + 8), texts(0xFFDFE4F1), "step " + i);
        }
        // The click at 213, 221 presses the back control. With a null parent, no screen remains.
        MC.screen.mouseClicked(213, 221, 0);
        assertNull(MC.screen);
    }

    @Test
    void statsScreenButtonInTheMenuPaletteOpensCombatStatsWithItAsParent() {
        var stats = new StatsScreen();
        // While the stats screen is open, the combat stats key leaves it in place. Only the button
        // opens the combat screen.
        MC.setScreen(stats); CombatStatsClient.KEY.click(); MC.tick();
        assertSame(stats, MC.screen);
        var button = (Button) stats.children().stream().filter(w -> w instanceof Button b && b.getMessage().getString().equals("Combat Stats")).findFirst().orElseThrow();
        // The button's right edge sits 6 pixels from the screen's right side, and its top is at y
        // = 6.
        assertEquals(List.of(stats.width - 6, 6), List.of(button.getX() + button.getWidth(), button.getY()));
        assertEquals(List.of(0xFFBDA371, 0xFF303E45), fills(0));
        // At mouse x 320 (y is 10 in render()) the pointer is over the button. The border colour
        // stays the same and the inner fill changes.
        assertEquals(List.of(0xFFBDA371, 0xFF455247), fills(320));
        stats.mouseClicked(320, 10, 0);
        // Going back returns to the StatsScreen because it was passed in as the parent.
        assertInstanceOf(CombatStatsScreen.class, MC.screen).mouseClicked(213, 221, 0);
        assertSame(stats, MC.screen);
    }

    @Test
    void heldUseRedrawsABowAtFullDraw() {
        // The bow starts with 3 arrows, and hold() leaves the use key down.
        hold(Items.BOW, 3);
        MC.gameMode.useItem(p, MAIN_HAND);
        // After 19 ticks the bow is still being drawn. The twentieth tick releases it at full draw
        // and uses one arrow (3 → 2).
        ticks(19); assertTrue(p.isUsingItem());
        ticks(1); assertEquals(List.of(false, 2), List.of(p.isUsingItem(), arrows()));
        // One tick later the still-held key has begun a new draw from 0 ticks.
        ticks(1); assertEquals(List.of(true, 0), List.of(p.isUsingItem(), p.getTicksUsingItem()));
    }

    @Test
    void heldUseChargesFiresAndRechargesACrossbowWhileArrowsRemain() {
        ItemStack crossbow = hold(Items.CROSSBOW, 2);
        // After 26 ticks the crossbow is charged and no longer in use, with one of the 2 arrows
        // loaded into it.
        ticks(26); assertEquals(List.of(false, true, 1), List.of(p.isUsingItem(), CrossbowItem.isCharged(crossbow), arrows()));
        ticks(1); assertFalse(CrossbowItem.isCharged(crossbow));
        // The next tick fires the loaded arrow, and the tick after that begins charging again.
        ticks(1); assertTrue(p.isUsingItem());
        // After 30 more ticks the last arrow has been loaded and fired. With no arrows left, no
        // new charge starts.
        ticks(30); assertEquals(List.of(false, false, 0), List.of(p.isUsingItem(), CrossbowItem.isCharged(crossbow), arrows()));
    }

    @Test
    void lettingGoOfUseAScreenOrLostFocusDropsThePendingRedraw() {
        hold(Items.BOW, 5);
        for (int c = 0; c < 3; c++) {
            MC.gameMode.useItem(p, MAIN_HAND);
            // The 20 ticks reach full draw and release. The cancel condition is in force for the
            // tick that would redraw, and lifting it one tick later does not bring the redraw
            // back.
            ticks(20); cancel(c, true); ticks(1); cancel(c, false); ticks(1);
            assertFalse(p.isUsingItem(), "case " + c);
        }
    }

    @Test
    void preferencesAreWrittenAtFirstStartAndSwitchAutoFireAndTooltips() throws Exception {
        String prefs = Files.readString(PREFS);
        try {
            // With no preferences file, the new AttributesClient writes the defaults.
            restart(null);
            // The first line is skipped, and the next three hold the three switches, all on.
            assertEquals(List.of("autoBow = true", "autoCrossbow = true", "attributeTooltips = true"), Files.readAllLines(PREFS).subList(1, 4));
            var lines = tooltip();
            // The bow carries Physical Pierce twice, Critical Chance and Armor, yet only two
            // description lines follow the name. Physical Pierce appears once, and Armor gets
            // none.
            assertEquals("[Ignores armor on physical hits. Excess pierce increases damage., Chance for this mod's additional melee critical.]", lines.subList(1, lines.size()).toString());
            for (var l : lines.subList(1, 3)) assertEquals(0xAAAAAA, ((MutableComponent) l).getColor().value()); // gray
            // autoCrossbow is left out of this file. The next checks show that crossbow use still
            // starts while the bow and tooltips are off.
            restart("autoBow = false\nattributeTooltips = false\n");
            assertEquals(1, tooltip().size());
            hold(Items.BOW, 3);
            MC.gameMode.useItem(p, MAIN_HAND);
            // With autoBow off, 25 ticks of held use keep drawing the bow, and no arrow is used.
            ticks(25); assertEquals(List.of(true, 3), List.of(p.isUsingItem(), arrows()));
            ItemStack crossbow = new ItemStack(Items.CROSSBOW);
            p.setItemInHand(MAIN_HAND, crossbow);
            ticks(1); assertSame(crossbow, p.getUseItem());
            restart("autoCrossbow = false\n");
            // With autoCrossbow off, 30 ticks pass the 25-tick charge while the crossbow stays in
            // use and unloaded.
            ticks(30); assertEquals(List.of(true, false), List.of(p.isUsingItem(), CrossbowItem.isCharged(crossbow)));
            p.stopUsingItem();
            // After stopUsingItem, the still-held key starts no new use on the next tick.
            ticks(1); assertFalse(p.isUsingItem());
        } finally {
            // Runs even when an assertion fails, restoring the saved preferences and reloading the
            // client with them.
            restart(prefs);
        }
    }

    @Test
    void openingTheStatsMenuWritesTheDefaultDisplaySettingsAndUsesEditedColours() throws Exception {
        Files.delete(DISPLAY);
        MC.setScreen(new StatsScreen());
        // Opening the menu with no file writes exactly ClientSettings.DEFAULT and installs a new
        // settings instance.
        assertEquals(ClientSettings.DEFAULT, Files.readString(DISPLAY));
        assertNotSame(settings, ClientSettings.INSTANCE);
        // Every "#9B8357" in the defaults becomes "#123456". The border fill then reads
        // 0xFF123456, the edited colour with full alpha.
        Files.writeString(DISPLAY, ClientSettings.DEFAULT.replace("#9B8357", "#123456"));
        MC.setScreen(new StatsScreen());
        assertEquals(List.of(0xFF123456, 0xFF303E45), fills(0));
    }

    @Test
    void oldLayoutsAreMigratedWithBackupsAndEditedPlacesKept() throws Exception {
        String old = "[hud]\nanchor = \"TOP_LEFT\"\nx = 10\ny = 10\nbarWidth = 146\n[menu]\ncard = \"#212E3B\"\n[notifications]\nanchor = \"TOP_CENTER\"\nx = 0\ny = 48\n";
        Files.writeString(DISPLAY, old);
        // Opening the menu loads the old layout, migrates it and writes the backups.
        MC.setScreen(new StatsScreen());
        var s = ClientSettings.INSTANCE;
        // The migrated values: the HUD moves to BOTTOM_LEFT at 180 by 14, the card colour changes,
        // and notifications move to BOTTOM_CENTER at y 76.
        assertEquals(List.of("BOTTOM_LEFT", 180, 14, "#354352", "BOTTOM_CENTER", 76), List.of(s.hud.anchor, s.hud.barWidth, s.hud.barHeight, s.menu.card, s.notifications.anchor, s.notifications.y));
        // The first backup holds the old text unchanged. The second holds an intermediate layout
        // that still has notifications at y 48.
        assertEquals(old, Files.readString(bak("2")));
        assertTrue(Files.readString(bak("10")).contains("y = 48"));
        Files.delete(bak("10"));
        // The defaults, but with notifications moved to TOP_CENTER at x 4 and y 48. Loading keeps
        // this edited place and writes no new backup.
        Files.writeString(DISPLAY, ClientSettings.DEFAULT.replace("\"BOTTOM_CENTER\"\nx = 0", "\"TOP_CENTER\"\nx = 4").replace("y = 76", "y = 48"));
        MC.setScreen(new StatsScreen());
        assertEquals("TOP_CENTER", ClientSettings.INSTANCE.notifications.anchor);
        assertFalse(Files.exists(bak("10")));
    }

    @Test
    void invalidDisplaySettingsKeepThePreviousOnes() throws Exception {
        MC.setScreen(new StatsScreen());
        var previous = ClientSettings.INSTANCE;
        // Each edit makes the file invalid in one way: an unknown anchor, a scale of 10.0 or a
        // colour that isn't hex. Each time the previous instance stays.
        for (String[] edit : new String[][] {{"\"BOTTOM_LEFT\"", "\"MIDDLE\""}, {"scale = 1.0", "scale = 10.0"}, {"\"#9B8357\"", "\"red\""}}) {
            Files.writeString(DISPLAY, ClientSettings.DEFAULT.replace(edit[0], edit[1]));
            MC.setScreen(new StatsScreen());
            assertSame(previous, ClientSettings.INSTANCE, edit[1]);
        }
    }

    private static void cancel(int c, boolean on) {
        // The three ways to interrupt a held use. Case 0 releases the use key (and turning it off
        // presses the key again), case 1 opens a screen, and any other case deactivates the
        // window.
        switch (c) { case 0 -> MC.options.keyUse.setDown(!on); case 1 -> MC.setScreen(on ? new CombatStatsScreen(null) : null); default -> MC.setWindowActive(!on); }
    }

    private static Path bak(String version) { return DISPLAY.resolveSibling("client.toml.pre-0.4." + version + ".bak"); }

    /**
     * putIfAbsent keeps the first recorded base, so calling set() twice on one attribute still
     * restores the value from before the test.
     */
    private void set(Holder<Attribute> a, double value) { bases.putIfAbsent(a, p.getAttribute(a).getBaseValue()); Game.base(p, a, value); }

    /**
     * Arrows are added to the inventory, and the use key stays down until restore() releases it.
     */
    private ItemStack hold(Item item, int arrows) {
        p.setItemInHand(MAIN_HAND, new ItemStack(item));
        p.getInventory().add(new ItemStack(Items.ARROW, arrows));
        MC.options.keyUse.setDown(true);
        return p.getMainHandItem();
    }

    /**
     * Sums the counts of every stack in the main inventory list.
     */
    private int arrows() { return p.getInventory().items.stream().mapToInt(ItemStack::getCount).sum(); }

    private static void ticks(int n) { for (int i = 0; i < n; i++) MC.tick(); }

    /**
     * Mouse y is fixed at 10 and partial ticks at 0. The same point is used for the button clicks
     * at y 10.
     */
    private static GuiGraphics render(int mouseX) { var g = new GuiGraphics(); MC.screen.render(g, mouseX, 10, 0); return g; }

    /** The texts drawn, or those in one colour (0xFFDFE4F1: row labels). */
    private static List<String> texts(int color) { return render(0).texts.stream().filter(t -> color == 0 || t.color() == color).map(GuiGraphics.Text::text).toList(); }

    /** The border and inner fill of the stats screen's one button. */
    private static List<Integer> fills(int mouseX) { return render(mouseX).fills.stream().skip(1).map(GuiGraphics.Fill::color).toList(); }

    private List<Component> tooltip() {
        var stack = new ItemStack(Items.BOW);
        // Physical Pierce appears twice so that a repeated description can be checked. The ids
        // test:m0 to test:m3 keep the four modifiers apart.
        List<Holder<Attribute>> as = List.of(PHYSICAL_PIERCE, PHYSICAL_PIERCE, CRIT_CHANCE, Attributes.ARMOR);
        for (int i = 0; i < 4; i++)
            stack.addAttributeModifier(as.get(i), new AttributeModifier(ResourceLocation.parse("test:m" + i), 1, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
        return stack.getTooltipLines(p);
    }

    /** A client restart on these preferences (null: no file): the old listeners go (the bus holds them privately), a new AttributesClient loads. */
    private static void restart(String prefs) throws Exception {
        // null deletes the file, which throws if it is already absent. Any other text becomes the
        // whole file.
        if (prefs == null) Files.delete(PREFS);
        else Files.writeString(PREFS, prefs);
        // The bus's listener map is private, so it is read through reflection.
        Field f = EventBus.class.getDeclaredField("listeners");
        f.setAccessible(true);
        // The keys are copied first so that unregistering doesn't change the map while it is being
        // iterated. Listener classes named after AttributesClient with "$$" appended belong to the
        // previous client.
        for (Object l : List.copyOf(((Map<?, ?>) f.get(NeoForge.EVENT_BUS)).keySet()))
            if (l.getClass().getName().startsWith(AttributesClient.class.getName() + "$$")) NeoForge.EVENT_BUS.unregister(l);
        new AttributesClient();
    }
}
