// Stand-in for the game's MutableComponent: a literal or translatable text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
    /**
     * Only %s and %% match here, so another letter such as %d stays as plain text, where the game
     * shows the whole pattern unfilled.
     */
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    /**
     * Fills %s (in order) and %1$s (by position); %% gives a single %. A placeholder without a
     * matching argument is kept as written.
     */
    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
        Matcher matcher = ARGUMENT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = matcher.group();
            if ("%".equals(matcher.group(2))) {
                replacement = "%";
            } else {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // A missing argument keeps just this placeholder, where the game shows the whole
                // pattern unfilled.
                if (index >= 0 && index < args.length) {
                    Object arg = args[index];
                    replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
                }
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
