// Stand-in for the game's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SoundEvents {
    public static final Holder<SoundEvent> SHIELD_BLOCK = registered("item.shield.block");
    /**
     * Never registered here; the game registers every entry in its sound registry.
     */
    public static final SoundEvent SKELETON_SHOOT = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("entity.skeleton.shoot"));

    private SoundEvents() {
    }

    private static Holder<SoundEvent> registered(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return new Holder.Reference<>(ResourceKey.create(Registries.SOUND_EVENT, id), SoundEvent.createVariableRangeEvent(id));
    }
}
