// Stand-in for the game's AbstractWidget: a clickable, focusable box on a screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int width;
    protected int height;
    private final int x;
    private final int y;
    private Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractContents(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    /** A left click inside the widget is taken by it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the button number and the bounds are checked here; the game's widget also requires
        // the widget to be active and visible, and plays the click sound before it runs onClick.
        if (event.button() == 0 && isMouseOver(event.x(), event.y())) {
            onClick(event);
            return true;
        }
        return false;
    }

    protected void onClick(MouseButtonEvent event) {
    }

    public boolean charTyped(char character) {
        return false;
    }

    public boolean keyPressed(int keyCode) {
        return false;
    }
}
