// Stand-in for the game's PotionContents: a potion (or none) plus custom effects.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Holder<Potion> potion, List<MobEffectInstance> customEffects) {
    /**
     * The empty contents hold a null potion here, where the game holds an empty Optional and also
     * stores a custom color and name.
     */
    public static final PotionContents EMPTY = new PotionContents(null, List.of());

    public PotionContents(Holder<Potion> potion) {
        this(potion, List.of());
    }

    public PotionContents withEffectAdded(MobEffectInstance effect) {
        List<MobEffectInstance> effects = new ArrayList<>(this.customEffects);
        effects.add(effect);
        return new PotionContents(this.potion, List.copyOf(effects));
    }
}
