// Stand-in for the game's Entity: position, movement, tags, riding, UUID, type, level, fluids, sounds and synced data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new LinkedHashSet<>();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData = new SynchedEntityData();
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void tick() {
        this.tickCount++;
    }

    public EntityType<?> getType() {
        return this.type;
    }

    public Level level() {
        return this.level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        for (Entity passenger : this.passengers) {
            // Riders move at once, to three quarters of this box's height. In the game, passengers
            // are placed from their vehicle's attachment points when it ticks.
            passenger.setPos(x, y + this.getBbHeight() * 0.75D, z);
        }
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    /** Height inside the box: 0 is the feet, 1 the top. */
    public double getY(double heightFraction) {
        return this.y + this.getBbHeight() * heightFraction;
    }

    public double getEyeY() {
        // Every type's eye sits at 0.85 of its height here. In the game, that share is only the
        // default, and many types set their own eye height.
        return this.y + this.getBbHeight() * 0.85D;
    }

    public float getBbWidth() {
        return this.type.getWidth();
    }

    public float getBbHeight() {
        return this.type.getHeight();
    }

    public Vec3 position() {
        return new Vec3(this.x, this.y, this.z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(this.x, this.y, this.z);
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return this.distanceToSqr(other.x, other.y, other.z);
    }

    public Vec3 getDeltaMovement() {
        return this.deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        this.deltaMovement = movement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public float getYRot() {
        return this.yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    /** Facing from the yaw: 0 south, 90 west, 180 north, 270 east. */
    public Direction getDirection() {
        int quarter = Math.floorMod(Math.round(this.yRot / 90.0F), 4);
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** Part of the box's height, from the feet, that is inside blocks of this fluid. */
    public double getFluidHeight(TagKey<Fluid> fluid) {
        double top = this.y + this.getBbHeight();
        double height = 0.0D;
        // Each fluid block counts as full, and only the column under the centre is sampled. The
        // game measures fluid surfaces across the whole box.
        for (int blockY = (int) Math.floor(this.y); blockY < top; blockY++) {
            if (this.level.getFluidState(BlockPos.containing(this.x, blockY, this.z)).is(fluid)) {
                height += Math.min(top, blockY + 1.0D) - Math.max(this.y, blockY);
            }
        }
        return height;
    }

    public boolean isInWater() {
        return this.getFluidHeight(FluidTags.WATER) > 0.0D;
    }

    public boolean isInLava() {
        return this.getFluidHeight(FluidTags.LAVA) > 0.0D;
    }

    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return this.level.getFluidState(BlockPos.containing(this.x, this.getEyeY(), this.z)).is(fluid);
    }

    public Entity getVehicle() {
        return this.vehicle;
    }

    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || this.vehicle != null) {
            return false;
        }
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        this.setPos(vehicle.x, vehicle.y + vehicle.getBbHeight() * 0.75D, vehicle.z);
        return true;
    }

    public void stopRiding() {
        if (this.vehicle != null) {
            this.vehicle.passengers.remove(this);
            this.vehicle = null;
        }
    }

    public boolean isAlive() {
        return !this.removed;
    }

    public boolean isRemoved() {
        return this.removed;
    }

    public void discard() {
        this.stopRiding();
        for (Entity passenger : List.copyOf(this.passengers)) {
            passenger.stopRiding();
        }
        // Only sets the flag. In the game, removal also takes the entity out of its level.
        this.removed = true;
    }

    public boolean isSpectator() {
        return false;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public Set<String> entityTags() {
        return this.tags;
    }

    public boolean addTag(String tag) {
        // Tags are not capped here. The game refuses a new tag once an entity already holds 1024.
        return this.tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return this.tags.remove(tag);
    }

    public RandomSource getRandom() {
        return this.random;
    }

    public DamageSources damageSources() {
        return DamageSources.INSTANCE;
    }

    public SynchedEntityData getEntityData() {
        return this.entityData;
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        this.level.playSound(null, this.blockPosition(), sound, this.getSoundSource(), volume, pitch);
    }

    /** Plain entities take no damage; living ones override this. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    /** Drops the stack as an item entity at this entity's feet. */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, this.x, this.y, this.z, stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Whether the segment from one point to another passes through this entity's box, widened by grow. */
    public boolean isOnPath(Vec3 from, Vec3 to, double grow) {
        double half = this.getBbWidth() / 2.0D + grow;
        double[] min = {this.x - half, this.y - grow, this.z - half};
        double[] max = {this.x + half, this.y + this.getBbHeight() + grow, this.z + half};
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9D) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return false;
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit;
    }
}
