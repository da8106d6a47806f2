// Stand-in for the game's EntityType: each entity kind with its registry id, size, health, monster flag and factory.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /**
     * Several kinds share a base class here, such as husk as Zombie, most monsters as plain
     * Monster and horses as Mob. In the game, each has its own class and behaviour.
     */
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, 20.0F, true);
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = register("zombie_villager", ZombieVillager::new, 0.6F, 1.95F, 20.0F, true);
    public static final EntityType<Zombie> HUSK = register("husk", Zombie::new, 0.6F, 1.95F, 20.0F, true);
    public static final EntityType<Drowned> DROWNED = register("drowned", Drowned::new, 0.6F, 1.95F, 20.0F, true);
    public static final EntityType<Monster> ZOMBIE_NAUTILUS = register("zombie_nautilus", Monster::new, 0.9F, 0.9F, 15.0F, true);
    public static final EntityType<AbstractSkeleton> SKELETON = register("skeleton", AbstractSkeleton::new, 0.6F, 1.99F, 20.0F, true);
    public static final EntityType<AbstractSkeleton> STRAY = register("stray", AbstractSkeleton::new, 0.6F, 1.99F, 20.0F, true);
    public static final EntityType<AbstractSkeleton> BOGGED = register("bogged", AbstractSkeleton::new, 0.6F, 1.99F, 16.0F, true);
    public static final EntityType<AbstractSkeleton> WITHER_SKELETON = register("wither_skeleton", AbstractSkeleton::new, 0.7F, 2.4F, 20.0F, true);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6F, 1.7F, 20.0F, true);
    public static final EntityType<Monster> SPIDER = register("spider", Monster::new, 1.4F, 0.9F, 16.0F, true);
    public static final EntityType<Monster> CAVE_SPIDER = register("cave_spider", Monster::new, 0.7F, 0.5F, 12.0F, true);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, 0.6F, 2.9F, 40.0F, true);
    public static final EntityType<Monster> WITCH = register("witch", Monster::new, 0.6F, 1.95F, 26.0F, true);
    /**
     * Size and health are fixed here. In the game, slimes and magma cubes scale both with their
     * size, with health equal to size squared.
     */
    public static final EntityType<Monster> SLIME = register("slime", Monster::new, 1.0F, 1.0F, 4.0F, true);
    public static final EntityType<Monster> MAGMA_CUBE = register("magma_cube", Monster::new, 1.0F, 1.0F, 4.0F, true);
    public static final EntityType<Monster> SILVERFISH = register("silverfish", Monster::new, 0.4F, 0.3F, 8.0F, true);
    public static final EntityType<Monster> ENDERMITE = register("endermite", Monster::new, 0.4F, 0.3F, 8.0F, true);
    public static final EntityType<Monster> PHANTOM = register("phantom", Monster::new, 0.9F, 0.5F, 20.0F, true);
    public static final EntityType<Monster> PILLAGER = register("pillager", Monster::new, 0.6F, 1.95F, 24.0F, true);
    public static final EntityType<Monster> ILLUSIONER = register("illusioner", Monster::new, 0.6F, 1.95F, 32.0F, true);
    public static final EntityType<Monster> VINDICATOR = register("vindicator", Monster::new, 0.6F, 1.95F, 24.0F, true);
    public static final EntityType<Monster> EVOKER = register("evoker", Monster::new, 0.6F, 1.95F, 24.0F, true);
    public static final EntityType<Monster> RAVAGER = register("ravager", Monster::new, 1.95F, 2.2F, 100.0F, true);
    public static final EntityType<Monster> VEX = register("vex", Monster::new, 0.4F, 0.8F, 14.0F, true);
    public static final EntityType<Monster> BLAZE = register("blaze", Monster::new, 0.6F, 1.8F, 20.0F, true);
    public static final EntityType<Monster> GHAST = register("ghast", Monster::new, 4.0F, 4.0F, 10.0F, true);
    public static final EntityType<Monster> PIGLIN = register("piglin", Monster::new, 0.6F, 1.95F, 16.0F, true);
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = register("zombified_piglin", Monster::new, 0.6F, 1.95F, 20.0F, true);
    public static final EntityType<Monster> PIGLIN_BRUTE = register("piglin_brute", Monster::new, 0.6F, 1.95F, 50.0F, true);
    public static final EntityType<Monster> HOGLIN = register("hoglin", Monster::new, 1.4F, 1.4F, 40.0F, true);
    public static final EntityType<Monster> ZOGLIN = register("zoglin", Monster::new, 1.4F, 1.4F, 40.0F, true);
    public static final EntityType<Monster> GUARDIAN = register("guardian", Monster::new, 0.85F, 0.85F, 30.0F, true);
    public static final EntityType<Monster> ELDER_GUARDIAN = register("elder_guardian", Monster::new, 2.0F, 2.0F, 80.0F, true);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, 1.4F, 2.7F, 100.0F, false);
    public static final EntityType<SnowGolem> SNOW_GOLEM = register("snow_golem", SnowGolem::new, 0.7F, 1.9F, 4.0F, false);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 0.6F, 0.85F, 8.0F, false);
    public static final EntityType<Mob> AXOLOTL = register("axolotl", Mob::new, 0.75F, 0.42F, 14.0F, false);
    public static final EntityType<Chicken> CHICKEN = register("chicken", Chicken::new, 0.4F, 0.7F, 4.0F, false);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6F, 1.95F, 20.0F, false);
    public static final EntityType<Mob> ZOMBIE_HORSE = register("zombie_horse", Mob::new, 1.4F, 1.6F, 15.0F, false);
    public static final EntityType<Mob> SKELETON_HORSE = register("skeleton_horse", Mob::new, 1.4F, 1.6F, 15.0F, false);
    public static final EntityType<Mob> CAMEL_HUSK = register("camel_husk", Mob::new, 1.7F, 2.375F, 32.0F, false);
    /**
     * With no factory, create gives null, which matches the game: players are not made through
     * their type.
     */
    public static final EntityType<ServerPlayer> PLAYER = register("player", null, 0.6F, 1.8F, 20.0F, false);
    public static final EntityType<AbstractArrow> ARROW = register("arrow", AbstractArrow::new, 0.5F, 0.5F, 0.0F, false);
    public static final EntityType<Snowball> SNOWBALL = register("snowball", Snowball::new, 0.25F, 0.25F, 0.0F, false);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0.0F, false);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    /**
     * Health is kept on the type here. In the game, it comes from each type's registered default
     * attributes.
     */
    private final float maxHealth;
    private final boolean monster;
    private final Holder.Reference<EntityType<?>> holder;

    private EntityType(String id, EntityFactory<T> factory, float width, float height, float maxHealth, boolean monster) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.monster = monster;
        // The holder stands alone, unlike the game's holders, which come from the built-in entity
        // type registry.
        this.holder = new Holder.Reference<>(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("minecraft", id)), this);
    }

    private static <T extends Entity> EntityType<T> register(String id, EntityFactory<T> factory, float width, float height, float maxHealth, boolean monster) {
        return new EntityType<>(id, factory, width, height, maxHealth, monster);
    }

    /** A new entity of this type, or null for types the host makes otherwise (players). */
    public T create(Level level, EntitySpawnReason reason) {
        // Feature flags are never checked. In the game, this gives null for types disabled in the
        // level.
        return this.factory == null ? null : this.factory.create(this, level);
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return this.holder;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getMaxHealth() {
        return this.maxHealth;
    }

    /** Monsters spawn by the monster rules (dark, not on peaceful). */
    public boolean isMonster() {
        return this.monster;
    }

    @Override
    public String toString() {
        return this.holder.key().identifier().toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
