// Stand-in for the game's Minecraft client: player, options, font, open screen, task queue and frame drawing.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Null until the host lets a player join. */
    public LocalPlayer player;
    public final Options options = new Options();
    public final Font font = new Font();
    public Screen screen;
    /** The scaled GUI size screens are laid out in (an 854x480 window at GUI scale 2). */
    public int guiWidth = 427;
    public int guiHeight = 240;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Runs the task on the calling thread, which plays the client thread here. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Opens a screen (laid out at the GUI size) or, with null, closes the open one. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(guiWidth, guiHeight);
        }
    }

    /** Draws one frame: every HUD element in registration order, then the open screen. */
    public GuiGraphicsExtractor extractFrame(int mouseX, int mouseY, float partialTick) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        HudElementRegistry.extractAll(graphics, new DeltaTracker(partialTick));
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }
}
