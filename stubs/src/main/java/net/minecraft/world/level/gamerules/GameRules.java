// Stand-in for the game's GameRules: a server's game rule values.
package net.minecraft.world.level.gamerules;

import java.util.HashMap;
import java.util.Map;

/**
 * Rules never set read back as their own default value, and set stores a value per rule.
 */
public class GameRules {
    public static final GameRule<Boolean> MOB_GRIEFING = new GameRule<>("mobGriefing", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) {
        return (T) this.values.getOrDefault(rule, rule.defaultValue());
    }

    public <T> void set(GameRule<T> rule, T value) {
        this.values.put(rule, value);
    }
}
