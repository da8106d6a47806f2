// Stand-in for the game's DamageType: a kind of damage with its message id and the damage-type tags it is in.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
}
