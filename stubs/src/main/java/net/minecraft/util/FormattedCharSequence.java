// Stand-in for the game's FormattedCharSequence: one already laid-out line of plain text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String plainText();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}
