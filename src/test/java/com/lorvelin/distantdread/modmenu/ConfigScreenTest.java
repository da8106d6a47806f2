/*
 * Drives the mod's Mod Menu config screen as a player would, through mouse and keyboard events
 * sent to the client's current screen. It checks both the live ModConfig instance and the JSON
 * file that saving writes. Before each test the config is reset and saved, the GUI is sized
 * 854x480, and the screen from the first modmenu entrypoint is opened over a plain parent. The
 * helpers find widgets by their displayed text. rows lists the non-button widgets in view, and
 * frameTexts reads the text drawn in a frame, where status lines appear.
 */
package com.lorvelin.distantdread.modmenu;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvelin.distantdread.config.ModConfig;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    /**
     * This is the file the screen's save writes and the tests read back.
     */
    private static final Path FILE = Path.of("config", "distantdread.json");

    private final Minecraft client = Minecraft.getInstance();
    /**
     * An anonymous subclass is used because Screen is abstract. Cancel must return to this exact
     * object.
     */
    private final Screen parent = new Screen(Component.literal("Mods")) { };

    /** Opens the Mod Menu screen over a parent on an 854x480 GUI, with a default config file. */
    @BeforeEach
    void openOverParent() {
        ModConfig.resetToDefaults();
        // Saving right after the reset means the file holds defaults before any test reads or
        // compares it.
        ModConfig.save();
        resize(854, 480);
        // The parent is shown first, then replaced by the config screen built over it.
        client.setScreen(parent);
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        client.setScreen(api.getModConfigScreenFactory().create(parent));
    }

    @Test
    void tabsFieldsAndTogglesEditTheConfigThatSaveWritesAndCancelReturnsToTheParent() throws IOException {
        // A toggle's label names its current state, so clicking "OFF" turns the debug HUD on.
        click("Debug HUD: OFF");
        type("Easy multiplier", "0.5");
        click("Threat");
        assertTrue(frameTexts().contains("Equipment, effects, drops and behaviour"));
        // The ladder toggle starts ON, so one click saves false.
        click("Use ladders: ON");
        type("Shield burst damage", "40");
        click("Save & apply");

        // The file is parsed after saving to check the written values, not just the ones in
        // memory.
        JsonObject saved = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
        assertTrue(saved.get("debugHudEnabled").getAsBoolean());
        assertEquals(0.5D, saved.getAsJsonObject("difficultyScaling").get("easyMultiplier").getAsDouble());
        assertFalse(saved.getAsJsonObject("threatBehavior").get("canUseLadders").getAsBoolean());
        assertEquals(40, saved.getAsJsonObject("threatBehavior").get("creeperShieldBurstDamage").getAsInt());
        assertTrue(frameTexts().contains("Settings saved."));

        click("Cancel");
        // Cancel goes back to the parent, and the assertion checks it is the same object.
        assertSame(parent, client.screen);
    }

    @Test
    void overlappingOrInvertedStagesGiveAnErrorStatusAndWriteNothing() throws IOException {
        // The bytes are kept from before, to show that neither failed save touches the file.
        byte[] before = Files.readAllBytes(FILE);
        click("Stages");
        // An end day of 20 on the first stage shown reaches past the next stage's start.
        type("End day", "20");
        click("Save & apply");
        assertTrue(frameTexts().contains("Stages overlap: each stage must start after the previous one ends."));

        // With 14 the overlap error no longer applies. On the Early stage, an end day of 5 then
        // comes before its start, which gives the second error.
        type("End day", "14");
        click("Stage: Early");
        type("End day", "5");
        click("Save & apply");
        assertTrue(frameTexts().contains("A stage must start on day 1 or later and end on or after its start day."));
        assertArrayEquals(before, Files.readAllBytes(FILE));
    }

    @Test
    void resetRestoresTheDefaults() {
        click("Debug HUD: OFF");
        type("Easy multiplier", "2");
        // Reset changes the live config and the form, but the status line says it is kept only
        // after Save & apply.
        click("Reset");

        assertFalse(ModConfig.getInstance().debugHudEnabled);
        assertEquals(0.75D, ModConfig.getInstance().difficultyScaling.easyMultiplier);
        assertTrue(ModConfig.getInstance().isSupportedMob("minecraft:zombie"));
        assertEquals(List.of("Debug HUD: OFF", "Stage chat: OFF"), rows().subList(0, 2));
        assertTrue(frameTexts().contains("Defaults restored; press Save & apply to keep them."));
    }

    @Test
    void theWheelAndTheScrollBarScrollTheRows() {
        // At 427x240 the viewport holds two of the summary tab's ten rows.
        resize(427, 240);
        // Setting the same screen again rebuilds it at the new size.
        client.setScreen(client.screen);
        assertEquals(List.of("Debug HUD: OFF", "Stage chat: OFF"), rows());

        // One notch of the wheel down moves the view by one row.
        client.screen.mouseScrolled(200, 130, 0, -1);
        assertEquals(List.of("Stage chat: OFF", "Day source: Overworld"), rows());

        // The bar's hit area starts 9 px inside the panel's right edge (x 406) and spans the
        // viewport (y 114..164): pressing at its bottom scrolls to the end, dragging up to the top.
        MouseButtonEvent bottom = new MouseButtonEvent(407, 164, 0);
        // Pressing at the bar's bottom jumps to the last two of the ten rows.
        client.screen.mouseClicked(bottom, false);
        assertEquals(List.of("Stage days (Normal)", "Stage days (Hard)"), rows());
        client.screen.mouseDragged(new MouseButtonEvent(407, 114, 0), 0, -50);
        // The release ends the drag that started with the press on the bar.
        client.screen.mouseReleased(new MouseButtonEvent(407, 114, 0));
        assertEquals(List.of("Debug HUD: OFF", "Stage chat: OFF"), rows());
    }

    @Test
    void clickingAMobInTheListShowsThatMobsRows() {
        click("Mobs");
        assertTrue(hasRow("Breaks blocks"));
        // The list follows config order; the wheel over it (x 217..349) brings Spider into view.
        for (int notch = 0; notch < 40 && !messages().contains("Spider"); notch++) {
            client.screen.mouseScrolled(220, 200, 0, -1);
        }
        click("Spider");

        assertTrue(hasRow("Climb speed x") && hasRow("Shoots webs"));
        // Showing Spider's rows replaces the rows of the mob shown before.
        assertFalse(hasRow("Breaks blocks"));
    }

    @Test
    void pastedNumbersAreClampedToTheirRangeAndOtherTextIsIgnored() {
        ModConfig.DifficultyScaling scaling = ModConfig.getInstance().difficultyScaling;
        EditBox days = (EditBox) widget("Stage days (Easy)");
        // Setting the value directly, as a paste would, updates the config at once. A value of 0
        // is raised to 10.
        days.setValue("0");
        assertEquals(10, scaling.easyStageDaySpan);
        days.setValue("250");
        // Decimal, empty, negative and too-long text each leave the last accepted value, 250.
        for (String ignored : List.of("1.5", "", "-5", "99999999999")) {
            days.setValue(ignored);
            assertEquals(250, scaling.easyStageDaySpan, ignored);
        }

        EditBox multiplier = (EditBox) widget("Easy multiplier");
        multiplier.setValue("9");
        // A value of 9 is lowered to 3.0.
        assertEquals(3.0D, scaling.easyMultiplier);
        // "1." is accepted as 1.0; the malformed texts after it leave that value.
        multiplier.setValue("1.");
        for (String ignored : List.of("1.2.3", ".", "1e3", "NaN")) {
            multiplier.setValue(ignored);
            assertEquals(1.0D, scaling.easyMultiplier, ignored);
        }
    }

    private void resize(int width, int height) {
        // The client's GUI size fields are set directly, without resizing a window.
        client.guiWidth = width;
        client.guiHeight = height;
    }

    private List<String> messages() {
        // Unlike rows, this includes buttons, so it also lists tabs and mob entries.
        return client.screen.children().stream().map(widget -> widget.getMessage().getString()).toList();
    }

    /** The form rows in view: every widget but the tab, footer and mob buttons. */
    private List<String> rows() {
        return client.screen.children().stream()
                .filter(widget -> !(widget instanceof Button))
                .map(widget -> widget.getMessage().getString())
                .toList();
    }

    private boolean hasRow(String prefix) {
        return rows().stream().anyMatch(row -> row.startsWith(prefix));
    }

    private AbstractWidget widget(String message) {
        return client.screen.children().stream()
                .filter(widget -> widget.getMessage().getString().equals(message))
                .findFirst()
                .orElseThrow(() -> new AssertionError("No widget \"" + message + "\" in " + messages()));
    }

    private void click(String message) {
        AbstractWidget widget = widget(message);
        // Clicks one pixel in from the widget's top-left corner so the event lands inside it,
        // sending both press and release.
        MouseButtonEvent event = new MouseButtonEvent(widget.getX() + 1, widget.getY() + 1, 0);
        client.screen.mouseClicked(event, false);
        client.screen.mouseReleased(event);
    }

    /** Clicks the field, deletes its text and types the new one key by key. */
    private void type(String field, String text) {
        EditBox box = (EditBox) widget(field);
        // The click focuses the box. The screen then passes the backspaces and characters below to
        // the focused widget.
        click(field);
        while (!box.getValue().isEmpty()) {
            client.screen.keyPressed(EditBox.KEY_BACKSPACE);
        }
        text.chars().forEach(character -> client.screen.charTyped((char) character));
    }

    private List<String> frameTexts() {
        // Collects the text drawn in one frame, which is where status messages appear.
        return client.extractFrame(0, 0, 1.0F).texts();
    }
}
