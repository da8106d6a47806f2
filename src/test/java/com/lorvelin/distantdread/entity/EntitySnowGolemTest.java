/*
 * Checks snow golem behaviour once the mod is started in a server world: no water damage, a fixed
 * throwing rhythm, the configured bonus damage of golem snowballs, and which mobs those snowballs
 * fly through. Golems throw along z at targets in lanes kept apart on x, so targets in one test do
 * not block each other's snowballs. The tough helper gives targets 1000 health, so damage shows up
 * as a health loss and never as a death. Each damage test sets all three allyScaling fields it
 * depends on before anything is thrown.
 */
package com.lorvelin.distantdread.entity;

import static com.lorvelin.distantdread.StandInServerWorld.spawn;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lorvelin.distantdread.StandInServerWorld;
import com.lorvelin.distantdread.config.ModConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.SnowGolem;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Snow golems take no water damage, throw every 10 ticks, their snowballs deal bonus
 * damage, pass through golems and tamed animals, and hit villagers.
 */
class EntitySnowGolemTest {
    /**
     * Built per test instance, because JUnit creates a new instance for each test method. The
     * allyScaling object below is the one the mod's damage code reads.
     */
    private final ServerLevel level = new MinecraftServer().overworld();
    private final ModConfig.AllyScaling allyScaling = ModConfig.getInstance().allyScaling;

    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class, before the first test builds its level.
        StandInServerWorld.startMod();
    }

    /** A mob with 1000 health in lane x (snowballs fly along z). */
    private <T extends Mob> T tough(EntityType<T> type, double x, double z) {
        T mob = spawn(type, this.level, x, 64, z);
        // Both the maximum and the current health are raised, because setHealth clamps to the
        // maximum and would otherwise stop at the type's default.
        mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000.0);
        mob.setHealth(1000.0F);
        return mob;
    }

    /** A snow golem at z 0.5 in the target's lane throws at it until its first snowball is gone; returns the target's health loss. */
    private float lossFromOneGolemSnowball(LivingEntity target) {
        // Placing the golem at the target's x makes it throw straight along z.
        SnowGolem golem = spawn(EntityType.SNOW_GOLEM, this.level, target.getX(), 64, 0.5);
        golem.setTarget(target);
        float health = target.getHealth();
        // Ticks until the golem's first snowball exists in the level.
        while (this.level.getEntities().stream().noneMatch(Snowball.class::isInstance)) {
            this.level.tick();
        }
        // Turning the AI off after the first throw stops a second snowball from adding to the
        // loss. The next loop then ticks until that one snowball has been removed, on a hit or
        // otherwise.
        golem.setNoAi(true);
        while (this.level.getEntities().stream().anyMatch(Snowball.class::isInstance)) {
            this.level.tick();
        }
        // For example, a base damage of 2.5 against a cap of 2.0 returns 2.0.
        return health - target.getHealth();
    }

    @Test
    void golemInWaterTakesNoDamage() {
        // Water fills the golem's own block. The test expects health to be unchanged after 40
        // ticks.
        this.level.setBlockAndUpdate(new BlockPos(0, 64, 0), Blocks.WATER.defaultBlockState());
        SnowGolem golem = spawn(EntityType.SNOW_GOLEM, this.level, 0.5, 64, 0.5);
        float health = golem.getHealth();
        for (int i = 0; i < 40; i++) {
            this.level.tick();
        }
        assertEquals(health, golem.getHealth());
    }

    @Test
    void golemThrowsEvery10Ticks() {
        SnowGolem golem = spawn(EntityType.SNOW_GOLEM, this.level, 0.5, 64, 0.5);
        golem.setTarget(this.tough(EntityType.ZOMBIE, 0.5, 8.5));
        Set<Entity> seen = new HashSet<>();
        List<Integer> throwTicks = new ArrayList<>();
        for (int tick = 1; tick <= 60; tick++) {
            this.level.tick();
            for (Entity entity : this.level.getEntities()) {
                // The seen set counts each snowball once, on the tick it first appears, because a
                // snowball in flight is still listed on later ticks.
                if (entity instanceof Snowball && seen.add(entity)) {
                    throwTicks.add(tick);
                }
            }
        }
        // The first throw appears on tick 11 and each later one 10 ticks after it, so 60 ticks
        // hold five throws.
        assertEquals(List.of(11, 21, 31, 41, 51), throwTicks);
    }

    @Test
    void golemSnowballsDealTheBonusOnlyWhenSomeIsSet() {
        this.allyScaling.snowballBaseDamage = 2.5;
        // A threat scale of 0 leaves only base damage and cap to decide. Here 2.5 against a cap of
        // 2.0 gives a loss of 2.0.
        this.allyScaling.snowballThreatScale = 0.0;
        this.allyScaling.snowballDamageCap = 2.0;
        assertEquals(2.0F, this.lossFromOneGolemSnowball(this.tough(EntityType.ZOMBIE, 0.5, 8.5)), "capped");
        this.allyScaling.snowballBaseDamage = 0.0;
        // This uses a new lane at x 10.5. With base damage 0 the snowball takes nothing from the
        // zombie.
        assertEquals(0.0F, this.lossFromOneGolemSnowball(this.tough(EntityType.ZOMBIE, 10.5, 8.5)));

        this.allyScaling.snowballBaseDamage = 2.5;
        this.allyScaling.snowballDamageCap = 8.0;
        Zombie zombie = this.tough(EntityType.ZOMBIE, 20.5, 8.5);
        // A zombie throws here instead of a golem, in its own lane at x 20.5.
        Zombie thrower = spawn(EntityType.ZOMBIE, this.level, 20.5, 64, 0.5);
        Snowball snowball = new Snowball(this.level, thrower);
        // The direction is straight along +z, with speed 1.5 and no inaccuracy, so the snowball
        // reaches the zombie at z 8.5. Health staying at 1000 ties the bonus to a golem thrower.
        Projectile.spawnProjectileUsingShoot(snowball, this.level, new ItemStack(Items.SNOWBALL), 0.0, 0.0, 1.0, 1.5F, 0.0F);
        while (!snowball.isRemoved()) {
            this.level.tick();
        }
        assertEquals(1000.0F, zombie.getHealth(), "no bonus for other throwers");
    }

    @Test
    void golemSnowballsPassGolemsAndTamedAnimalsButHitVillagers() {
        this.allyScaling.snowballBaseDamage = 2.5;
        this.allyScaling.snowballThreatScale = 0.0;
        this.allyScaling.snowballDamageCap = 8.0;
        // The iron golem, snow golem and wolf all stand between the thrower and the zombie. The
        // full 2.5 loss shows the snowball passed all three.
        this.tough(EntityType.IRON_GOLEM, 0.5, 3.5);
        this.tough(EntityType.SNOW_GOLEM, 0.5, 5.5);
        this.tough(EntityType.WOLF, 0.5, 7.5);
        Zombie zombie = this.tough(EntityType.ZOMBIE, 0.5, 12.5);
        assertEquals(2.5F, this.lossFromOneGolemSnowball(zombie));

        // The villager at z 10.5 now stands in front of the zombie at 12.5. A new golem throws,
        // and the villager takes the hit: the zombie loses 0 and the villager ends at 1000 - 2.5 =
        // 997.5.
        Mob villager = this.tough(EntityType.VILLAGER, 0.5, 10.5);
        assertEquals(0.0F, this.lossFromOneGolemSnowball(zombie));
        assertEquals(997.5F, villager.getHealth());
    }
}
