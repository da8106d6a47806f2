// Stand-in for the game's LivingEntity: attributes, health, effects, equipment, item use, hurting, shield blocks, death and water damage.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private float blockedDamage;
    private boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Every type gets only these five attributes, so getAttribute gives null for any other.
        // The game builds each type's set from its registered defaults.
        for (Holder<Attribute> attribute : List.of(Attributes.MAX_HEALTH, Attributes.FOLLOW_RANGE, Attributes.MOVEMENT_SPEED,
                Attributes.ATTACK_DAMAGE, Attributes.ATTACK_KNOCKBACK)) {
            this.attributes.put(attribute, new AttributeInstance(attribute.value().getDefaultValue()));
        }
        this.attributes.get(Attributes.MAX_HEALTH).setBaseValue(type.getMaxHealth());
        this.health = type.getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        Iterator<MobEffectInstance> it = this.effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
        // Only standing water counts. The game also hurts water-sensitive entities in rain.
        if (this.level() instanceof ServerLevel serverLevel && this.isAlive() && this.isSensitiveToWater() && this.isInWater()) {
            this.hurtServer(serverLevel, this.damageSources().drown(), 1.0F);
        }
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return this.attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = this.attributes.get(attribute);
        return instance == null ? 0.0D : instance.getValue();
    }

    public float getMaxHealth() {
        return (float) this.getAttributeValue(Attributes.MAX_HEALTH);
    }

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.getMaxHealth()));
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !this.dead;
    }

    /** Adds the effect; a stronger or longer one replaces the one there. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = this.effects.get(effect.getEffect());
        if (old != null && old.getAmplifier() > effect.getAmplifier()) {
            return false;
        }
        if (old != null && old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration()) {
            return false;
        }
        // The old instance is replaced outright. The game merges the two through its update logic
        // and can keep the weaker one hidden underneath.
        this.effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return this.effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return this.effects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return this.effects.values();
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack getMainHandItem() {
        return this.getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return this.getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        this.setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
        if (hand == this.usedHand && this.useItem != stack) {
            this.stopUsingItem();
        }
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = this.getItemInHand(hand);
        if (!stack.isEmpty()) {
            this.useItem = stack;
            this.usedHand = hand;
        }
    }

    public void stopUsingItem() {
        this.useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !this.useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return this.useItem;
    }

    public InteractionHand getUsedItemHand() {
        return this.usedHand;
    }

    /** A raised shield: an item in use that is a shield. */
    public boolean isBlocking() {
        return this.isUsingItem() && this.useItem.is(Items.SHIELD);
    }

    /**
     * Hurts this entity: a raised shield takes a hit that does not bypass shields (calling
     * takeShieldHit, no damage); otherwise health drops and the entity dies at zero.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!this.isAlive()) {
            return false;
        }
        // Blocks come from any direction, and there is no armor, invulnerability time or
        // knockback. The game blocks only hits from the front and applies all of these.
        if (amount > 0.0F && this.isBlocking() && !source.is(DamageTypeTags.BYPASSES_SHIELD)) {
            this.blockedDamage = amount;
            this.takeShieldHit(level, source.getEntity() instanceof LivingEntity attacker ? attacker : null);
            return false;
        }
        this.setHealth(this.health - amount);
        if (this.health <= 0.0F) {
            this.die(level, source);
        }
        return true;
    }

    /** Wears the raised shield: one point, plus one per whole point of the blocked damage from 3 up. */
    protected void takeShieldHit(ServerLevel level, LivingEntity attacker) {
        int wear = this.blockedDamage >= 3.0F ? 1 + (int) Math.floor(this.blockedDamage) : 1;
        this.useItem.hurtAndBreak(wear, this, this.usedHand);
    }

    public void die(ServerLevel level, DamageSource source) {
        if (this.dead) {
            return;
        }
        this.dead = true;
        this.dropCustomDeathLoot(level, source, source.getEntity() instanceof Player);
        // The entity is removed at once. In the game, a dead entity stays for its death animation
        // before it is taken away.
        this.discard();
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
    }

    /** Water-sensitive entities take one point of drowning damage each tick in water. */
    public boolean isSensitiveToWater() {
        return false;
    }

    /** Clear sight from eye to eye: no solid block on the line between. */
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != this.level()) {
            return false;
        }
        double fromX = this.getX();
        double fromY = this.getEyeY();
        double fromZ = this.getZ();
        double dx = other.getX() - fromX;
        double dy = other.getEyeY() - fromY;
        double dz = other.getZ() - fromZ;
        BlockPos start = BlockPos.containing(fromX, fromY, fromZ);
        BlockPos end = BlockPos.containing(other.getX(), other.getEyeY(), other.getZ());
        // Points are sampled four per block, skipping the start and end blocks. The game casts a
        // ray against collision shapes and gives up past 128 blocks.
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4.0D);
        for (int i = 1; i < steps; i++) {
            double t = i / (double) steps;
            BlockPos pos = BlockPos.containing(fromX + dx * t, fromY + dy * t, fromZ + dz * t);
            if (!pos.equals(start) && !pos.equals(end) && this.level().getBlockState(pos).isSolid()) {
                return false;
            }
        }
        return true;
    }
}
