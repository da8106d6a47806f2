// Stand-in for the game's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the maximum length) and tells the responder. */
    public void setValue(String text) {
        changeValue(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            changeValue(value.substring(0, maxLength));
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    /** Appends the character at the end of the text while focused and not full. */
    @Override
    public boolean charTyped(char character) {
        // Only characters below a space are refused; the game's box also refuses the section sign
        // and DEL.
        if (!isFocused() || character < ' ') {
            return false;
        }
        if (value.length() < maxLength) {
            // The character always goes at the end; the game's box inserts it at the cursor and
            // replaces any selection.
            changeValue(value + character);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode) {
        // Backspace alone is handled, and it removes the last character; the game's box deletes
        // before the cursor and handles many more keys.
        if (isFocused() && keyCode == KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                changeValue(value.substring(0, value.length() - 1));
            }
            return true;
        }
        return false;
    }

    private void changeValue(String text) {
        value = text;
        if (responder != null) {
            responder.accept(text);
        }
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, 0xFF000000);
        String shown = font.plainSubstrByWidth(value, width - 8) + (isFocused() ? "_" : "");
        graphics.text(font, Component.literal(shown), getX() + 4, getY() + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
