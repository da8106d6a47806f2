// Stand-in for the game's CycleButton: a button that steps through a list of values, shown as "Name: Value".
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueLabel;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T initialValue,
            Function<T, Component> valueLabel, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.valueLabel = valueLabel;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(initialValue));
        this.value = initialValue;
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<Boolean>(on -> Component.translatable(on ? "options.on" : "options.off"), initialValue)
                .withValues(List.of(Boolean.TRUE, Boolean.FALSE));
    }

    public static <T> Builder<T> builder(Function<T, Component> valueLabel, T initialValue) {
        return new Builder<>(valueLabel, initialValue);
    }

    public T getValue() {
        return value;
    }

    /** A click moves to the next value, wrapping around, and reports it. */
    @Override
    protected void onClick(MouseButtonEvent event) {
        if (values.isEmpty()) {
            return;
        }
        // This always steps forward; the game's CycleButton steps backward through the values when
        // Shift is held.
        index = (index + 1) % values.size();
        value = values.get(index);
        updateMessage();
        onValueChange.onValueChange(this, value);
    }

    private void updateMessage() {
        setMessage(Component.translatable("options.generic_value", name, valueLabel.apply(value)));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // This draws a flat box with a left-aligned label, where the game's button draws its
        // sprite and centres the text.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, isMouseOver(mouseX, mouseY) ? 0xFF6F6F6F : 0xFF4A4A4A);
        graphics.text(Minecraft.getInstance().font, getMessage(), getX() + 4, getY() + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueLabel;
        private final T initialValue;
        private List<T> values = List.of();

        private Builder(Function<T, Component> valueLabel, T initialValue) {
            this.valueLabel = valueLabel;
            this.initialValue = initialValue;
        }

        public Builder<T> withValues(Collection<T> values) {
            this.values = new ArrayList<>(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initialValue, valueLabel, onValueChange);
        }
    }
}
