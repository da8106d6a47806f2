// Stand-in for the game's Attribute: a named number a living entity has (health, speed...) with its default.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return this.descriptionId;
    }

    public double getDefaultValue() {
        return this.defaultValue;
    }
}
