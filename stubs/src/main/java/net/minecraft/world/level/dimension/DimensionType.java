// Stand-in for the game's DimensionType: whether a dimension has a day cycle and sky light.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasFixedTime, boolean hasSkyLight) {
}
