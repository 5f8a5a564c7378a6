// Stand-in for Minecraft 1.21.1's Minecraft: the game client with its level, local player, game mode,
// options, font, window focus and open screen, and its tick.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The GUI size of the default 854x480 window at GUI scale 2. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private final MinecraftServer server;
    private boolean windowActive = true;

    /** Joins the integrated server's game: a client level with the server's registries and a local player in it. */
    public Minecraft(MinecraftServer server) {
        instance = this;
        this.server = server;
        level = new ClientLevel(server.registryAccess());
        player = new LocalPlayer(level);
        level.addFreshEntity(player);
        gameMode = new MultiPlayerGameMode();
    }

    public static Minecraft getInstance() { return instance; }
    public MinecraftServer getSingleplayerServer() { return server; }
    public boolean isWindowActive() { return windowActive; }
    public void setWindowActive(boolean active) { windowActive = active; }

    /** Replaces the open screen and initialises the new one at the GUI size; null returns to the game. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** One client tick: the level and its entities, then ClientTickEvent.Post. */
    public void tick() {
        if (level != null) level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
