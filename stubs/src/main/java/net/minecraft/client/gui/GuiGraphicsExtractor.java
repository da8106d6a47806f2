// Stand-in for the game's GuiGraphicsExtractor: records the fills and texts of a frame in draw order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphicsExtractor {
    public interface Op {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) implements Op {
        @Override
        public String toString() {
            return String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color);
        }
    }

    public record Text(String text, int x, int y, int color, boolean shadow) implements Op {
        @Override
        public String toString() {
            return String.format("text %d,%d #%08X%s \"%s\"", x, y, color, shadow ? " shadow" : "", text);
        }
    }

    private final List<Op> ops = new ArrayList<>();

    /**
     * Corners are recorded as passed, while the game's fill swaps them so that x1 <= x2 and y1 <=
     * y2 before drawing.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        ops.add(new Fill(x1, y1, x2, y2, color));
    }

    /**
     * The font is ignored and only the plain string is kept, without the styles the game draws.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(text.plainText(), x, y, color, shadow);
    }

    /** Like the game, a text whose ARGB colour has alpha 0 is not drawn. */
    private void text(String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 != 0) {
            ops.add(new Text(text, x, y, color, shadow));
        }
    }

    public List<Op> ops() {
        return List.copyOf(ops);
    }

    public List<String> texts() {
        return ops.stream().filter(Text.class::isInstance).map(op -> ((Text) op).text()).toList();
    }

    /** One line per recorded op, in draw order. */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        ops.forEach(op -> builder.append(op).append('\n'));
        return builder.toString();
    }
}
