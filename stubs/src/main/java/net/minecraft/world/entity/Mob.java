// Stand-in for the game's Mob: target, navigation, controls, sensing, ticked goals, drop chances, spawn rules, spawning and conversion.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.DifficultyInstance;

public class Mob extends LivingEntity {
    private DropChances dropChances = DropChances.DEFAULT;
    private LivingEntity target;
    private boolean noAi;
    private final PathNavigation navigation = new PathNavigation();
    private final MoveControl moveControl = new MoveControl();
    private final JumpControl jumpControl = new JumpControl();
    private final Sensing sensing = new Sensing(this);
    private final List<Goal> goals = new ArrayList<>();
    private final List<Goal> runningGoals = new ArrayList<>();

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.registerGoals();
    }

    protected void registerGoals() {
    }

    public void addGoal(Goal goal) {
        this.goals.add(goal);
    }

    /** Living tick, then on a server level (AI on) stops goals that may not go on, starts usable ones and ticks the running ones. */
    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel) || this.noAi || !this.isAlive()) {
            return;
        }
        for (Goal goal : this.goals) {
            boolean running = this.runningGoals.contains(goal);
            if (running && !goal.canContinueToUse()) {
                goal.stop();
                this.runningGoals.remove(goal);
            } else if (!running && goal.canUse()) {
                goal.start();
                this.runningGoals.add(goal);
            }
        }
        for (Goal goal : List.copyOf(this.runningGoals)) {
            goal.tick();
        }
    }

    public LivingEntity getTarget() {
        return this.target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return this.navigation;
    }

    public MoveControl getMoveControl() {
        return this.moveControl;
    }

    public JumpControl getJumpControl() {
        return this.jumpControl;
    }

    public Sensing getSensing() {
        return this.sensing;
    }

    /** Turns toward the entity, by at most maxYawChange degrees. */
    public void lookAt(Entity entity, float maxYawChange, float maxPitchChange) {
        double dx = entity.getX() - this.getX();
        double dz = entity.getZ() - this.getZ();
        float wanted = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float turn = Math.max(-maxYawChange, Math.min(maxYawChange, ((wanted - this.getYRot()) % 360.0F + 540.0F) % 360.0F - 180.0F));
        this.setYRot(this.getYRot() + turn);
    }

    public boolean isNoAi() {
        return this.noAi;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        this.dropChances = this.dropChances.withEquipmentChance(slot, chance);
    }

    public DropChances getDropChances() {
        return this.dropChances;
    }

    /** Each worn item drops as an item entity by its slot's drop chance. */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            ItemStack stack = this.getItemBySlot(slot);
            if (!stack.isEmpty() && this.random.nextFloat() < this.dropChances.byEquipment(slot)) {
                this.spawnAtLocation(level, stack);
                this.setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /** Called once when the mob spawns or is made by conversion; plain mobs change nothing. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData groupData) {
        return groupData;
    }

    /**
     * Replaces this mob with a new one of the type: same place, equipment and drop chances, then
     * finalizeSpawn with CONVERSION; the new mob joins the level and this one is removed.
     */
    public <T extends Mob> T convertTo(EntityType<T> type, ServerLevel level) {
        T converted = type.create(level, EntitySpawnReason.CONVERSION);
        converted.setPos(this.getX(), this.getY(), this.getZ());
        converted.setYRot(this.getYRot());
        for (EquipmentSlot slot : EquipmentSlot.VALUES) {
            converted.setItemSlot(slot, this.getItemBySlot(slot).copy());
        }
        ((Mob) converted).dropChances = this.dropChances;
        converted.setNoAi(this.noAi);
        converted.finalizeSpawn(level, level.getCurrentDifficultyAt(converted.blockPosition()), EntitySpawnReason.CONVERSION, null);
        level.addFreshEntity(converted);
        this.discard();
        return converted;
    }

    /** A mob may spawn where the block below is a valid spawn (any floor for spawners). */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, LevelAccessor level, EntitySpawnReason reason, BlockPos pos, RandomSource random) {
        BlockPos below = pos.below();
        return reason == EntitySpawnReason.SPAWNER || level.getBlockState(below).isValidSpawn(level, below, type);
    }
}
