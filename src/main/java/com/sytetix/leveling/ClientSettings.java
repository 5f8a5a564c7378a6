/*
 * Holds the client display settings, namely the HUD panel, notification panel, menu colors and mob
 * labels, and replaces the shared INSTANCE only when a newly read file passes every check. load
 * writes DEFAULT if the file is missing and rewrites files matching two known layouts in place,
 * backing each up first. It then parses the TOML, converts it to JSON through SplitConfig.toJson,
 * and maps it onto these fields with Gson, so file keys must match field names. Any failure is
 * logged and the previous INSTANCE stays in use.
 */
package com.sytetix.leveling;

import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;

import java.nio.file.Files;
import java.util.Set;

public final class ClientSettings {
    /**
     * Written verbatim on first run; its section and key names are the field names that Gson maps
     * onto.
     */
    public static final String DEFAULT =
            "# Local display settings; edit then reopen the stats menu or restart.\n"
                    + "[hud]\n"
                    + "enabled = true\n"
                    + "# TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM_CENTER, TOP_CENTER, CENTER\n"
                    + "anchor = \"BOTTOM_LEFT\"\n"
                    + "# GUI pixels inward from a corner. CENTER: positive X right, positive Y down.\n"
                    + "x = 10\n"
                    + "y = 10\n"
                    + "# 1 = normal size, 0.75 smaller, 1.5 larger\n"
                    + "scale = 1.0\n"
                    + "barWidth = 180\n"
                    + "# Thickness and colors of the bottom HUD.\n"
                    + "barHeight = 14\n"
                    + "progressColor = \"#D34B4B\"\n"
                    + "pointsColor = \"#79DA8B\"\n"
                    + "levelColor = \"#E8D6AF\"\n"
                    + "showLevel = true\n"
                    + "showStatPoints = true\n"
                    + "showDpText = true\n"
                    + "showDpBar = true\n"
                    + "showBackground = true\n"
                    + "backgroundOpacity = 0.71\n"
                    + "# Panel colors are RGB hex. Change these and reopen the menu.\n"
                    + "[menu]\n"
                    + "frame = \"#080D13\"\n"
                    + "background = \"#19222D\"\n"
                    + "header = \"#253241\"\n"
                    + "sidebar = \"#111A24\"\n"
                    + "card = \"#354352\"\n"
                    + "cardHover = \"#425466\"\n"
                    + "accent = \"#9B8357\"\n"
                    + "text = \"#F3E5C4\"\n"
                    + "muted = \"#AEB9C5\"\n"
                    + "progress = \"#76B99A\"\n"
                    + "[notifications]\n"
                    + "enabled = true\n"
                    + "anchor = \"BOTTOM_CENTER\"\n"
                    + "x = 0\n"
                    + "# Distance up from the bottom, above the selected item name.\n"
                    + "y = 76\n"
                    + "scale = 1.0\n"
                    + "durationSeconds = 3.5\n"
                    + "# Mob labels are configured separately in sytetix_progressive_mobs/client.toml.\n";

    /**
     * Replaced as a whole object after a successful load, so readers see either the previous
     * settings or the new ones.
     */
    public static ClientSettings INSTANCE = new ClientSettings();

    public Panel hud = new Panel();
    public Panel notifications = new Panel();
    public Menu menu = new Menu();
    public Labels mobLabels = new Labels();

    /**
     * Panel defaults are TOP_LEFT at 10,10, and this constructor overrides them. Because Gson
     * builds the object through this no-arg constructor, keys missing from the file fall back to
     * values that match DEFAULT.
     */
    public ClientSettings() {
        hud.anchor = "BOTTOM_LEFT";
        notifications.anchor = "BOTTOM_CENTER";
        notifications.x = 0;
        notifications.y = 76;
    }

    /**
     * One type serves both the HUD and notification panels, and both go through the same range and
     * color checks in load.
     */
    public static class Panel {
        public boolean enabled = true;
        public boolean showLevel = true;
        public boolean showStatPoints = true;
        public boolean showDpText = true;
        public boolean showDpBar = true;
        public boolean showBackground = true;
        public String anchor = "TOP_LEFT";
        public int x = 10;
        public int y = 10;
        public int barWidth = 180;
        public int barHeight = 14;
        public String progressColor = "#D34B4B";
        public String pointsColor = "#79DA8B";
        public String levelColor = "#E8D6AF";
        public double scale = 1D;
        public double backgroundOpacity = 0.71D;
        public double durationSeconds = 3.5D;
    }

    public static class Menu {
        public String frame = "#080D13";
        public String background = "#19222D";
        public String header = "#253241";
        public String sidebar = "#111A24";
        public String card = "#354352";
        public String cardHover = "#425466";
        public String accent = "#9B8357";
        public String text = "#F3E5C4";
        public String muted = "#AEB9C5";
        public String progress = "#76B99A";

        /**
         * Removes the leading '#' and sets full alpha, so "#19222D" becomes 0xFF19222D. It assumes
         * the six-digit form that validate enforces.
         */
        public static int color(String hex) {
            return 0xFF000000 | Integer.parseInt(hex.substring(1), 16);
        }

        public void validate() {
            for (var value : new String[] { frame, background, header, sidebar, card, cardHover, accent, text, muted, progress }) {
                // Only '#' followed by exactly six hex digits passes; null, short forms such as
                // #FFF, and alpha forms throw.
                if (value == null || !value.matches("#[0-9a-fA-F]{6}")) {
                    throw new IllegalArgumentException("Use #RRGGBB menu colors");
                }
            }
        }
    }

    public static class Labels {
        public boolean displayMobLevels = true;
        /**
         * load rejects values outside 0 to 128 and non-finite values.
         */
        public double maximumDistance = 24D;
    }

    public static void load() {
        try {
            var config = SplitConfig.playerDirectory().resolve("client.toml");
            if (!Files.exists(config)) {
                Files.createDirectories(config.getParent());
                Files.writeString(config, DEFAULT);
            }
            var text = Files.readString(config);
            // Migration runs only when "barHeight =" appears nowhere in the file. The HUD section
            // ends at the next '[' after the "[hud]" header, or at the end of the text, and the
            // four missing keys are appended there, before the following section.
            if (!text.contains("barHeight =")) {
                var sectionEnd = text.indexOf("[", text.indexOf("[hud]") + 5);
                if (sectionEnd < 0) sectionEnd = text.length();
                var hud = text.substring(0, sectionEnd);
                // The anchor is moved only when the HUD section still holds the listed x, y and
                // barWidth text.
                if (hud.contains("x = 10") && hud.contains("y = 10") && hud.contains("barWidth = 146")) {
                    // An untouched old default layout moves to the new default corner.
                    hud = hud.replace("anchor = \"TOP_LEFT\"", "anchor = \"BOTTOM_LEFT\"");
                }
                hud = hud
                        .replace("barWidth = 146", "barWidth = 180")
                        + "barHeight = 14\n"
                        + "progressColor = \"#D34B4B\"\n"
                        + "pointsColor = \"#79DA8B\"\n"
                        + "levelColor = \"#E8D6AF\"\n"
                        + text.substring(sectionEnd);
                // By this point hud holds the whole rebuilt file, so these two color swaps apply
                // to every section, not just the HUD.
                hud = hud
                        .replace("#212E3B", "#354352")
                        .replace("#2A3A49", "#425466");
                var backup = config.resolveSibling("client.toml.pre-0.4.2.bak");
                // A backup is copied only if none exists, so a repeated migration does not
                // overwrite the first copy.
                if (!Files.exists(backup)) Files.copy(config, backup);
                Files.writeString(config, hud);
            }
            var parsed = new TomlParser().parse(Files.readString(config));
            // The check reads parsed values, with a missing x counting as 0 and a missing y as 48.
            // The search for the section end starts 15 characters in, past the "[notifications]"
            // header.
            if ("TOP_CENTER".equals(parsed.get("notifications.anchor"))
                    && ((Number) parsed.getOrElse("notifications.x", 0)).intValue() == 0
                    && ((Number) parsed.getOrElse("notifications.y", 48)).intValue() == 48) {
                var file = Files.readString(config);
                var start = file.indexOf("[notifications]");
                if (start >= 0) {
                    var end = file.indexOf("[", start + 15);
                    if (end < 0) end = file.length();
                    var section = file.substring(start, end)
                            .replace("TOP_CENTER", "BOTTOM_CENTER")
                            .replaceAll("(?m)^y\\s*=\\s*48\\s*$", "y = 76");
                    var backup = config.resolveSibling("client.toml.pre-0.4.10.bak");
                    if (!Files.exists(backup)) Files.copy(config, backup);
                    Files.writeString(config, file.substring(0, start) + section + file.substring(end));
                }
            }
            // The file is read again so that both migrations are reflected in what gets mapped.
            var value = new Gson().fromJson(SplitConfig.toJson(new TomlParser().parse(Files.readString(config))), ClientSettings.class);
            // Gson can leave a section null. These three sections are rejected in that case, while
            // a null menu is replaced with defaults below.
            if (value.hud == null || value.notifications == null || value.mobLabels == null) throw new IllegalArgumentException();
            validate(value.hud);
            validate(value.notifications);
            if (!Double.isFinite(value.mobLabels.maximumDistance) || value.mobLabels.maximumDistance < 0
                    || value.mobLabels.maximumDistance > 128) {
                throw new IllegalArgumentException();
            }
            if (value.menu == null) value.menu = new Menu();
            value.menu.validate();
            // validate(Panel) does not cover barHeight or the three HUD colors, so they are
            // checked here for both panels.
            for (var panel : new Panel[] { value.hud, value.notifications }) {
                if (panel.barHeight < 9 || panel.barHeight > 40) throw new IllegalArgumentException("barHeight must be 9-40");
                for (var hex : new String[] { panel.progressColor, panel.pointsColor, panel.levelColor }) {
                    if (hex == null || !hex.matches("#[0-9a-fA-F]{6}")) throw new IllegalArgumentException("Use #RRGGBB HUD colors");
                }
            }
            // Reached only after every check passes, so INSTANCE is never left partly updated.
            INSTANCE = value;
        } catch (Exception exception) {
            SytetixLeveling.LOG.error("Invalid client.toml; keeping previous display settings", exception);
        }
    }

    private static void validate(Panel panel) {
        // The anchor must be one of seven exact, case-sensitive names. Scale must be 0.25 to 4,
        // barWidth 50 to 1000, opacity 0 to 1, and duration 0 to 60 seconds. The isFinite checks
        // reject NaN, which would otherwise pass every comparison.
        if (!Set.of("TOP_LEFT", "TOP_RIGHT", "BOTTOM_LEFT", "BOTTOM_RIGHT", "TOP_CENTER", "BOTTOM_CENTER", "CENTER").contains(panel.anchor)
                || !Double.isFinite(panel.scale) || panel.scale < .25D || panel.scale > 4D
                || panel.barWidth < 50 || panel.barWidth > 1000
                || !Double.isFinite(panel.backgroundOpacity) || panel.backgroundOpacity < 0D || panel.backgroundOpacity > 1D
                || !Double.isFinite(panel.durationSeconds) || panel.durationSeconds < 0 || panel.durationSeconds > 60) {
            throw new IllegalArgumentException();
        }
    }
}
