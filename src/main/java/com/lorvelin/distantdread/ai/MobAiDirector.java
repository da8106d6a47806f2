/*
 * Runs server-side behaviour for hostile and allied mobs near players. Each tick it picks one
 * UUID-based batch of supported mobs within 32 blocks of a valid player and resolves each mob's
 * threat profile from the overworld danger snapshot. It then rewrites attributes, equipment,
 * potion effects and raw velocity, before running targeting, pit escape, web shots, block breaking
 * and climb-block placement. Gear and effects are rolled at most once per danger stage, guarded by
 * entity tags; refreshForScalingChange clears those tags to force a reroll. Short per-mob
 * cooldowns live in UUID-keyed maps pruned every 200 ticks, while the pit-jump cooldown lives in
 * an entity tag.
 */
package com.lorvelin.distantdread.ai;

import com.lorvelin.distantdread.DistantDreadLog;
import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.memory.TargetMemory;
import com.lorvelin.distantdread.memory.TargetMemoryService;
import com.lorvelin.distantdread.mob.MobDropChanceHelper;
import com.lorvelin.distantdread.mob.MobThreatProfile;
import com.lorvelin.distantdread.mob.MobThreatService;
import com.lorvelin.distantdread.scaling.DangerScalingService;
import com.lorvelin.distantdread.scaling.DangerScalingSnapshot;
import com.lorvelin.distantdread.scaling.DangerStage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterial;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.item.equipment.trim.TrimPattern;
import net.minecraft.world.item.equipment.trim.TrimPatterns;
import net.minecraft.world.level.block.BaseRailBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Instance state is only the three injected services and the cooldown maps, so every level ticked
 * through one instance shares those cooldowns, keyed by mob UUID.
 */
public final class MobAiDirector {
	/**
	 * A player the mob already targets stays chased within detection range times this factor,
	 * compared squared; a 16-block detection range keeps the target out to 20 blocks, or 400
	 * squared.
	 */
	private static final double TARGET_RETENTION_RANGE_MULTIPLIER = 1.25;
	/**
	 * Added to the detection range only when searching for a new nearest player, so 16 becomes an
	 * 18-block search radius.
	 */
	private static final double SEARCH_PADDING = 2.0;
	/**
	 * Tick candidates must be within this radius of at least one valid player; isMobNearAnyPlayer
	 * compares against 1024 squared.
	 */
	private static final double MOB_SCAN_RADIUS = 32.0;

	/**
	 * Inside 10 blocks, findNearestPlayer picks up players without line of sight, and
	 * shouldZombieManipulateTerrain refuses to break or place blocks beyond this distance.
	 */
	private static final double CLOSE_WALL_ACQUIRE_RANGE = 10.0;
	/**
	 * Skeleton-family mobs inside 7.5 blocks of a visible target step away instead of approaching.
	 */
	private static final double SKELETON_RETREAT_RANGE = 7.5;
	/**
	 * Same retreat threshold for snow golems, with a wider 9.5-block radius.
	 */
	private static final double SNOW_GOLEM_RETREAT_RANGE = 9.5;
	/**
	 * Navigation speed modifier at threat multiplier 1.0; getChaseSpeed adds to or subtracts from
	 * it as threat rises or falls.
	 */
	private static final double BASE_CHASE_SPEED = 1.10;
	/**
	 * Extra blocks added to the detection range when deciding whether a mob with no target or
	 * memory still runs targeting logic.
	 */
	private static final double HEAVY_LOGIC_PLAYER_PADDING = 4.0;
	/**
	 * Number of UUID batches; with one batch per 40-tick window, every mob gets its turn once per
	 * 320-tick cycle.
	 */
	private static final int CANDIDATE_BATCHES = 8;
	/**
	 * Minimum ticks between two ladder velocity boosts for the same mob.
	 */
	private static final int LADDER_BOOST_COOLDOWN_TICKS = 6;
	/**
	 * Break cooldown used only on peaceful difficulty; the other difficulties use shorter
	 * per-family values in tryBreakBlockingBlock.
	 */
	private static final int BREAK_BLOCK_COOLDOWN_TICKS = 28;
	private static final int CLIMB_BLOCK_COOLDOWN_TICKS = 26;
	private static final int SPIDER_WEB_COOLDOWN_TICKS = 70;
	/**
	 * Ticks a mob must wait after a pit jump before tryEscapePit acts again.
	 */
	private static final int PIT_JUMP_COOLDOWN_TICKS = 20;
	/**
	 * Vertical layers of the 3x3 grid that collectBreakCandidates adds one step toward the target,
	 * relative to the mob's feet: head height first, then feet, two above, one below.
	 */
	private static final int[] BREAK_Y_OFFSETS = new int[] {1, 0, 2, -1};
	/**
	 * Entity type identifiers, compared as full "namespace:path" strings against each mob's
	 * registry key.
	 */
	private static final String ZOMBIE_ID = "minecraft:zombie";
	private static final String ZOMBIE_VILLAGER_ID = "minecraft:zombie_villager";
	private static final String HUSK_ID = "minecraft:husk";
	private static final String DROWNED_ID = "minecraft:drowned";
	private static final String SKELETON_ID = "minecraft:skeleton";
	private static final String STRAY_ID = "minecraft:stray";
	private static final String BOGGED_ID = "minecraft:bogged";
	private static final String WITHER_SKELETON_ID = "minecraft:wither_skeleton";
	private static final String PIGLIN_ID = "minecraft:piglin";
	private static final String ZOMBIFIED_PIGLIN_ID = "minecraft:zombified_piglin";
	private static final String PIGLIN_BRUTE_ID = "minecraft:piglin_brute";
	private static final String CREEPER_ID = "minecraft:creeper";
	private static final String SPIDER_ID = "minecraft:spider";
	private static final String CAVE_SPIDER_ID = "minecraft:cave_spider";
	private static final String WITCH_ID = "minecraft:witch";
	private static final String SLIME_ID = "minecraft:slime";
	private static final String MAGMA_CUBE_ID = "minecraft:magma_cube";
	private static final String SILVERFISH_ID = "minecraft:silverfish";
	private static final String ENDERMITE_ID = "minecraft:endermite";
	private static final String PHANTOM_ID = "minecraft:phantom";
	private static final String VEX_ID = "minecraft:vex";
	private static final String BLAZE_ID = "minecraft:blaze";
	private static final String GHAST_ID = "minecraft:ghast";
	private static final String GUARDIAN_ID = "minecraft:guardian";
	private static final String ELDER_GUARDIAN_ID = "minecraft:elder_guardian";
	private static final String PILLAGER_ID = "minecraft:pillager";
	private static final String VINDICATOR_ID = "minecraft:vindicator";
	private static final String ILLUSIONER_ID = "minecraft:illusioner";
	private static final String EVOKER_ID = "minecraft:evoker";
	private static final String RAVAGER_ID = "minecraft:ravager";
	private static final String ZOMBIE_HORSE_ID = "minecraft:zombie_horse";
	private static final String SKELETON_HORSE_ID = "minecraft:skeleton_horse";
	private static final String CAMEL_HUSK_ID = "minecraft:camel_husk";
	private static final String ZOMBIE_NAUTILUS_ID = "minecraft:zombie_nautilus";
	private static final String SNOW_GOLEM_ID = "minecraft:snow_golem";
	/**
	 * Prefix of the entity tag that stores the game tick when the next pit jump is allowed; the
	 * tick number is appended directly after it.
	 */
	private static final String PIT_JUMP_TAG = "distantdread_pit_jump_until";
	private static final String SPIDER_WEB_USED_TAG = "distantdread_spider_web_used";
	/**
	 * An entity tag made of this prefix plus a DangerStage id marks that gear has already been
	 * rolled for that stage.
	 */
	private static final String EQUIPMENT_STAGE_TAG_PREFIX = "distantdread_equipment_stage:";
	/**
	 * Same marker for permanent effects, kept separate so gear and effects can be rerolled
	 * independently.
	 */
	private static final String EFFECT_STAGE_TAG_PREFIX = "distantdread_effect_stage:";
	/**
	 * Duration of long-lived buffs, 72000 ticks: one hour at 20 ticks per second.
	 */
	private static final int LONG_EFFECT_DURATION_TICKS = 72000;
	/**
	 * Short regeneration burst given in place of a lasting health effect, 80 ticks or four
	 * seconds.
	 */
	private static final int BURST_REGEN_DURATION_TICKS = 80;
	/**
	 * Armor tiers run from index 0 upward, and shouldUpgradeArmor compares these indexes; golden,
	 * at index 4, therefore counts as better than iron here.
	 */
	private static final Item[] HELMET_TIERS = new Item[] {Items.LEATHER_HELMET, Items.COPPER_HELMET,
			Items.CHAINMAIL_HELMET, Items.IRON_HELMET, Items.GOLDEN_HELMET, Items.DIAMOND_HELMET, Items.NETHERITE_HELMET};
	private static final Item[] CHEST_TIERS = new Item[] {Items.LEATHER_CHESTPLATE, Items.COPPER_CHESTPLATE,
			Items.CHAINMAIL_CHESTPLATE, Items.IRON_CHESTPLATE, Items.GOLDEN_CHESTPLATE, Items.DIAMOND_CHESTPLATE,
			Items.NETHERITE_CHESTPLATE};
	private static final Item[] LEGS_TIERS = new Item[] {Items.LEATHER_LEGGINGS, Items.COPPER_LEGGINGS,
			Items.CHAINMAIL_LEGGINGS, Items.IRON_LEGGINGS, Items.GOLDEN_LEGGINGS, Items.DIAMOND_LEGGINGS,
			Items.NETHERITE_LEGGINGS};
	private static final Item[] BOOTS_TIERS = new Item[] {Items.LEATHER_BOOTS, Items.COPPER_BOOTS,
			Items.CHAINMAIL_BOOTS, Items.IRON_BOOTS, Items.GOLDEN_BOOTS, Items.DIAMOND_BOOTS, Items.NETHERITE_BOOTS};
	/**
	 * Seven weapon rows whose indexes match the scores from weaponTierScore, 0 to 6; the top row
	 * also holds the trident, so any zombie-family mob that reaches tier 6 can draw one.
	 */
	private static final Item[][] MELEE_WEAPON_TIERS = new Item[][] {
			new Item[] {Items.WOODEN_SWORD, Items.WOODEN_AXE, Items.WOODEN_SHOVEL, Items.WOODEN_PICKAXE, Items.WOODEN_HOE},
			new Item[] {Items.STONE_SWORD, Items.STONE_AXE, Items.STONE_SHOVEL, Items.STONE_PICKAXE, Items.STONE_HOE},
			new Item[] {Items.COPPER_SWORD, Items.COPPER_AXE, Items.COPPER_SHOVEL, Items.COPPER_PICKAXE, Items.COPPER_HOE},
			new Item[] {Items.IRON_SWORD, Items.IRON_AXE, Items.IRON_SHOVEL, Items.IRON_PICKAXE, Items.IRON_HOE},
			new Item[] {Items.GOLDEN_SWORD, Items.GOLDEN_AXE, Items.GOLDEN_SHOVEL, Items.GOLDEN_PICKAXE, Items.GOLDEN_HOE},
			new Item[] {Items.DIAMOND_SWORD, Items.DIAMOND_AXE, Items.DIAMOND_SHOVEL, Items.DIAMOND_PICKAXE, Items.DIAMOND_HOE},
			new Item[] {Items.NETHERITE_SWORD, Items.NETHERITE_AXE, Items.NETHERITE_SHOVEL, Items.NETHERITE_PICKAXE, Items.NETHERITE_HOE, Items.TRIDENT}
	};
	/**
	 * Piglin rows stop at golden; choosePiglinWeapon clamps the tier index to this row count.
	 */
	private static final Item[][] PIGLIN_WEAPON_TIERS = new Item[][] {
			new Item[] {Items.WOODEN_SWORD, Items.WOODEN_AXE},
			new Item[] {Items.STONE_SWORD, Items.STONE_AXE},
			new Item[] {Items.COPPER_SWORD, Items.COPPER_AXE},
			new Item[] {Items.IRON_SWORD, Items.IRON_AXE},
			new Item[] {Items.GOLDEN_SWORD, Items.GOLDEN_AXE}
	};
	// HEAD appears twice so that helmets are more likely to come early after shuffling.
	private static final EquipmentSlot[] ARMOR_SLOT_ORDER = new EquipmentSlot[] {
			EquipmentSlot.HEAD,
			EquipmentSlot.HEAD,
			EquipmentSlot.CHEST,
			EquipmentSlot.LEGS,
			EquipmentSlot.FEET
	};
	/**
	 * Trim materials are resolved against the level's registry at equip time; getOrThrow throws if
	 * a key is absent from the registry.
	 */
	private static final List<ResourceKey<TrimMaterial>> TRIM_MATERIAL_KEYS = List.of(
			TrimMaterials.QUARTZ,
			TrimMaterials.IRON,
			TrimMaterials.NETHERITE,
			TrimMaterials.REDSTONE,
			TrimMaterials.COPPER,
			TrimMaterials.GOLD,
			TrimMaterials.EMERALD,
			TrimMaterials.DIAMOND,
			TrimMaterials.LAPIS,
			TrimMaterials.AMETHYST,
			TrimMaterials.RESIN
	);
	/**
	 * Trim patterns are picked uniformly from this list and resolved the same way as the
	 * materials.
	 */
	private static final List<ResourceKey<TrimPattern>> TRIM_PATTERN_KEYS = List.of(
			TrimPatterns.SENTRY,
			TrimPatterns.DUNE,
			TrimPatterns.COAST,
			TrimPatterns.WILD,
			TrimPatterns.WARD,
			TrimPatterns.EYE,
			TrimPatterns.VEX,
			TrimPatterns.TIDE,
			TrimPatterns.SNOUT,
			TrimPatterns.RIB,
			TrimPatterns.SPIRE,
			TrimPatterns.WAYFINDER,
			TrimPatterns.SHAPER,
			TrimPatterns.SILENCE,
			TrimPatterns.RAISER,
			TrimPatterns.HOST,
			TrimPatterns.FLOW,
			TrimPatterns.BOLT
	);

	/**
	 * Supplies the danger snapshot that every pass resolves from the overworld.
	 */
	private final DangerScalingService dangerScalingService;
	/**
	 * Turns a mob and the snapshot into the MobThreatProfile that drives every scaled value.
	 */
	private final MobThreatService mobThreatService;
	/**
	 * Keeps each mob's last-seen target position and expiry, used as the fallback when no player
	 * can be seen.
	 */
	private final TargetMemoryService targetMemoryService;
	/**
	 * Each cooldown map holds, per mob UUID, the game tick from which the action may run again; a
	 * missing entry counts as ready, and ConcurrentHashMap allows access from more than one
	 * thread.
	 */
	private final Map<UUID, Long> ladderBoostCooldowns = new ConcurrentHashMap<>();
	private final Map<UUID, Long> blockBreakCooldowns = new ConcurrentHashMap<>();
	private final Map<UUID, Long> climbBlockCooldowns = new ConcurrentHashMap<>();
	private final Map<UUID, Long> spiderWebCooldowns = new ConcurrentHashMap<>();
	/**
	 * Throttles how often a mob tries to leave and remove a non-living vehicle.
	 */
	private final Map<UUID, Long> trappedVehicleBreakCooldowns = new ConcurrentHashMap<>();

	/**
	 * Only stores the services; no world state is touched until tick or applyToMob is called.
	 */
	public MobAiDirector(
			DangerScalingService dangerScalingService,
			MobThreatService mobThreatService,
			TargetMemoryService targetMemoryService
	) {
		this.dangerScalingService = dangerScalingService;
		this.mobThreatService = mobThreatService;
		this.targetMemoryService = targetMemoryService;
	}

	/**
	 * Processes one batch of supported mobs near valid players in the given level. Within a
	 * 40-tick window the same batch is chosen on every tick, so each mob in it is handled every
	 * tick of that window.
	 */
	public void tick(ServerLevel level) {
		long gameTime = level.getGameTime();
		// Prunes expired cooldowns every 200 ticks, whether or not any player is valid, so the
		// maps do not keep entries for mobs that died or unloaded.
		if (gameTime % 200 == 0) {
			this.pruneExpiredCooldowns(gameTime);
		}
		// The snapshot always comes from the overworld, so the Nether and the End scale on the
		// same stage as the overworld.
		DangerScalingSnapshot snapshot = this.dangerScalingService.resolve(level.getServer().overworld());
		List<ServerPlayer> validPlayers = this.collectValidPlayers(level);
		// Skips the entity scan when no alive, non-creative, non-spectator player is present.
		if (validPlayers.isEmpty()) {
			return;
		}
		// Mobs are split into batches by UUID; one batch is processed per 40-tick window.
		int batchIndex = (int) ((gameTime / 40L) % CANDIDATE_BATCHES);
		// Worked batch: at game time 1000, 1000 / 40 is 25 and 25 mod 8 is 1, so only mobs whose
		// UUID hash falls in bucket 1 are considered until time 1040.
		Set<Mob> candidates = new HashSet<>();
		// A mob is kept only if it is of a configured supported type, falls in the current batch
		// and is within 32 blocks of some valid player.
		for (Entity entity : level.getAllEntities()) {
			if (entity instanceof Mob mob && this.isSupportedMob(mob) && this.isInBatch(mob, batchIndex)
					&& this.isMobNearAnyPlayer(mob, validPlayers, MOB_SCAN_RADIUS)) {
				candidates.add(mob);
			}
		}
		// The set is filled before any profile is applied, so changes made while applying, such as
		// a vehicle being discarded, do not disturb the entity iteration.
		for (Mob mob : candidates) {
			this.applyThreatProfile(level, mob, snapshot, validPlayers);
		}
	}

	/**
	 * Applies one full pass to a single mob right away, with no batch or distance filter. Evokers
	 * pass even when they are not configured as supported.
	 */
	public void applyToMob(ServerLevel level, Mob mob) {
		if (!this.isSupportedMob(mob) && !this.isAlwaysProcessedMob(mob)) {
			return;
		}
		List<ServerPlayer> validPlayers = this.collectValidPlayers(level);
		this.applyThreatProfile(level, mob, this.dangerScalingService.resolve(level.getServer().overworld()), validPlayers);
	}

	/**
	 * Filters the level's players through isValidPlayerTarget into a new list, which is empty when
	 * no one qualifies.
	 */
	private List<ServerPlayer> collectValidPlayers(ServerLevel level) {
		List<ServerPlayer> validPlayers = new ArrayList<>();
		for (ServerPlayer player : level.players()) {
			if (this.isValidPlayerTarget(player)) {
				validPlayers.add(player);
			}
		}
		return validPlayers;
	}

	/**
	 * Returns true on the first player within radius, using squared distances to avoid a square
	 * root; an empty list gives false.
	 */
	private boolean isMobNearAnyPlayer(Mob mob, List<ServerPlayer> players, double radius) {
		double radiusSqr = radius * radius;
		for (ServerPlayer player : players) {
			if (mob.distanceToSqr(player) <= radiusSqr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes both stage markers for every stage, so the next pass rolls gear and effects again
	 * under the current stage. Items and effects already on the mob are left in place;
	 * applyEquipment only ever upgrades.
	 */
	public void refreshForScalingChange(ServerLevel level, Mob mob) {
		if (!this.isSupportedMob(mob) && !this.isAlwaysProcessedMob(mob)) {
			return;
		}
		this.clearStageTags(mob, EQUIPMENT_STAGE_TAG_PREFIX);
		this.clearStageTags(mob, EFFECT_STAGE_TAG_PREFIX);
		this.applyToMob(level, mob);
	}

	/**
	 * Evokers are handled even when the config does not list them, so they still get their offhand
	 * totem.
	 */
	private boolean isAlwaysProcessedMob(Mob mob) {
		Identifier identifier = mob.getType().builtInRegistryHolder().key().identifier();
		return identifier != null && EVOKER_ID.equals(identifier.toString());
	}

	/**
	 * Supported types come from ModConfig; if no config instance exists yet, peekInstance gives
	 * null and every mob counts as unsupported.
	 */
	private boolean isSupportedMob(Mob mob) {
		Identifier identifier = mob.getType().builtInRegistryHolder().key().identifier();
		if (identifier == null) {
			return false;
		}
		ModConfig config = ModConfig.peekInstance();
		return config != null && config.isSupportedMob(identifier.toString());
	}

	/**
	 * One full pass: equipment, buffs and mobility first, then targeting for aggressive types.
	 * Target choice falls back in order: the current player target while in range or visible, then
	 * the nearest acquirable player, then the remembered last-seen position, and finally clearing
	 * target and memory.
	 */
	private void applyThreatProfile(ServerLevel level, Mob mob, DangerScalingSnapshot snapshot, List<ServerPlayer> validPlayers) {
		String mobId = mob.getType().builtInRegistryHolder().key().identifier().toString();
		// The totem is given before the profile check, so an evoker with a disabled profile still
		// receives one, as long as its offhand is empty.
		if (EVOKER_ID.equals(mobId) && mob.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty()) {
			mob.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));
		}
		MobThreatProfile profile = this.mobThreatService.resolveProfile(level, mob, snapshot);
		// A disabled profile stops the pass here, leaving attributes and gear as they are.
		if (!profile.enabled()) {
			return;
		}
		AttributeInstance followRange = mob.getAttribute(Attributes.FOLLOW_RANGE);
		// Writes the base value only when it differs by more than 0.01, so repeated passes with an
		// unchanged range do not rewrite the attribute.
		if (followRange != null && Math.abs(followRange.getBaseValue() - profile.detectionRange()) > 0.01) {
			followRange.setBaseValue(profile.detectionRange());
		}
		// Each buff method checks the mob id itself and returns at once for types it does not
		// handle, so they can all be called in a row.
		this.buffFriendlyDefenders(mob, profile, mobId);
		this.applyEquipment(level, mob, profile, mobId);
		this.applyEffects(mob, profile);
		this.applyVindicatorInvisibility(mob, mobId);
		this.tuneVindicatorDamage(mob, mobId);
		this.buffMountedElite(mob, profile, mobId);
		this.buffPiglinFamily(mob, profile, mobId);
		this.buffIllusioner(mob, profile, mobId);
		this.buffSpiderFamily(mob, profile, mobId);
		LivingEntity target = this.targetOrNull(mob);
		// Water, lava and ladder movement boosts run for every enabled mob, including those that
		// never force aggro.
		this.enhanceMobility(level, mob, target, mobId);
		// Types outside the aggro list, such as golems, pets and endermen, end the pass here after
		// buffs and movement.
		if (!this.shouldForceAggro(mob, mobId)) {
			return;
		}
		TargetMemory memory = this.targetMemoryService.getMemory(mob);
		// When there is no valid target, no live memory and no player within detection range plus
		// padding, the costly logic is skipped; only a target that became creative, spectator or
		// dead is dropped.
		if (!this.shouldRunHeavyLogic(level, mob, target, memory, validPlayers, profile.detectionRange())) {
			if (target instanceof ServerPlayer player && !this.isValidPlayerTarget(player)) {
				mob.setTarget(null);
			}
			return;
		}
		// Branch for keeping an existing valid player target; pit escape, web shot and block
		// breaking are tried before the range check, so they also fire for a target that is about
		// to be lost.
		if (target instanceof ServerPlayer serverPlayer && this.isValidPlayerTarget(serverPlayer)) {
			this.tryEscapePit(level, mob, serverPlayer);
			this.trySpiderWebShot(level, mob, serverPlayer);
			this.tryBreakBlockingBlock(level, mob, serverPlayer, profile);
			// Worked example: detection 16 gives a retention range of 20, compared as 400 squared;
			// a visible target is kept at any distance.
			double retentionRange = profile.detectionRange() * TARGET_RETENTION_RANGE_MULTIPLIER;
			if (mob.distanceToSqr(serverPlayer) <= retentionRange * retentionRange || mob.hasLineOfSight(serverPlayer)) {
				this.targetMemoryService.rememberTarget(level, mob, serverPlayer, profile.memoryTicks());
				// Ranged skeletons kite only when they can see the target; otherwise they walk in
				// like melee mobs, and only this melee-style path tries a climb block.
				if (this.isSkeletonFamily(mobId) && mob.hasLineOfSight(serverPlayer)) {
					this.tryRetreatForRangedSkeleton(mob, serverPlayer, profile);
				} else if (SNOW_GOLEM_ID.equals(mobId) && mob.hasLineOfSight(serverPlayer)) {
					this.tryRetreatForSnowGolem(mob, serverPlayer, profile);
				} else {
					mob.getNavigation().moveTo(serverPlayer, this.getChaseSpeed(profile));
					this.tryPlaceClimbBlock(level, mob, serverPlayer, profile);
				}
				return;
			}
		}
		// Reached when there is no target, or the target left retention range without line of
		// sight; the search radius is detection range plus 2.
		ServerPlayer nearestPlayer = this.findNearestPlayer(validPlayers, mob, profile.detectionRange() + SEARCH_PADDING, mobId);
		if (nearestPlayer != null) {
			// The target is set before the helpers because shouldZombieManipulateTerrain only lets
			// a mob break or place blocks against its current target.
			mob.setTarget(nearestPlayer);
			this.tryEscapePit(level, mob, nearestPlayer);
			this.trySpiderWebShot(level, mob, nearestPlayer);
			this.tryBreakBlockingBlock(level, mob, nearestPlayer, profile);
			if (this.isSkeletonFamily(mobId) && mob.hasLineOfSight(nearestPlayer)) {
				this.tryRetreatForRangedSkeleton(mob, nearestPlayer, profile);
			} else if (SNOW_GOLEM_ID.equals(mobId) && mob.hasLineOfSight(nearestPlayer)) {
				this.tryRetreatForSnowGolem(mob, nearestPlayer, profile);
			} else {
				mob.getNavigation().moveTo(nearestPlayer, this.getChaseSpeed(profile));
			}
			// Memory is refreshed after movement, so a player found this way becomes the fallback
			// position if they later vanish from view.
			this.targetMemoryService.rememberTarget(level, mob, nearestPlayer, profile.memoryTicks());
			this.tryPlaceClimbBlock(level, mob, nearestPlayer, profile);
			return;
		}
		// Unexpired memory sends the mob to the centre of the last-seen block; tryEscapePit gets
		// the old target, which may be null, and then returns without acting.
		if (memory != null && !memory.isExpired(level.getGameTime())) {
			BlockPos lastSeen = memory.lastSeenBlockPosition();
			this.tryEscapePit(level, mob, target);
			mob.getNavigation().moveTo(lastSeen.getX() + 0.5, lastSeen.getY(), lastSeen.getZ() + 0.5, this.getChaseSpeed(profile));
			// The player target is dropped while walking to memory, so the next pass reaches this
			// fallback again unless a player becomes acquirable.
			if (target instanceof ServerPlayer) {
				mob.setTarget(null);
			}
			return;
		}
		// Nothing to chase and no live memory: a player target is cleared, and memory is removed
		// for every mob that gets this far.
		if (target instanceof ServerPlayer) {
			mob.setTarget(null);
		}
		this.targetMemoryService.clear(mob);
	}

	/**
	 * Starts the threshold at the squared search range and lowers it to each accepted player's
	 * distance, so the closest acceptable player wins. An empty list, or no one in range, returns
	 * null.
	 */
	private ServerPlayer findNearestPlayer(List<ServerPlayer> players, Mob mob, double detectionRange, String mobId) {
		ServerPlayer best = null;
		double bestDistance = detectionRange * detectionRange;
		ModConfig config = ModConfig.peekInstance();
		// Terrain breakers allowed by config to break blocks, and both spider types, may acquire
		// through walls at full range; everyone else needs line of sight beyond 10 blocks.
		boolean allowWallAcquireAtFullRange = (config != null
				&& this.isTerrainBreakerFamily(mobId)
				&& this.canMobBreakBlocks(config.getMobTuning(mobId), mobId))
				|| SPIDER_ID.equals(mobId)
				|| CAVE_SPIDER_ID.equals(mobId);
		for (ServerPlayer player : players) {
			double distance = mob.distanceToSqr(player);
			// Worked example: a zombie allowed to break blocks, with a search radius of 18 (324
			// squared), acquires a player 15 blocks away behind a wall; a skeleton in the same
			// spot would need line of sight.
			boolean canAcquireThroughWall = distance <= CLOSE_WALL_ACQUIRE_RANGE * CLOSE_WALL_ACQUIRE_RANGE;
			if (allowWallAcquireAtFullRange) {
				canAcquireThroughWall = distance <= bestDistance;
			}
			if (distance <= bestDistance && (canAcquireThroughWall || mob.hasLineOfSight(player))) {
				best = player;
				bestDistance = distance;
			}
		}
		return best;
	}

	/**
	 * Players in creative or spectator mode, or dead, are never targeted, chased or remembered.
	 */
	private boolean isValidPlayerTarget(ServerPlayer player) {
		return player.isAlive() && !player.isCreative() && !player.isSpectator();
	}

	/**
	 * Lists the types that receive forced targeting. Endermen are excluded by class first; iron
	 * golems, snow golems, wolves, axolotls and evokers are not listed, so they only receive
	 * buffs.
	 */
	private boolean shouldForceAggro(Mob mob, String mobId) {
		if (mob instanceof EnderMan) {
			return false;
		}
		return this.isZombieFamily(mobId)
				|| this.isSkeletonFamily(mobId)
				|| CREEPER_ID.equals(mobId)
				|| PILLAGER_ID.equals(mobId)
				|| VINDICATOR_ID.equals(mobId)
				|| ILLUSIONER_ID.equals(mobId)
				|| SPIDER_ID.equals(mobId)
				|| CAVE_SPIDER_ID.equals(mobId)
				|| WITCH_ID.equals(mobId)
				|| SLIME_ID.equals(mobId)
				|| MAGMA_CUBE_ID.equals(mobId)
				|| SILVERFISH_ID.equals(mobId)
				|| ENDERMITE_ID.equals(mobId)
				|| PHANTOM_ID.equals(mobId)
				|| VEX_ID.equals(mobId)
				|| BLAZE_ID.equals(mobId)
				|| GHAST_ID.equals(mobId)
				|| GUARDIAN_ID.equals(mobId)
				|| ELDER_GUARDIAN_ID.equals(mobId)
				|| this.isPiglinFamily(mobId)
				|| ZOMBIE_NAUTILUS_ID.equals(mobId)
				|| RAVAGER_ID.equals(mobId);
	}

	private LivingEntity targetOrNull(Mob mob) {
		return mob.getTarget();
	}

	/**
	 * Worked values: threat 1.0 gives 1.10, threat 2.0 gives 1.45, and the 1.8 cap is reached near
	 * threat 3.0; a threat below 1.0 slows the mob, 0.5 giving 0.925.
	 */
	private double getChaseSpeed(MobThreatProfile profile) {
		return Math.min(1.8, BASE_CHASE_SPEED + (profile.threatMultiplier() - 1.0) * 0.35);
	}

	/**
	 * Returns true for any of three reasons, checked in order: the mob already targets a valid
	 * player, its target memory is still live, or a valid player is within detection range plus 4
	 * blocks.
	 */
	private boolean shouldRunHeavyLogic(
			ServerLevel level,
			Mob mob,
			LivingEntity target,
			TargetMemory memory,
			List<ServerPlayer> validPlayers,
			double detectionRange
	) {
		if (target instanceof ServerPlayer player && this.isValidPlayerTarget(player)) {
			return true;
		}
		if (memory != null && !memory.isExpired(level.getGameTime())) {
			return true;
		}
		// With detection 16, the range is 20 blocks, compared as 400 squared.
		double maxRange = detectionRange + HEAVY_LOGIC_PLAYER_PADDING;
		double maxDistanceSqr = maxRange * maxRange;
		for (ServerPlayer player : validPlayers) {
			if (mob.distanceToSqr(player) <= maxDistanceSqr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * floorMod keeps negative UUID hash codes in the 0 to 7 range; plain % could give a negative
	 * bucket that never matches.
	 */
	private boolean isInBatch(Mob mob, int batchIndex) {
		return Math.floorMod(mob.getUUID().hashCode(), CANDIDATE_BATCHES) == batchIndex;
	}
	/**
	 * Adjusts raw velocity directly, after vanilla AI has set it, and runs on every pass for every
	 * enabled mob. The order matters: water, then lava, then ladders, each reading the velocity
	 * the previous step wrote.
	 */
	private void enhanceMobility(ServerLevel level, Mob mob, LivingEntity target, String mobId) {
		ModConfig config = ModConfig.peekInstance();
		if (config == null) {
			return;
		}
		ModConfig.MobTuning tuning = config.getMobTuning(mobId);
		// Only non-living vehicles count as traps; a zombie on a horse or a chicken is never
		// pulled off here.
		if (config.threatBehavior.autoEscapeVehicles && this.isTrapVehicle(mob)) {
			this.tryBreakTrapVehicle(level, mob);
		}
		// Runs only when the tuning multiplier differs from 1.0 by more than 0.01; a neutral
		// multiplier leaves vanilla swimming alone.
		if (mob.isInWater() && Math.abs(tuning.swimSpeedMultiplier - 1.0) > 0.01) {
			Vec3 movement = mob.getDeltaMovement();
			double boostedX = movement.x * tuning.swimSpeedMultiplier;
			double boostedZ = movement.z * tuning.swimSpeedMultiplier;
			double boostedY = movement.y;
			if (target != null) {
				double dx = target.getX() - mob.getX();
				double dz = target.getZ() - mob.getZ();
				// The 0.001 floor prevents division by zero when the target is straight above or
				// below.
				double horizontalLength = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
				// Worked example: with multiplier 1.5 and a target due east, this adds 0.18 to X;
				// a drowned adds another 0.24, and near the surface a further 0.36.
				double chaseBoost = 0.12 * tuning.swimSpeedMultiplier;
				boostedX += dx / horizontalLength * chaseBoost;
				boostedZ += dz / horizontalLength * chaseBoost;
			}
			// Drowned and zombie nautilus get a second, stronger push, plus a vertical floor of
			// 0.24 when the target is more than half a block higher, or 0.12 otherwise.
			if ((DROWNED_ID.equals(mobId) || ZOMBIE_NAUTILUS_ID.equals(mobId)) && target != null) {
				double dx = target.getX() - mob.getX();
				double dz = target.getZ() - mob.getZ();
				double horizontalLength = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
				double chaseBoost = 0.16 * tuning.swimSpeedMultiplier;
				boostedX += dx / horizontalLength * chaseBoost;
				boostedZ += dz / horizontalLength * chaseBoost;
				boostedY = Math.max(boostedY, target.getY() > mob.getY() + 0.5 ? 0.24 : 0.12);
			}
			if (target != null && target.getY() > mob.getY() + 0.5) {
				boostedY = Math.max(boostedY, 0.16);
			}
			// When partly submerged, the mob gets a strong push toward the target, or a 1.5x
			// horizontal scale without one, plus upward speed of at least 0.24 to help it climb
			// out.
			if (this.isNearFluidSurface(mob)) {
				double surfaceBoost = 0.24 * tuning.swimSpeedMultiplier;
				if (target != null) {
					double dx = target.getX() - mob.getX();
					double dz = target.getZ() - mob.getZ();
					double horizontalLength = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
					boostedX += dx / horizontalLength * surfaceBoost;
					boostedZ += dz / horizontalLength * surfaceBoost;
				} else {
					boostedX *= 1.5;
					boostedZ *= 1.5;
				}
				boostedY = Math.max(boostedY, 0.24);
			}
			// All water adjustments are combined and written once, so the later lava and ladder
			// steps read this result.
			mob.setDeltaMovement(boostedX, boostedY, boostedZ);
		}
		// Lava swimming is boosted only for the piglin family, and only when their lava multiplier
		// is not neutral.
		if (this.isPiglinFamily(mobId) && mob.isInLava() && Math.abs(tuning.lavaSwimSpeedMultiplier - 1.0) > 0.01) {
			Vec3 movement = mob.getDeltaMovement();
			double lavaBoost = tuning.lavaSwimSpeedMultiplier;
			double boostedX = movement.x * lavaBoost;
			double boostedZ = movement.z * lavaBoost;
			// Upward speed is at least 0.10 times the multiplier, so a piglin in lava keeps rising
			// even when it has no target.
			double boostedY = Math.max(movement.y, 0.10 * lavaBoost);
			if (target != null) {
				double dx = target.getX() - mob.getX();
				double dz = target.getZ() - mob.getZ();
				double horizontalLength = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
				double chaseBoost = 0.18 * lavaBoost;
				boostedX += dx / horizontalLength * chaseBoost;
				boostedZ += dz / horizontalLength * chaseBoost;
				if (target.getY() > mob.getY() + 0.5) {
					boostedY = Math.max(boostedY, 0.28);
				}
			}
			if (this.isNearFluidSurface(mob)) {
				double surfaceBoost = 0.28 * lavaBoost;
				if (target != null) {
					double dx = target.getX() - mob.getX();
					double dz = target.getZ() - mob.getZ();
					double horizontalLength = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
					boostedX += dx / horizontalLength * surfaceBoost;
					boostedZ += dz / horizontalLength * surfaceBoost;
				} else {
					boostedX *= 1.6;
					boostedZ *= 1.6;
				}
				boostedY = Math.max(boostedY, 0.32);
			}
			mob.setDeltaMovement(boostedX, boostedY, boostedZ);
		}
		// Counts as climbing when either the feet block or the head block is in the climbable tag.
		BlockPos pos = mob.blockPosition();
		boolean onClimbable = level.getBlockState(pos).is(BlockTags.CLIMBABLE)
				|| level.getBlockState(pos.above()).is(BlockTags.CLIMBABLE);
		// Needs both the global and the per-mob ladder switches, a target above the mob, and an
		// expired 6-tick cooldown; getInstance is used here rather than the null-checked peek used
		// above.
		if (ModConfig.getInstance().threatBehavior.canUseLadders && tuning.canUseLadders && onClimbable && target != null && target.getY() > mob.getY()
				&& this.isCooldownReady(this.ladderBoostCooldowns, mob, level.getGameTime())) {
			Vec3 movement = mob.getDeltaMovement();
			double dx = target.getX() - mob.getX();
			double dz = target.getZ() - mob.getZ();
			double horizontalLength = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
			// Adds a small 0.06 horizontal nudge toward the target and raises upward speed to at
			// least 0.22 times the climb multiplier, which 1.0 leaves at 0.22.
			mob.setDeltaMovement(
					movement.x + dx / horizontalLength * 0.06,
					Math.max(movement.y, 0.22 * tuning.spiderClimbSpeedMultiplier),
					movement.z + dz / horizontalLength * 0.06
			);
			this.setCooldown(this.ladderBoostCooldowns, mob, level.getGameTime(), LADDER_BOOST_COOLDOWN_TICKS);
		}
	}

	/**
	 * Matches by substring on the vehicle's registry id, so a boat id matches "boat" and a chest
	 * minecart id matches "minecart"; ids from other namespaces that contain any listed word match
	 * too.
	 */
	private boolean isTrapVehicle(Mob mob) {
		if (mob.getVehicle() == null || mob.getVehicle().getType().builtInRegistryHolder().key().identifier() == null) {
			return false;
		}
		if (mob.getVehicle() instanceof LivingEntity) {
			return false;
		}
		String vehicleId = mob.getVehicle().getType().builtInRegistryHolder().key().identifier().toString();
		return vehicleId.contains("boat")
				|| vehicleId.contains("raft")
				|| vehicleId.contains("minecart")
				|| vehicleId.contains("cart")
				|| vehicleId.contains("seat")
				|| vehicleId.contains("chair")
				|| vehicleId.contains("container")
				|| vehicleId.contains("vehicle");
	}

	/**
	 * Throttles attempts per mob by difficulty, dismounts, and removes the vehicle entity only if
	 * the dismount took effect and the vehicle still exists.
	 */
	private void tryBreakTrapVehicle(ServerLevel level, Mob mob) {
		Entity vehicle = mob.getVehicle();
		if (vehicle == null || !this.isCooldownReady(this.trappedVehicleBreakCooldowns, mob, level.getGameTime())) {
			return;
		}
		// Harder difficulties retry sooner: 3 ticks on hard against 8 on easy, with peaceful the
		// slowest at 20.
		int vehicleBreakCooldown = switch (level.getDifficulty()) {
			case EASY -> 8;
			case NORMAL -> 5;
			case HARD -> 3;
			case PEACEFUL -> 20;
		};
		this.setCooldown(this.trappedVehicleBreakCooldowns, mob, level.getGameTime(), vehicleBreakCooldown);
		mob.stopRiding();
		if (mob.getVehicle() == null && !vehicle.isRemoved()) {
			vehicle.discard();
		}
	}

	/**
	 * Sets drop chances on every pass, then rolls gear at most once per danger stage. Armor is
	 * limited by a budget and only ever upgraded; the weapon depends on mob family.
	 */
	private void applyEquipment(ServerLevel level, Mob mob, MobThreatProfile profile, String mobId) {
		ModConfig config = ModConfig.peekInstance();
		if (config == null) {
			return;
		}
		ModConfig.MobTuning tuning = config.getMobTuning(mobId);
		this.applyEquipmentDropChance(mob, profile);
		// Returning here writes no stage tag, so zero-progress or gearless types are checked again
		// on later passes.
		if (profile.equipmentProgress() <= 0.0 || !this.supportsEquipment(mobId)) {
			return;
		}
		// Gear already rolled for this stage is left alone until refreshForScalingChange or a
		// stage change clears the tag.
		if (this.hasStageTag(mob, EQUIPMENT_STAGE_TAG_PREFIX, profile.stageId())) {
			return;
		}
		double equipmentChance = profile.equipmentProgress();
		double enchantProgress = profile.enchantProgress();
		if (this.isPiglinFamily(mobId)) {
			ModConfig.PiglinScaling piglinScaling = config.piglinScaling;
			// Piglin chances are scaled and then given a flat bonus, both capped at 1.0; a 0.4
			// chance with multiplier 1.5 and bonus 0.1 becomes 0.7.
			equipmentChance = Math.min(1.0, equipmentChance * piglinScaling.equipmentChanceMultiplier + piglinScaling.equipmentChanceFlatBonus);
			enchantProgress = Math.min(1.0, enchantProgress * piglinScaling.enchantProgressMultiplier + piglinScaling.enchantProgressFlatBonus);
		}
		int armorBudget = this.resolveArmorBudget(mob, equipmentChance);
		// The desired item is resolved before the slot roll, so the tier rolls use up random
		// numbers even for slots that end up skipped.
		for (EquipmentSlot slot : this.shuffledArmorSlots(mob)) {
			if (armorBudget <= 0) {
				break;
			}
			Item desiredItem = this.resolveArmorItem(slot, mob, profile.stageId(), enchantProgress, mobId);
			if (mob.getRandom().nextDouble() > this.slotEquipChance(slot, equipmentChance)) {
				continue;
			}
			// A slot changes only when it is empty or holds a lower tier, and only a real change
			// uses up budget.
			if (this.shouldUpgradeArmor(mob.getItemBySlot(slot), desiredItem, this.armorTiersForSlot(slot))) {
				this.equipArmorPiece(level, mob, slot, enchantProgress, desiredItem);
				armorBudget--;
			}
		}
		if (mob.getRandom().nextDouble() <= this.weaponEquipChance(equipmentChance)) {
			if (this.isZombieFamily(mobId)) {
				Item desiredWeapon = this.chooseMeleeWeapon(mob, profile.stageId(), enchantProgress, mobId);
				if (this.shouldUpgradeWeapon(mob.getMainHandItem(), desiredWeapon)) {
					this.equipWeapon(level, mob, enchantProgress, desiredWeapon, true);
				}
			} else if (VINDICATOR_ID.equals(mobId)) {
				Item desiredWeapon = this.chooseMeleeWeapon(mob, profile.stageId(), enchantProgress, mobId);
				if (this.shouldUpgradeWeapon(mob.getMainHandItem(), desiredWeapon)) {
					this.equipWeapon(level, mob, enchantProgress, desiredWeapon, true);
				}
			} else if (this.isPiglinFamily(mobId)) {
				Item desiredWeapon = this.choosePiglinWeapon(mob, profile.stageId(), enchantProgress, mobId);
				if (this.shouldUpgradeWeapon(mob.getMainHandItem(), desiredWeapon)) {
					this.equipWeapon(level, mob, enchantProgress, desiredWeapon, true);
				}
			} else if (this.isSkeletonFamily(mobId)) {
				if (this.shouldUpgradeWeapon(mob.getMainHandItem(), Items.BOW)) {
					this.equipWeapon(level, mob, enchantProgress, Items.BOW, false);
				}
				if (tuning.skeletonCanUseShield) {
					this.maybeEquipSkeletonShield(level, mob, equipmentChance);
				} else {
					// When shields are disabled, the offhand is emptied whenever the weapon roll
					// succeeds, whatever it held.
					mob.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
				}
			} else if ((PILLAGER_ID.equals(mobId) || ILLUSIONER_ID.equals(mobId))
					&& this.shouldUpgradeWeapon(mob.getMainHandItem(), Items.BOW)) {
				this.equipWeapon(level, mob, enchantProgress, Items.BOW, false);
			}
		}
		// The stage is marked even when every roll failed, so a mob that got nothing waits until
		// the next stage change for another try.
		this.markStageTag(mob, EQUIPMENT_STAGE_TAG_PREFIX, profile.stageId());
	}

	/**
	 * Worked values for equipment chance 0.5: head 0.46, chest 0.31, legs 0.285, feet 0.26; the
	 * head reaches its 0.82 cap at about 0.94.
	 */
	private double slotEquipChance(EquipmentSlot slot, double equipmentChance) {
		return switch (slot) {
			case HEAD -> Math.min(0.82, 0.05 + equipmentChance * 0.82);
			case CHEST -> Math.min(0.72, 0.01 + equipmentChance * 0.60);
			case LEGS -> Math.min(0.68, 0.01 + equipmentChance * 0.55);
			case FEET -> Math.min(0.65, 0.01 + equipmentChance * 0.50);
			default -> equipmentChance;
		};
	}

	/**
	 * Worked value: equipment chance 0.5 gives 0.46; the 0.82 cap is reached at 0.95.
	 */
	private double weaponEquipChance(double equipmentChance) {
		return Math.min(0.82, 0.06 + equipmentChance * 0.80);
	}

	/**
	 * The budget is the whole part of chance times 4.2, plus one more with probability equal to
	 * the fraction, clamped to 0 to 4.
	 */
	private int resolveArmorBudget(Mob mob, double equipmentChance) {
		double scaledBudget = equipmentChance * 4.2;
		int armorBudget = (int) Math.floor(scaledBudget);
		// Worked example: chance 0.6 gives 2.52, so 2 pieces, with a 52 percent chance of 3.
		if (mob.getRandom().nextDouble() < scaledBudget - armorBudget) {
			armorBudget++;
		}
		// Below 0.35 at most one piece is allowed; chance 0.3 gives 1.26, so 1 or 2, which this
		// clamps back to 1.
		if (equipmentChance < 0.35) {
			armorBudget = Math.min(armorBudget, 1);
		}
		return Math.max(0, Math.min(4, armorBudget));
	}

	/**
	 * Fisher-Yates shuffles a copy of the five-entry order with the mob's random source, so the
	 * shared static array is never reordered.
	 */
	private EquipmentSlot[] shuffledArmorSlots(Mob mob) {
		EquipmentSlot[] slots = ARMOR_SLOT_ORDER.clone();
		for (int index = slots.length - 1; index > 0; index--) {
			int swapIndex = mob.getRandom().nextInt(index + 1);
			EquipmentSlot temp = slots[index];
			slots[index] = slots[swapIndex];
			slots[swapIndex] = temp;
		}

		// Move the first occurrence of each slot to the front, dropping duplicates.
		int uniqueCount = 0;
		for (int index = 0; index < slots.length; index++) {
			EquipmentSlot slot = slots[index];
			boolean seen = false;
			for (int uniqueIndex = 0; uniqueIndex < uniqueCount; uniqueIndex++) {
				if (slots[uniqueIndex] == slot) {
					seen = true;
					break;
				}
			}
			// Worked example: after the shuffle [CHEST, HEAD, LEGS, HEAD, FEET], FEET swaps with
			// the second HEAD, giving [CHEST, HEAD, LEGS, FEET, HEAD] with four unique entries.
			if (!seen) {
				EquipmentSlot temp = slots[uniqueCount];
				slots[uniqueCount] = slot;
				slots[index] = temp;
				uniqueCount++;
			}
		}

		// Only the unique prefix is returned; with the current five-entry order it holds four
		// slots, each armor slot once.
		if (uniqueCount == slots.length) {
			return slots;
		}
		EquipmentSlot[] compact = new EquipmentSlot[uniqueCount];
		System.arraycopy(slots, 0, compact, 0, uniqueCount);
		return compact;
	}

	/**
	 * Any non-armor slot falls back to the boots list.
	 */
	private Item[] armorTiersForSlot(EquipmentSlot slot) {
		return switch (slot) {
			case HEAD -> HELMET_TIERS;
			case CHEST -> CHEST_TIERS;
			case LEGS -> LEGS_TIERS;
			case FEET -> BOOTS_TIERS;
			default -> BOOTS_TIERS;
		};
	}

	/**
	 * Checks only the exact tag for this prefix and stage, so a tag left from another stage does
	 * not count.
	 */
	private boolean hasStageTag(Mob mob, String prefix, String stageId) {
		return mob.entityTags().contains(prefix + stageId);
	}

	/**
	 * Clears every stage tag of this prefix before adding the new one, so at most one stage marker
	 * per prefix stays on the mob.
	 */
	private void markStageTag(Mob mob, String prefix, String stageId) {
		this.clearStageTags(mob, prefix);
		mob.addTag(prefix + stageId);
	}

	/**
	 * Removes the tag for each known DangerStage id; tags whose suffix matches no current stage
	 * are left alone.
	 */
	private void clearStageTags(Mob mob, String prefix) {
		for (DangerStage stage : DangerStage.values()) {
			mob.removeTag(prefix + stage.id());
		}
	}

	/**
	 * In-place Fisher-Yates shuffle driven by the mob's own random source.
	 */
	private <T> void shuffleList(List<T> values, Mob mob) {
		for (int index = values.size() - 1; index > 0; index--) {
			int swapIndex = mob.getRandom().nextInt(index + 1);
			Collections.swap(values, index, swapIndex);
		}
	}

	/**
	 * Only zombie, skeleton and piglin families receive rolled armor and weapons.
	 */
	private boolean supportsEquipment(String mobId) {
		return this.isZombieFamily(mobId) || this.isSkeletonFamily(mobId) || this.isPiglinFamily(mobId);
	}

	private boolean isZombieFamily(String mobId) {
		return ZOMBIE_ID.equals(mobId) || ZOMBIE_VILLAGER_ID.equals(mobId) || HUSK_ID.equals(mobId) || DROWNED_ID.equals(mobId);
	}

	private boolean isSkeletonFamily(String mobId) {
		return SKELETON_ID.equals(mobId) || STRAY_ID.equals(mobId) || BOGGED_ID.equals(mobId) || WITHER_SKELETON_ID.equals(mobId);
	}

	private boolean isPiglinFamily(String mobId) {
		return PIGLIN_ID.equals(mobId) || ZOMBIFIED_PIGLIN_ID.equals(mobId) || PIGLIN_BRUTE_ID.equals(mobId);
	}

	private boolean isTerrainBreakerFamily(String mobId) {
		return this.isZombieFamily(mobId) || this.isPiglinFamily(mobId) || PILLAGER_ID.equals(mobId) || VINDICATOR_ID.equals(mobId);
	}

	private boolean isRangedBreakerFamily(String mobId) {
		return this.isSkeletonFamily(mobId) || PILLAGER_ID.equals(mobId) || ILLUSIONER_ID.equals(mobId);
	}

	/**
	 * Chooses which config flag governs block breaking. Vindicators and the two piglin groups have
	 * their own flags, skeletons, pillagers and illusioners use the ranged flag, and any other id
	 * falls back to the zombie flag.
	 */
	private boolean canMobBreakBlocks(ModConfig.MobTuning tuning, String mobId) {
		if (VINDICATOR_ID.equals(mobId)) {
			return tuning.vindicatorCanBreakBlocks;
		}
		if (this.isPiglinFamily(mobId)) {
			return PIGLIN_BRUTE_ID.equals(mobId) ? tuning.piglinBruteCanBreakBlocks : tuning.piglinCanBreakBlocks;
		}
		return this.isRangedBreakerFamily(mobId) ? tuning.rangedCanBreakBlocks : tuning.zombieCanBreakBlocks;
	}

	private boolean isClimbBlockFamily(String mobId) {
		return this.isZombieFamily(mobId) || this.isPiglinFamily(mobId) || VINDICATOR_ID.equals(mobId)
				|| RAVAGER_ID.equals(mobId) || WITHER_SKELETON_ID.equals(mobId);
	}

	private boolean isSilverfishFamily(String mobId) {
		return SILVERFISH_ID.equals(mobId);
	}

	/**
	 * Vindicators always get an axe: with diamondAxeChance 0.25, a 0.75 roll threshold means iron
	 * three times out of four. Other mobs roll a tier, then pick an item uniformly from that row.
	 */
	private Item chooseMeleeWeapon(Mob mob, String stageId, double stageProgress, String mobId) {
		if (VINDICATOR_ID.equals(mobId)) {
			return mob.getRandom().nextDouble() < (1.0 - ModConfig.getInstance().vindicatorScaling.diamondAxeChance)
					? Items.IRON_AXE
					: Items.DIAMOND_AXE;
		}
		int tierIndex = this.resolveTierIndex(
				mob,
				stageId,
				stageProgress,
				MELEE_WEAPON_TIERS.length,
				mobId,
				EquipmentSlot.MAINHAND
		);
		Item[] tierItems = MELEE_WEAPON_TIERS[tierIndex];
		// Drowned at tier 4 or higher take a trident 55 percent of the time before the uniform
		// pick, which at tier 6 can also land on the trident.
		if (DROWNED_ID.equals(mobId) && tierIndex >= 4 && mob.getRandom().nextDouble() < 0.55) {
			return Items.TRIDENT;
		}
		return tierItems[mob.getRandom().nextInt(tierItems.length)];
	}

	/**
	 * Brutes use an axe ladder whose top two entries are both golden, so a brute tops out at a
	 * golden axe; other piglins draw from the sword-or-axe rows.
	 */
	private Item choosePiglinWeapon(Mob mob, String stageId, double stageProgress, String mobId) {
		if (PIGLIN_BRUTE_ID.equals(mobId)) {
			Item[] tiers = new Item[] {Items.STONE_AXE, Items.COPPER_AXE, Items.IRON_AXE, Items.GOLDEN_AXE, Items.GOLDEN_AXE};
			return tiers[Math.min(tiers.length - 1, this.resolveTierIndex(mob, stageId, stageProgress, tiers.length, mobId, EquipmentSlot.MAINHAND))];
		}
		Item[] tierItems = PIGLIN_WEAPON_TIERS[Math.min(PIGLIN_WEAPON_TIERS.length - 1, this.resolveTierIndex(mob, stageId, stageProgress, PIGLIN_WEAPON_TIERS.length, mobId, EquipmentSlot.MAINHAND))];
		return tierItems[mob.getRandom().nextInt(tierItems.length)];
	}

	/**
	 * Piglins always get golden pieces whatever the stage, and no tier roll is made for them.
	 */
	private Item resolveArmorItem(EquipmentSlot slot, Mob mob, String stageId, double stageProgress, String mobId) {
		if (this.isPiglinFamily(mobId)) {
			return switch (slot) {
				case HEAD -> Items.GOLDEN_HELMET;
				case CHEST -> Items.GOLDEN_CHESTPLATE;
				case LEGS -> Items.GOLDEN_LEGGINGS;
				case FEET -> Items.GOLDEN_BOOTS;
				default -> Items.GOLDEN_BOOTS;
			};
		}
		Item[] tierItems = switch (slot) {
			case HEAD -> HELMET_TIERS;
			case CHEST -> CHEST_TIERS;
			case LEGS -> LEGS_TIERS;
			case FEET -> BOOTS_TIERS;
			default -> BOOTS_TIERS;
		};
		return tierItems[this.resolveTierIndex(mob, stageId, stageProgress, tierItems.length, mobId, slot)];
	}

	/**
	 * An empty slot always upgrades; a current item outside the tier list scores -1, so it is
	 * replaced by any listed piece.
	 */
	private boolean shouldUpgradeArmor(ItemStack currentStack, Item desiredItem, Item[] tierItems) {
		if (currentStack.isEmpty()) {
			return true;
		}
		return this.findTierIndex(currentStack.getItem(), tierItems) < this.findTierIndex(desiredItem, tierItems);
	}

	/**
	 * Compares material scores, not item types, so swapping an iron sword for an iron axe never
	 * happens. A held bow scores 6, so it is never replaced by a bow.
	 */
	private boolean shouldUpgradeWeapon(ItemStack currentStack, Item desiredItem) {
		if (currentStack.isEmpty()) {
			return true;
		}
		return this.weaponTierScore(currentStack.getItem()) < this.weaponTierScore(desiredItem);
	}

	/**
	 * Compares by identity and returns -1 for an item not in the list.
	 */
	private int findTierIndex(Item item, Item[] tierItems) {
		for (int index = 0; index < tierItems.length; index++) {
			if (tierItems[index] == item) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Scores weapons by material, 0 for wooden up to 6 for netherite and the trident; the bow is
	 * also 6, and anything else is -1.
	 */
	private int weaponTierScore(Item item) {
		if (item == Items.WOODEN_SWORD || item == Items.WOODEN_AXE || item == Items.WOODEN_SHOVEL || item == Items.WOODEN_PICKAXE || item == Items.WOODEN_HOE) {
			return 0;
		}
		if (item == Items.STONE_SWORD || item == Items.STONE_AXE || item == Items.STONE_SHOVEL || item == Items.STONE_PICKAXE || item == Items.STONE_HOE) {
			return 1;
		}
		if (item == Items.COPPER_SWORD || item == Items.COPPER_AXE || item == Items.COPPER_SHOVEL || item == Items.COPPER_PICKAXE || item == Items.COPPER_HOE) {
			return 2;
		}
		if (item == Items.IRON_SWORD || item == Items.IRON_AXE || item == Items.IRON_SHOVEL || item == Items.IRON_PICKAXE || item == Items.IRON_HOE) {
			return 3;
		}
		if (item == Items.GOLDEN_SWORD || item == Items.GOLDEN_AXE || item == Items.GOLDEN_SHOVEL || item == Items.GOLDEN_PICKAXE || item == Items.GOLDEN_HOE) {
			return 4;
		}
		if (item == Items.DIAMOND_SWORD || item == Items.DIAMOND_AXE || item == Items.DIAMOND_SHOVEL || item == Items.DIAMOND_PICKAXE || item == Items.DIAMOND_HOE) {
			return 5;
		}
		if (item == Items.NETHERITE_SWORD || item == Items.NETHERITE_AXE || item == Items.NETHERITE_SHOVEL || item == Items.NETHERITE_PICKAXE || item == Items.NETHERITE_HOE || item == Items.TRIDENT) {
			return 6;
		}
		if (item == Items.BOW) {
			return 6;
		}
		return -1;
	}

	/**
	 * Starts at progress times the top index, shifts down 35 percent of the time and up 20
	 * percent, caps the top tier, then applies the stage cap, the per-mob offset and the cap
	 * again. Each cap call makes its own overflow roll.
	 */
	private int resolveTierIndex(Mob mob, String stageId, double stageProgress, int tierCount, String mobId, EquipmentSlot slot) {
		// Worked example: progress 0.5 with 7 tiers gives floor(3.0), tier 3; a drop makes it 2, a
		// rise makes it 4.
		int tierIndex = (int) Math.floor(stageProgress * (tierCount - 1));
		if (mob.getRandom().nextDouble() < 0.35 && tierIndex > 0) {
			tierIndex--;
		}
		if (mob.getRandom().nextDouble() > 0.80 && tierIndex < tierCount - 1) {
			tierIndex++;
		}
		// Tier 6 is pulled back to 5 more than half the time, so the top row stays rare even at
		// full progress.
		if (tierIndex >= 6 && mob.getRandom().nextDouble() < 0.55) {
			tierIndex = 5;
		}
		tierIndex = Math.min(tierIndex, this.stageTierCapWithRareOverflow(mob, stageId));
		tierIndex = Math.max(0, Math.min(tierCount - 1, tierIndex + this.tierPreferenceOffset(mobId, slot, stageId)));
		tierIndex = Math.min(tierIndex, this.stageTierCapWithRareOverflow(mob, stageId));
		return Math.max(0, Math.min(tierCount - 1, tierIndex));
	}

	/**
	 * A fluid height above 0 and below 0.8 means the mob is partly submerged; water is checked
	 * first, then lava.
	 */
	private boolean isNearFluidSurface(Mob mob) {
		double waterHeight = mob.getFluidHeight(FluidTags.WATER);
		if (waterHeight > 0.0 && waterHeight < 0.80) {
			return true;
		}
		double lavaHeight = mob.getFluidHeight(FluidTags.LAVA);
		return lavaHeight > 0.0 && lavaHeight < 0.80;
	}

	/**
	 * Usually returns the stage cap; 0.06 percent of rolls add two tiers and a further 0.44
	 * percent add one, never above 6.
	 */
	private int stageTierCapWithRareOverflow(Mob mob, String stageId) {
		int baseCap = this.stageTierCap(stageId);
		double overflowRoll = mob.getRandom().nextDouble();
		if (overflowRoll < 0.0006) {
			return Math.min(6, baseCap + 2);
		}
		if (overflowRoll < 0.005) {
			return Math.min(6, baseCap + 1);
		}
		return baseCap;
	}

	/**
	 * Caps by stage: EARLY stops at index 2, copper in the armor lists, RISING at 4, HIGH_PRESSURE
	 * at 5, and only CAPSTONE allows netherite.
	 */
	private int stageTierCap(String stageId) {
		DangerStage stage = DangerStage.fromId(stageId);
		return switch (stage) {
			case EARLY -> 2;
			case RISING -> 4;
			case HIGH_PRESSURE -> 5;
			case CAPSTONE -> 6;
		};
	}

	/**
	 * Per-mob tilt added after the first stage cap: positive values raise the tier for that slot,
	 * negative values lower it, and the result is clamped and capped again.
	 */
	private int tierPreferenceOffset(String mobId, EquipmentSlot slot, String stageId) {
		if (HUSK_ID.equals(mobId)) {
			return slot == EquipmentSlot.HEAD ? 1 : 0;
		}
		if (ZOMBIE_VILLAGER_ID.equals(mobId)) {
			return slot == EquipmentSlot.CHEST ? 1 : 0;
		}
		if (DROWNED_ID.equals(mobId)) {
			return slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS ? -1 : 0;
		}
		if (PIGLIN_ID.equals(mobId) || ZOMBIFIED_PIGLIN_ID.equals(mobId)) {
			return slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST ? 1 : 0;
		}
		if (PIGLIN_BRUTE_ID.equals(mobId)) {
			return slot == EquipmentSlot.MAINHAND ? 1 : 0;
		}
		if (STRAY_ID.equals(mobId)) {
			return slot == EquipmentSlot.HEAD || slot == EquipmentSlot.CHEST ? -1 : 0;
		}
		if (BOGGED_ID.equals(mobId)) {
			return slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET ? -1 : 0;
		}
		if (SKELETON_ID.equals(mobId) && DangerStage.CAPSTONE.id().equals(stageId)) {
			return slot == EquipmentSlot.HEAD ? 1 : 0;
		}
		return 0;
	}

	/**
	 * Protection needs progress 0.25 and a roll under min(0.68, progress times 0.72), so 0.36 at
	 * progress 0.5; Thorns needs 0.6 and a roll under progress. Cosmetics come last, then a copy
	 * is equipped.
	 */
	private void equipArmorPiece(ServerLevel level, Mob mob, EquipmentSlot slot, double stageProgress, Item item) {
		ItemStack stack = new ItemStack(item);
		if (stageProgress >= 0.25 && mob.getRandom().nextDouble() <= Math.min(0.68, stageProgress * 0.72)) {
			this.enchant(level, stack, Enchantments.PROTECTION, this.rollEnchantLevel(mob, stageProgress, 4, 0.15));
		}
		if (stageProgress >= 0.60 && mob.getRandom().nextDouble() <= stageProgress) {
			this.enchant(level, stack, Enchantments.THORNS, this.rollEnchantLevel(mob, stageProgress * 0.85, 3, 0.08));
		}
		this.maybeApplyArmorCosmetics(level, mob, stack, stageProgress);
		this.equipCopy(level, mob, stack, slot);
	}

	/**
	 * Builds and enchants a fresh stack: melee items get Sharpness with optional Knockback and
	 * Fire Aspect, or Impaling for tridents; bows get Power, Punch, Knockback, Flame and Infinity.
	 */
	private void equipWeapon(ServerLevel level, Mob mob, double stageProgress, Item item, boolean melee) {
		ItemStack stack = new ItemStack(item);
		if (melee) {
			if (item == Items.TRIDENT) {
				if (stageProgress >= 0.45 && mob.getRandom().nextDouble() <= stageProgress) {
					this.enchant(level, stack, Enchantments.IMPALING, this.rollEnchantLevel(mob, stageProgress * 1.05, 5, 0.18));
				}
			} else if (stageProgress >= 0.25 && mob.getRandom().nextDouble() <= stageProgress) {
				this.enchant(level, stack, Enchantments.SHARPNESS, this.rollEnchantLevel(mob, stageProgress * 1.05, 5, 0.18));
				if (stageProgress >= 0.35 && mob.getRandom().nextDouble() <= Math.min(0.50, stageProgress * 0.55)) {
					this.enchant(level, stack, Enchantments.KNOCKBACK, this.rollEnchantLevel(mob, stageProgress * 0.85, 2, 0.05));
				}
				if (stageProgress >= 0.60 && mob.getRandom().nextDouble() <= stageProgress) {
					this.enchant(level, stack, Enchantments.FIRE_ASPECT, this.rollEnchantLevel(mob, stageProgress * 0.80, 2, 0.04));
				}
			}
		} else {
			// Bow Power is gated by a difficulty-scaled chance, and its level gets a bonus on hard
			// and for skeleton-horse riders.
			if (stageProgress >= 0.20 && mob.getRandom().nextDouble() <= this.resolveBowPowerChance(level, mob, stageProgress)) {
				this.enchant(level, stack, Enchantments.POWER, this.resolveBowPowerLevel(level, mob, stageProgress));
			}
			if (stageProgress >= 0.40 && mob.getRandom().nextDouble() <= Math.min(0.90, stageProgress * (this.isSkeletonHorseElite(mob) ? 1.25 : 1.0))) {
				this.enchant(level, stack, Enchantments.PUNCH, this.rollEnchantLevel(mob, stageProgress * (this.isSkeletonHorseElite(mob) ? 1.05 : 0.75), 2, 0.04));
			}
			if (stageProgress >= 0.42 && mob.getRandom().nextDouble() <= Math.min(0.82, stageProgress * (this.isSkeletonHorseElite(mob) ? 1.10 : 0.82))) {
				this.enchant(level, stack, Enchantments.KNOCKBACK, this.rollEnchantLevel(mob, stageProgress * 0.65, 1, 0.0));
			}
			// Above progress 0.75 both are always attempted, but the level roll usually gives 0,
			// which enchant skips. At 0.8, round(0.476) is 0, so a level of 1 needs no down-roll
			// and the 14 percent up-roll, about 5 percent.
			if (stageProgress >= 0.75) {
				this.enchant(level, stack, Enchantments.FLAME, this.rollEnchantLevel(mob, stageProgress * 0.70, 1, 0.0));
				this.enchant(level, stack, Enchantments.INFINITY, this.rollEnchantLevel(mob, stageProgress * 0.55, 1, 0.0));
			}
		}
		this.equipCopy(level, mob, stack, EquipmentSlot.MAINHAND);
	}

	/**
	 * Worked values at progress 0.5: normal 0.59, hard 0.68, hard on a skeleton horse 0.77; the
	 * result is capped at 0.96, and peaceful gives 0.
	 */
	private double resolveBowPowerChance(ServerLevel level, Mob mob, double stageProgress) {
		double difficultyFactor = switch (level.getDifficulty()) {
			case EASY -> 0.90;
			case NORMAL -> 1.18;
			case HARD -> 1.36;
			case PEACEFUL -> 0.0;
		};
		if (this.isSkeletonHorseElite(mob)) {
			difficultyFactor += 0.18;
		}
		return Math.min(0.96, stageProgress * difficultyFactor);
	}

	/**
	 * Each bonus step adds 0.10 to the progress fed to rollEnchantLevel, so hard plus a skeleton
	 * horse adds 0.20.
	 */
	private int resolveBowPowerLevel(ServerLevel level, Mob mob, double stageProgress) {
		int bonus = switch (level.getDifficulty()) {
			case EASY, NORMAL, PEACEFUL -> 0;
			case HARD -> 1;
		};
		if (this.isSkeletonHorseElite(mob)) {
			bonus++;
		}
		return Math.max(0, Math.min(5, this.rollEnchantLevel(mob, stageProgress + bonus * 0.10, 5, 0.12)));
	}

	/**
	 * Never replaces an existing offhand item; the chance rises from 0.05 to a 0.45 cap, reached
	 * at equipment chance 1.0.
	 */
	private void maybeEquipSkeletonShield(ServerLevel level, Mob mob, double equipmentChance) {
		if (!mob.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty()) {
			return;
		}
		if (mob.getRandom().nextDouble() > Math.min(0.45, 0.05 + equipmentChance * 0.40)) {
			return;
		}
		this.equipCopy(level, mob, new ItemStack(Items.SHIELD), EquipmentSlot.OFFHAND);
	}

	/**
	 * Stores a copy passed through slot.limit, so the stack built here is not itself placed in the
	 * mob's slot.
	 */
	private void equipCopy(ServerLevel level, Mob mob, ItemStack stack, EquipmentSlot slot) {
		mob.setItemSlot(slot, slot.limit(stack.copy()));
	}

	/**
	 * Beyond 7.5 blocks the mob closes in at chase speed; within it, the mob moves 4 blocks
	 * straight away from the target at chase speed plus 0.15, capped at 1.35.
	 */
	private void tryRetreatForRangedSkeleton(Mob mob, ServerPlayer target, MobThreatProfile profile) {
		if (mob.distanceToSqr(target) > SKELETON_RETREAT_RANGE * SKELETON_RETREAT_RANGE) {
			mob.getNavigation().moveTo(target, this.getChaseSpeed(profile));
			return;
		}
		double dx = mob.getX() - target.getX();
		double dz = mob.getZ() - target.getZ();
		double length = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
		double retreatX = mob.getX() + dx / length * 4.0;
		double retreatZ = mob.getZ() + dz / length * 4.0;
		mob.getNavigation().moveTo(retreatX, mob.getY(), retreatZ, Math.min(1.35, this.getChaseSpeed(profile) + 0.15));
	}

	/**
	 * Beyond 9.5 blocks the golem approaches at no more than 1.05; within it, it backs off 5.5
	 * blocks at a fixed 1.12.
	 */
	private void tryRetreatForSnowGolem(Mob mob, ServerPlayer target, MobThreatProfile profile) {
		if (mob.distanceToSqr(target) > SNOW_GOLEM_RETREAT_RANGE * SNOW_GOLEM_RETREAT_RANGE) {
			mob.getNavigation().moveTo(target, Math.min(1.05, this.getChaseSpeed(profile)));
			return;
		}
		double dx = mob.getX() - target.getX();
		double dz = mob.getZ() - target.getZ();
		double length = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
		double retreatX = mob.getX() + dx / length * 5.5;
		double retreatZ = mob.getZ() + dz / length * 5.5;
		mob.getNavigation().moveTo(retreatX, mob.getY(), retreatZ, 1.12);
	}

	/**
	 * Jumps the mob toward a pit exit when the target is at least a block higher, two blocks of
	 * air are above the mob, and the cooldown tag allows it.
	 */
	private void tryEscapePit(ServerLevel level, Mob mob, LivingEntity target) {
		if (target == null) {
			return;
		}
		if (!this.isPitJumpReady(mob, level.getGameTime())) {
			return;
		}
		double heightDelta = target.getY() - mob.getY();
		if (heightDelta < 1.0) {
			return;
		}
		BlockPos pos = mob.blockPosition();
		// Both blocks above must be air, or the jump would hit a ceiling.
		if (!level.getBlockState(pos.above()).isAir() || !level.getBlockState(pos.above(2)).isAir()) {
			return;
		}
		int solidWalls = 0;
		int openColumns = 0;
		// A neighbour counts as a wall when solid, or as an open column when non-solid with air
		// above; the method gives up only when there are no walls and no open columns.
		for (BlockPos neighbor : List.of(pos.north(), pos.south(), pos.east(), pos.west())) {
			BlockState neighborState = level.getBlockState(neighbor);
			if (neighborState.isSolid()) {
				solidWalls++;
			} else if (level.getBlockState(neighbor.above()).isAir()) {
				openColumns++;
			}
		}
		if (solidWalls < 1 && openColumns < 1) {
			return;
		}
		// Prefers a neighbouring exit with floor support that is nearest the target; if none
		// qualifies, it paths straight at the target.
		BlockPos exitPos = this.findBestPitExit(level, mob, target, pos);
		if (exitPos != null) {
			mob.getNavigation().moveTo(exitPos.getX() + 0.5, exitPos.getY(), exitPos.getZ() + 0.5, 1.32);
		} else {
			mob.getNavigation().moveTo(target, 1.28);
		}
		// The cooldown tag is written before the jump, so the next attempt waits 20 ticks whether
		// or not this jump clears the pit.
		this.setPitJumpCooldown(mob, level.getGameTime(), PIT_JUMP_COOLDOWN_TICKS);
		mob.getJumpControl().jump();
	}

	/**
	 * Scales allied mobs when ally scaling is on, and heals each one to full on every pass. Iron
	 * golems and snow golems scale with threat; wolves and axolotls change only on hard
	 * difficulty.
	 */
	private void buffFriendlyDefenders(Mob mob, MobThreatProfile profile, String mobId) {
		ModConfig.AllyScaling allyScaling = ModConfig.getInstance().allyScaling;
		if (!allyScaling.enabled) {
			return;
		}
		if ("minecraft:iron_golem".equals(mobId)) {
			// Worked example for a golem at threat 2.0: damage 15 times min(cap, 1.1), so 16.5
			// under a generous cap, and health min(cap, 128).
			this.setAttributeBase(mob, Attributes.ATTACK_DAMAGE, 15.0 * Math.min(allyScaling.ironGolemDamageMultiplierCap, 1.0 + (profile.threatMultiplier() - 1.0) * 0.10));
			this.setAttributeBase(mob, Attributes.MAX_HEALTH, Math.min(allyScaling.ironGolemHealthCap, 112.0 + Math.max(0.0, profile.threatMultiplier() - 1.0) * 16.0));
			this.setAttributeBase(mob, Attributes.ATTACK_KNOCKBACK, Math.min(allyScaling.ironGolemKnockbackMultiplierCap, 1.0 + (profile.threatMultiplier() - 1.0) * 0.06));
			if (profile.threatMultiplier() >= 3.2) {
				mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, LONG_EFFECT_DURATION_TICKS, 0, false, false));
			}
			mob.setHealth(mob.getMaxHealth());
			return;
		}
		if (SNOW_GOLEM_ID.equals(mobId)) {
			this.setAttributeBase(mob, Attributes.MAX_HEALTH, Math.min(allyScaling.snowGolemHealthCap, 8.0 + Math.max(0.0, profile.threatMultiplier() - 1.0) * 4.0));
			this.setAttributeBase(mob, Attributes.MOVEMENT_SPEED, 0.26 + (profile.threatMultiplier() - 1.0) * 0.015);
			mob.setHealth(mob.getMaxHealth());
			return;
		}
		if ("minecraft:wolf".equals(mobId)) {
			// Wolves on hard with hardPetDamageMultiplier 1.5 get a factor of 1.12 plus 0.325, or
			// 1.445, so damage 4.5 becomes about 6.5.
			this.setAttributeBase(mob, Attributes.ATTACK_DAMAGE, this.difficultyScaledValue(mob, 4.5, 1.12 + (allyScaling.hardPetDamageMultiplier - 1.0) * 0.65));
			this.setAttributeBase(mob, Attributes.MAX_HEALTH, this.difficultyScaledValue(mob, 12.0, 1.18 + (allyScaling.hardPetHealthMultiplier - 1.0) * 0.75));
			this.setAttributeBase(mob, Attributes.MOVEMENT_SPEED, 0.32);
			mob.setHealth(mob.getMaxHealth());
			return;
		}
		if ("minecraft:axolotl".equals(mobId)) {
			this.setAttributeBase(mob, Attributes.ATTACK_DAMAGE, this.difficultyScaledValue(mob, 2.5, 1.08 + (allyScaling.hardPetDamageMultiplier - 1.0) * 0.55));
			this.setAttributeBase(mob, Attributes.MAX_HEALTH, this.difficultyScaledValue(mob, 20.0, 1.16 + (allyScaling.hardPetHealthMultiplier - 1.0) * 0.70));
			this.setAttributeBase(mob, Attributes.MOVEMENT_SPEED, 0.28);
			mob.setHealth(mob.getMaxHealth());
		}
	}

	/**
	 * Gives piglins long fire resistance on every pass and raises max health, never lowering it
	 * below its current value.
	 */
	private void buffPiglinFamily(Mob mob, MobThreatProfile profile, String mobId) {
		if (!this.isPiglinFamily(mobId) || !ModConfig.getInstance().piglinScaling.enabled) {
			return;
		}
		ModConfig.PiglinScaling piglinScaling = ModConfig.getInstance().piglinScaling;
		mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, LONG_EFFECT_DURATION_TICKS, 0, false, false));
		double healthMultiplier = PIGLIN_BRUTE_ID.equals(mobId) ? piglinScaling.bruteHealthMultiplier : piglinScaling.healthMultiplier;
		double baseHealth = PIGLIN_BRUTE_ID.equals(mobId) ? 50.0 : 16.0;
		// Worked example: a brute with multiplier 1.0 at threat 2.0 gets 50 times max(1, 1.16), or
		// 58 health; at threat 0.5 the factor stays at 1.0.
		this.setMaxHealthBase(mob, Math.max(mob.getMaxHealth(), baseHealth * healthMultiplier * Math.max(1.0, 0.92 + profile.threatMultiplier() * 0.12)));
	}

	/**
	 * Raises illusioner max health to the configured base plus a per-threat bonus, never below its
	 * current maximum.
	 */
	private void buffIllusioner(Mob mob, MobThreatProfile profile, String mobId) {
		ModConfig.IllusionerScaling illusionerScaling = ModConfig.getInstance().illusionerScaling;
		if (!ILLUSIONER_ID.equals(mobId) || !illusionerScaling.enabled) {
			return;
		}
		this.setMaxHealthBase(mob, Math.max(mob.getMaxHealth(), illusionerScaling.healthBase + Math.max(0.0, profile.threatMultiplier() - 1.0) * illusionerScaling.healthThreatBonus));
	}

	/**
	 * Vindicator base attack is fixed at 8, whatever the threat level.
	 */
	private void tuneVindicatorDamage(Mob mob, String mobId) {
		if (!VINDICATOR_ID.equals(mobId)) {
			return;
		}
		this.setAttributeBase(mob, Attributes.ATTACK_DAMAGE, 8.0);
	}

	/**
	 * Worked example at threat 2.0: a spider gets 24 health, 5.9 damage and speed 0.34; the speed
	 * bonus stops at 0.08 once threat reaches 5.
	 */
	private void buffSpiderFamily(Mob mob, MobThreatProfile profile, String mobId) {
		if (!SPIDER_ID.equals(mobId) && !CAVE_SPIDER_ID.equals(mobId)) {
			return;
		}
		double healthBase = CAVE_SPIDER_ID.equals(mobId) ? 14.0 : 18.0;
		double damageBase = CAVE_SPIDER_ID.equals(mobId) ? 3.5 : 4.5;
		double speedBase = CAVE_SPIDER_ID.equals(mobId) ? 0.34 : 0.32;
		double threatBonus = Math.max(0.0, profile.threatMultiplier() - 1.0);
		this.setMaxHealthBase(mob, Math.max(mob.getMaxHealth(), healthBase + threatBonus * 6.0));
		this.setAttributeBase(mob, Attributes.ATTACK_DAMAGE, damageBase + threatBonus * 1.4);
		this.setAttributeBase(mob, Attributes.MOVEMENT_SPEED, speedBase + Math.min(0.08, threatBonus * 0.02));
	}

	/**
	 * Health is refilled only when the max health rose, so damage taken between passes stays.
	 */
	private void setMaxHealthBase(Mob mob, double value) {
		// getMaxHealth includes attribute modifiers, so the comparison is on the final maximum,
		// not just the base value.
		float maxHealthBefore = mob.getMaxHealth();
		this.setAttributeBase(mob, Attributes.MAX_HEALTH, value);
		if (mob.getMaxHealth() > maxHealthBefore) {
			mob.setHealth(mob.getMaxHealth());
		}
	}

	/**
	 * Mobs without the attribute are skipped; the 0.01 tolerance avoids rewriting an unchanged
	 * base value on every pass.
	 */
	private void setAttributeBase(Mob mob, Holder<Attribute> attributeKey, double value) {
		AttributeInstance attribute = mob.getAttribute(attributeKey);
		if (attribute != null && Math.abs(attribute.getBaseValue() - value) > 0.01) {
			attribute.setBaseValue(value);
		}
	}

	/**
	 * Only hard difficulty applies the multiplier; every other difficulty returns the base value
	 * unchanged.
	 */
	private double difficultyScaledValue(Mob mob, double baseValue, double hardMultiplier) {
		return switch (mob.level().getDifficulty()) {
			case HARD -> baseValue * hardMultiplier;
			default -> baseValue;
		};
	}

	/**
	 * Breaks at most one block per call, after gates on config, threat, distance, terrain
	 * conditions, block type, hardness and cooldown. The cooldown is checked only after the
	 * search, so the candidate scan runs on every eligible pass.
	 */
	private void tryBreakBlockingBlock(ServerLevel level, Mob mob, ServerPlayer target, MobThreatProfile profile) {
		String mobId = mob.getType().builtInRegistryHolder().key().identifier().toString();
		boolean zombieFamily = this.isZombieFamily(mobId);
		boolean terrainBreakerFamily = this.isTerrainBreakerFamily(mobId);
		ModConfig.MobTuning tuning = ModConfig.getInstance().getMobTuning(mobId);
		if (!this.canMobBreakBlocks(tuning, mobId)) {
			return;
		}
		// Zombies act from threat 1.0 within 24 blocks, piglins from 1.35 within 16, and other
		// breakers from 1.8 within 12.
		double requiredThreat = zombieFamily ? 1.0 : this.isPiglinFamily(mobId) ? 1.35 : 1.8;
		double maxDistanceSqr = zombieFamily ? 24.0 * 24.0 : this.isPiglinFamily(mobId) ? 16.0 * 16.0 : 12.0 * 12.0;
		if (profile.threatMultiplier() < requiredThreat || mob.distanceToSqr(target) > maxDistanceSqr) {
			return;
		}
		if (terrainBreakerFamily && !this.shouldZombieManipulateTerrain(mob, target)) {
			return;
		}
		// The scored search runs first; terrain breakers that find nothing fall back to the few
		// blocks directly ahead.
		BlockPos breakPos = this.findBlockingBreakPos(level, mob, target);
		if (breakPos == null && terrainBreakerFamily) {
			breakPos = this.findImmediateBreakPos(level, mob, target);
		}
		if (breakPos == null) {
			return;
		}
		BlockState state = level.getBlockState(breakPos);
		float hardness = state.getDestroySpeed(level, breakPos);
		// A negative hardness marks unbreakable blocks, and anything harder than 12 is left alone
		// as well.
		if (state.isAir() || hardness < 0.0F || hardness > 12.0F) {
			return;
		}
		if (!this.canBreakBlock(state)) {
			return;
		}
		if (!this.isCooldownReady(this.blockBreakCooldowns, mob, level.getGameTime())) {
			return;
		}
		// Zombies on hard retry every 2 ticks, piglins every 4, others every 5; easy uses 6, 10
		// and 12.
		int breakCooldown = switch (level.getDifficulty()) {
			case EASY -> zombieFamily ? 6 : this.isPiglinFamily(mobId) ? 10 : 12;
			case NORMAL -> zombieFamily ? 4 : this.isPiglinFamily(mobId) ? 6 : 8;
			case HARD -> zombieFamily ? 2 : this.isPiglinFamily(mobId) ? 4 : 5;
			case PEACEFUL -> BREAK_BLOCK_COOLDOWN_TICKS;
		};
		this.setCooldown(this.blockBreakCooldowns, mob, level.getGameTime(), breakCooldown);
		// destroyBlock is called with drops off and the mob as breaker.
		level.destroyBlock(breakPos, false, mob);
	}

	/**
	 * Keeps the highest-scoring breakable candidate, breaking ties by nearness to the mob; the
	 * first of equal score and distance wins.
	 */
	private BlockPos findBlockingBreakPos(ServerLevel level, Mob mob, ServerPlayer target) {
		List<BlockPos> candidates = this.collectBreakCandidates(level, mob, target);
		BlockPos best = null;
		int bestScore = Integer.MIN_VALUE;
		double bestDistance = Double.MAX_VALUE;
		for (BlockPos candidate : candidates) {
			BlockState candidateState = level.getBlockState(candidate);
			if (candidateState.isAir() || !this.canBreakBlock(candidateState)) {
				continue;
			}
			if (!this.shouldConsiderBreakCandidate(mob, target, candidate, candidateState)) {
				continue;
			}
			int score = this.scoreBreakCandidate(level, mob, target, candidate, candidateState);
			double distance = candidate.distToCenterSqr(mob.position());
			if (score > bestScore || (score == bestScore && distance < bestDistance)) {
				best = candidate;
				bestScore = score;
				bestDistance = distance;
			}
		}
		return best;
	}

	/**
	 * Looks only at the block ahead at the feet, above and below it, and ahead at eye level,
	 * returning the first that is a barrier, soft soil or between the mob and the target.
	 */
	private BlockPos findImmediateBreakPos(ServerLevel level, Mob mob, ServerPlayer target) {
		List<BlockPos> immediateCandidates = List.of(
				mob.blockPosition().relative(mob.getDirection()),
				mob.blockPosition().relative(mob.getDirection()).above(),
				mob.blockPosition().relative(mob.getDirection()).below(),
				BlockPos.containing(mob.getX(), mob.getEyeY(), mob.getZ()).relative(mob.getDirection())
		);
		for (BlockPos candidate : immediateCandidates) {
			BlockState state = level.getBlockState(candidate);
			if (state.isAir() || !this.canBreakBlock(state)) {
				continue;
			}
			if (this.isPreferredZombieBarrier(state)
					|| this.isSoftDiggableBlock(state)
					|| this.isBlockBetweenMobAndTarget(mob, target, candidate)) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Counts as between when the block centre is closer to the target than the mob is by more than
	 * 1 in squared distance; with the mob 25 squared away, the block must be under 24.
	 */
	private boolean isBlockBetweenMobAndTarget(Mob mob, ServerPlayer target, BlockPos candidate) {
		double candidateDistance = candidate.distToCenterSqr(target.position());
		return candidateDistance + 1.0 < mob.position().distanceToSqr(target.position());
	}

	private boolean shouldConsiderBreakCandidate(Mob mob, ServerPlayer target, BlockPos candidate, BlockState state) {
		return this.isBlockBetweenMobAndTarget(mob, target, candidate)
				|| this.isSoftDiggableBlock(state)
				|| this.isPreferredZombieBarrier(state);
	}

	/**
	 * Places a single cobblestone so a melee mob can step toward a higher target. Gates, in order:
	 * family, break permission, difficulty skill, threat, cooldown, a UUID-staggered tick, terrain
	 * conditions and height difference.
	 */
	private void tryPlaceClimbBlock(ServerLevel level, Mob mob, ServerPlayer target, MobThreatProfile profile) {
		String mobId = mob.getType().builtInRegistryHolder().key().identifier().toString();
		if (!this.isClimbBlockFamily(mobId)) {
			return;
		}
		if (!this.canMobBreakBlocks(ModConfig.getInstance().getMobTuning(mobId), mobId)) {
			return;
		}
		int climbSkill = this.resolveZombieClimbSkill(level, profile);
		if (climbSkill <= 0) {
			return;
		}
		// Higher skill tries more often: once per 8 ticks at skill 1, 5 at skill 2, 3 at skill 3,
		// staggered by UUID.
		long attemptInterval = switch (climbSkill) {
			case 1 -> 8L;
			case 2 -> 5L;
			default -> 3L;
		};
		if (profile.threatMultiplier() < 1.0 || !this.isCooldownReady(this.climbBlockCooldowns, mob, level.getGameTime())
				|| !this.isStaggeredAttemptReady(mob, level.getGameTime(), attemptInterval) || !this.shouldZombieManipulateTerrain(mob, target)) {
			return;
		}
		double maxHeightDelta = switch (climbSkill) {
			case 1 -> 1.75;
			case 2 -> 3.0;
			default -> 4.5;
		};
		// Worked example: at skill 2 the target must be between 0.3 and 3 blocks above the mob's
		// feet.
		if (target.getY() - mob.getY() < 0.3 || target.getY() - mob.getY() > maxHeightDelta) {
			return;
		}
		BlockPos placement = this.findClimbBlockPlacement(level, mob, target, climbSkill);
		if (placement == null) {
			return;
		}
		int cooldown = switch (climbSkill) {
			case 1 -> 6;
			case 2 -> 4;
			default -> 2;
		};
		this.setCooldown(this.climbBlockCooldowns, mob, level.getGameTime(), cooldown);
		// UPDATE_ALL notifies neighbours and clients, so the block appears at once.
		level.setBlock(placement, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
		// Paths to the top face of the new block, slightly faster than chase speed but capped at
		// 1.4.
		mob.getNavigation().moveTo(placement.getX() + 0.5, placement.getY() + 1.0, placement.getZ() + 0.5, Math.min(1.4, this.getChaseSpeed(profile) + 0.1));
	}

	/**
	 * Skill is 1 on easy, 2 on normal and 3 on hard, plus one at threat 2.8 or above, capped at 3;
	 * peaceful gives 0 and disables placement.
	 */
	private int resolveZombieClimbSkill(ServerLevel level, MobThreatProfile profile) {
		int difficultySkill = switch (level.getDifficulty()) {
			case EASY -> 1;
			case NORMAL -> 2;
			case HARD -> 3;
			case PEACEFUL -> 0;
		};
		if (difficultySkill <= 0) {
			return 0;
		}
		if (profile.threatMultiplier() >= 2.8 && difficultySkill < 3) {
			difficultySkill++;
		}
		return Math.min(3, difficultySkill);
	}

	/**
	 * Allows terrain changes only against the mob's current target within 10 blocks, when that
	 * target is hidden from view or at least 0.3 blocks higher.
	 */
	private boolean shouldZombieManipulateTerrain(Mob mob, ServerPlayer target) {
		if (target == null || !target.isAlive()) {
			return false;
		}
		if (mob.distanceToSqr(target) > CLOSE_WALL_ACQUIRE_RANGE * CLOSE_WALL_ACQUIRE_RANGE) {
			return false;
		}
		if (mob.getTarget() != target) {
			return false;
		}
		double verticalDelta = target.getY() - mob.getY();
		return !mob.hasLineOfSight(target) || verticalDelta >= 0.3;
	}

	/**
	 * An exit needs two blocks of air in a neighbouring column and a solid block under it; the one
	 * nearest the target wins, or null if none qualifies.
	 */
	private BlockPos findBestPitExit(ServerLevel level, Mob mob, LivingEntity target, BlockPos origin) {
		BlockPos best = null;
		double bestDistance = Double.MAX_VALUE;
		for (BlockPos neighbor : List.of(origin.north(), origin.south(), origin.east(), origin.west())) {
			if (!level.getBlockState(neighbor).isAir() || !level.getBlockState(neighbor.above()).isAir()) {
				continue;
			}
			BlockPos landingPos = neighbor.below();
			if (!level.getBlockState(landingPos).isSolid()) {
				continue;
			}
			double distance = neighbor.distToCenterSqr(target.position());
			if (distance < bestDistance) {
				best = neighbor;
				bestDistance = distance;
			}
		}
		return best;
	}

	/**
	 * Gathers 81 positions, some repeated: three feet or eye columns of 8 entries, three target
	 * columns of 7, and a 3x3 grid in four layers one step toward the target.
	 */
	private List<BlockPos> collectBreakCandidates(ServerLevel level, Mob mob, ServerPlayer target) {
		List<BlockPos> candidates = new ArrayList<>();
		BlockPos mobPos = mob.blockPosition();
		BlockPos targetFeet = target.blockPosition();
		BlockPos targetHead = targetFeet.above();
		this.addBreakCandidateColumn(candidates, mobPos.relative(mob.getDirection()), true);
		this.addBreakCandidateColumn(candidates, BlockPos.containing(mob.getX(), mob.getEyeY(), mob.getZ()).relative(mob.getDirection()), true);
		this.addBreakCandidateColumn(candidates, BlockPos.containing(target.getX(), mob.getY(), target.getZ()), true);
		this.addBreakCandidateColumn(candidates, targetFeet.below(), false);
		this.addBreakCandidateColumn(candidates, targetFeet, false);
		this.addBreakCandidateColumn(candidates, targetHead, false);
		double dx = target.getX() - mob.getX();
		double dz = target.getZ() - mob.getZ();
		double length = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
		// Steps one block along the horizontal direction to the target, flooring to the block
		// grid.
		int baseX = (int) Math.floor(mob.getX() + dx / length);
		int baseZ = (int) Math.floor(mob.getZ() + dz / length);
		int baseY = mobPos.getY();
		for (int yOffset : BREAK_Y_OFFSETS) {
			for (int xOffset = -1; xOffset <= 1; xOffset++) {
				for (int zOffset = -1; zOffset <= 1; zOffset++) {
					candidates.add(new BlockPos(baseX + xOffset, baseY + yOffset, baseZ + zOffset));
				}
			}
		}
		return candidates;
	}

	/**
	 * Adds the centre, two blocks above it, its four horizontal neighbours and optionally the
	 * block below.
	 */
	private void addBreakCandidateColumn(List<BlockPos> candidates, BlockPos center, boolean includeBelow) {
		if (includeBelow) {
			candidates.add(center.below());
		}
		candidates.add(center);
		candidates.add(center.above());
		candidates.add(center.above(2));
		candidates.add(center.north());
		candidates.add(center.south());
		candidates.add(center.east());
		candidates.add(center.west());
	}

	/**
	 * Worked example: a door between mob and target at head height, within 2 blocks and with air
	 * above, scores 8 + 4 + 7 + 2 = 21. Blocks more than one below the feet lose 8, so the mob
	 * seldom digs downward.
	 */
	private int scoreBreakCandidate(ServerLevel level, Mob mob, ServerPlayer target, BlockPos candidate, BlockState state) {
		int score = 0;
		if (this.isPreferredZombieBarrier(state)) {
			score += 8;
		}
		if (candidate.getY() <= mob.blockPosition().getY() + 1 && candidate.distToCenterSqr(mob.position()) <= 4.0) {
			score += 4;
		}
		if (this.isBlockBetweenMobAndTarget(mob, target, candidate)) {
			score += 7;
		}
		if (level.getBlockState(candidate.above()).isAir()) {
			score += 2;
		}
		if (candidate.getY() < mob.blockPosition().getY() - 1) {
			score -= 8;
		}
		if (candidate.getY() >= mob.blockPosition().getY() + 2) {
			score -= 2;
		}
		return score;
	}

	/**
	 * Barriers are matched both by block class and by tag, so modded doors, trapdoors and gates
	 * that use either one are covered; only the listed plank types count.
	 */
	private boolean isPreferredZombieBarrier(BlockState state) {
		return state.getBlock() instanceof DoorBlock
				|| state.getBlock() instanceof TrapDoorBlock
				|| state.getBlock() instanceof FenceGateBlock
				|| state.getBlock() instanceof LadderBlock
				|| state.getBlock() instanceof BaseRailBlock
				|| state.is(BlockTags.DOORS)
				|| state.is(BlockTags.TRAPDOORS)
				|| state.is(BlockTags.FENCE_GATES)
				|| state.is(Blocks.GLASS)
				|| state.is(Blocks.GLASS_PANE)
				|| state.is(Blocks.LADDER)
				|| state.is(Blocks.VINE)
				|| state.is(Blocks.SCAFFOLDING)
				|| state.is(Blocks.OAK_PLANKS)
				|| state.is(Blocks.SPRUCE_PLANKS)
				|| state.is(Blocks.BIRCH_PLANKS)
				|| state.is(Blocks.JUNGLE_PLANKS)
				|| state.is(Blocks.ACACIA_PLANKS)
				|| state.is(Blocks.DARK_OAK_PLANKS)
				|| state.is(Blocks.MANGROVE_PLANKS)
				|| state.is(Blocks.CHERRY_PLANKS)
				|| state.is(Blocks.BAMBOO_PLANKS)
				|| state.is(Blocks.CRIMSON_PLANKS)
				|| state.is(Blocks.WARPED_PLANKS);
	}

	/**
	 * Soft soils and plants that a mob may dig through even when they do not sit between it and
	 * the target.
	 */
	private boolean isSoftDiggableBlock(BlockState state) {
		return state.is(Blocks.DIRT)
				|| state.is(Blocks.GRASS_BLOCK)
				|| state.is(Blocks.COARSE_DIRT)
				|| state.is(Blocks.ROOTED_DIRT)
				|| state.is(Blocks.PODZOL)
				|| state.is(Blocks.MYCELIUM)
				|| state.is(Blocks.MUD)
				|| state.is(Blocks.MUDDY_MANGROVE_ROOTS)
				|| state.is(Blocks.FARMLAND)
				|| state.is(Blocks.SAND)
				|| state.is(Blocks.RED_SAND)
				|| state.is(Blocks.GRAVEL)
				|| state.is(Blocks.SHORT_GRASS)
				|| state.is(Blocks.TALL_GRASS);
	}

	/**
	 * Buffs only mobs riding a living mount. Skeletons on skeleton horses get Speed II and
	 * Resistance II and a 42-health, 0.38-speed mount; zombie horse, camel husk and nautilus
	 * mounts scale with threat.
	 */
	private void buffMountedElite(Mob mob, MobThreatProfile profile, String mobId) {
		if (!(mob.getVehicle() instanceof LivingEntity mount)) {
			return;
		}
		String vehicleId = mount.getType().builtInRegistryHolder().key().identifier().toString();
		if (SKELETON_HORSE_ID.equals(vehicleId) && this.isSkeletonFamily(mobId)) {
			mob.addEffect(new MobEffectInstance(MobEffects.SPEED, LONG_EFFECT_DURATION_TICKS, 1, false, false));
			mob.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, LONG_EFFECT_DURATION_TICKS, 1, false, false));
			if (mount instanceof Mob mountMob) {
				this.setMaxHealthBase(mountMob, Math.max(mount.getMaxHealth(), 42.0));
				this.setAttributeBase(mountMob, Attributes.MOVEMENT_SPEED, 0.38);
			}
			return;
		}
		if ((ZOMBIE_HORSE_ID.equals(vehicleId) || CAMEL_HUSK_ID.equals(vehicleId) || ZOMBIE_NAUTILUS_ID.equals(vehicleId)) && mount instanceof Mob mountMob) {
			// Worked example at threat 2.0: mount health at least 33, speed max(0.30, 0.29) =
			// 0.30, or 0.105 for a camel husk.
			this.setMaxHealthBase(mountMob, Math.max(mount.getMaxHealth(), 28.0 + profile.threatMultiplier() * 2.5));
			double movementSpeed = CAMEL_HUSK_ID.equals(vehicleId)
					? Math.max(0.105, 0.095 + Math.max(0.0, profile.threatMultiplier() - 1.0) * 0.004)
					: Math.max(0.30, 0.24 + profile.threatMultiplier() * 0.025);
			this.setAttributeBase(mountMob, Attributes.MOVEMENT_SPEED, movementSpeed);
		}
		// Any rider of a chicken marks it as a jockey.
		if (mount instanceof Chicken chicken) {
			chicken.setChickenJockey(true);
		}
		if (ZOMBIE_NAUTILUS_ID.equals(vehicleId)) {
			mount.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, LONG_EFFECT_DURATION_TICKS, 0, false, false));
		}
	}

	/**
	 * True only while the mob is riding a skeleton horse.
	 */
	private boolean isSkeletonHorseElite(Mob mob) {
		return mob.getVehicle() != null
				&& mob.getVehicle().getType().builtInRegistryHolder().key().identifier() != null
				&& SKELETON_HORSE_ID.equals(mob.getVehicle().getType().builtInRegistryHolder().key().identifier().toString());
	}

	/**
	 * Dye chance is min(0.66, progress times 0.75); a trim needs progress 0.35 and a roll under
	 * min(0.58, progress times 0.65), with material and pattern picked uniformly.
	 */
	private void maybeApplyArmorCosmetics(ServerLevel level, Mob mob, ItemStack stack, double stageProgress) {
		if (mob.getRandom().nextDouble() <= Math.min(0.66, stageProgress * 0.75)) {
			stack.set(DataComponents.DYED_COLOR, new DyedItemColor(this.randomArmorColor(mob)));
		}
		if (stageProgress < 0.35 || mob.getRandom().nextDouble() > Math.min(0.58, stageProgress * 0.65)) {
			return;
		}
		Registry<TrimMaterial> trimMaterialRegistry = level.registryAccess().lookupOrThrow(Registries.TRIM_MATERIAL);
		Registry<TrimPattern> trimPatternRegistry = level.registryAccess().lookupOrThrow(Registries.TRIM_PATTERN);
		Holder<TrimMaterial> material = trimMaterialRegistry.getOrThrow(TRIM_MATERIAL_KEYS.get(mob.getRandom().nextInt(TRIM_MATERIAL_KEYS.size())));
		Holder<TrimPattern> pattern = trimPatternRegistry.getOrThrow(TRIM_PATTERN_KEYS.get(mob.getRandom().nextInt(TRIM_PATTERN_KEYS.size())));
		stack.set(DataComponents.TRIM, new ArmorTrim(material, pattern));
	}

	/**
	 * Each channel is 48 to 239, which avoids near-black and full white, packed as 0xRRGGBB.
	 */
	private int randomArmorColor(Mob mob) {
		int red = 48 + mob.getRandom().nextInt(192);
		int green = 48 + mob.getRandom().nextInt(192);
		int blue = 48 + mob.getRandom().nextInt(192);
		return (red << 16) | (green << 8) | blue;
	}

	private boolean isPitJumpReady(Mob mob, long gameTime) {
		return gameTime >= this.pitJumpCooldownUntil(mob);
	}

	// The pit jump cooldown end tick is stored in an entity tag so it survives reloads.
	private long pitJumpCooldownUntil(Mob mob) {
		// The first tag with the prefix wins; a suffix that does not parse counts as 0, so the
		// jump is allowed at once.
		for (String tag : mob.entityTags()) {
			if (tag.startsWith(PIT_JUMP_TAG)) {
				try {
					return Long.parseLong(tag.substring(PIT_JUMP_TAG.length()));
				} catch (NumberFormatException ignored) {
					return 0L;
				}
			}
		}
		return 0L;
	}

	/**
	 * Old pit tags are removed first, so exactly one end tick is stored.
	 */
	private void setPitJumpCooldown(Mob mob, long gameTime, int durationTicks) {
		this.clearTagsWithPrefix(mob, PIT_JUMP_TAG);
		mob.addTag(PIT_JUMP_TAG + (gameTime + durationTicks));
	}

	private void clearTagsWithPrefix(Mob mob, String prefix) {
		// Iterates a copy because removeTag changes the live tag set during the loop.
		for (String tag : List.copyOf(mob.entityTags())) {
			if (tag.startsWith(prefix)) {
				mob.removeTag(tag);
			}
		}
	}

	/**
	 * Tries fixed spots in preference order: forward toward the target, forward at head height,
	 * ahead in the facing direction, then under the target. Skill 2 adds side spots and skill 3
	 * spots around the target.
	 */
	private BlockPos findClimbBlockPlacement(ServerLevel level, Mob mob, ServerPlayer target, int climbSkill) {
		List<BlockPos> placements = new ArrayList<>();
		double dx = target.getX() - mob.getX();
		double dz = target.getZ() - mob.getZ();
		double length = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
		BlockPos mobPos = mob.blockPosition();
		BlockPos forward = BlockPos.containing(mob.getX() + dx / length, mob.getY(), mob.getZ() + dz / length);
		BlockPos forwardUp = forward.above();
		BlockPos facingUp = mobPos.relative(mob.getDirection()).above();
		BlockPos targetBelow = target.blockPosition().below();
		placements.add(forwardUp);
		placements.add(facingUp);
		placements.add(forward);
		placements.add(mobPos.relative(mob.getDirection()));
		placements.add(targetBelow);
		placements.add(targetBelow.relative(mob.getDirection().getOpposite()));
		if (climbSkill >= 2) {
			placements.add(mobPos.relative(mob.getDirection().getClockWise()).above());
			placements.add(mobPos.relative(mob.getDirection().getCounterClockWise()).above());
			placements.add(mobPos.relative(mob.getDirection().getClockWise()));
			placements.add(mobPos.relative(mob.getDirection().getCounterClockWise()));
		}
		if (climbSkill >= 3) {
			placements.add(target.blockPosition().relative(mob.getDirection().getOpposite()).above());
			placements.add(target.blockPosition().relative(mob.getDirection().getOpposite()));
			placements.add(target.blockPosition().below().north());
			placements.add(target.blockPosition().below().south());
			placements.add(target.blockPosition().below().east());
			placements.add(target.blockPosition().below().west());
		}
		for (BlockPos placePos : placements) {
			BlockPos support = placePos.below();
			// The spot must be replaceable, have air above it and have a solid or sturdy-topped
			// block under it.
			if (!level.getBlockState(placePos).canBeReplaced()) {
				continue;
			}
			if (!level.getBlockState(placePos.above()).isAir()) {
				continue;
			}
			if (!level.getBlockState(support).isSolid() && !level.getBlockState(support).isFaceSturdy(level, support, Direction.UP)) {
				continue;
			}
			// Only the mob's feet level or one above is allowed, so a mob never builds above its
			// head.
			if (placePos.getY() > mobPos.getY() + 1 || placePos.getY() < mobPos.getY()) {
				continue;
			}
			// Skips spots more than 2 Manhattan blocks from the target (3 at skill 3) unless they
			// sit right next to the mob.
			if (target.blockPosition().distManhattan(placePos) > (climbSkill >= 3 ? 3 : 2) && mobPos.distManhattan(placePos) > 1) {
				continue;
			}
			return placePos;
		}
		return null;
	}

	/**
	 * Lets spiders and cave spiders drop a cobweb on or near the target, at most once per 70
	 * ticks, on a UUID-staggered 10-tick cadence.
	 */
	private void trySpiderWebShot(ServerLevel level, Mob mob, ServerPlayer target) {
		String mobId = mob.getType().builtInRegistryHolder().key().identifier().toString();
		if (!SPIDER_ID.equals(mobId) && !CAVE_SPIDER_ID.equals(mobId)) {
			return;
		}
		ModConfig.MobTuning tuning = ModConfig.getInstance().getMobTuning(mobId);
		if (!tuning.spiderCanShootWeb) {
			return;
		}
		if (!this.isCooldownReady(this.spiderWebCooldowns, mob, level.getGameTime())) {
			return;
		}
		if (!this.isStaggeredAttemptReady(mob, level.getGameTime(), 10L)) {
			return;
		}
		if (mob.distanceToSqr(target) > 16.0 * 16.0) {
			return;
		}
		// Without line of sight, a web is only shot within 5 blocks, 25 squared.
		if (!mob.hasLineOfSight(target) && mob.distanceToSqr(target) > 25.0) {
			return;
		}
		double webChance = switch (level.getDifficulty()) {
			case EASY -> tuning.spiderWebChanceEasy;
			case NORMAL -> tuning.spiderWebChanceNormal;
			case HARD -> tuning.spiderWebChanceHard;
			default -> tuning.spiderWebChanceEasy;
		};
		// The configured chance is raised to at least 0.18 on hard, 0.10 on normal and 0.04
		// otherwise.
		webChance = Math.max(webChance, level.getDifficulty() == Difficulty.HARD ? 0.18 : level.getDifficulty() == Difficulty.NORMAL ? 0.10 : 0.04);
		if (mob.getRandom().nextDouble() > webChance) {
			return;
		}
		BlockPos webPos = this.resolveSpiderWebPlacement(level, mob, target);
		if (webPos == null) {
			return;
		}
		this.setCooldown(this.spiderWebCooldowns, mob, level.getGameTime(), SPIDER_WEB_COOLDOWN_TICKS);
		level.setBlock(webPos, Blocks.COBWEB.defaultBlockState(), Block.UPDATE_ALL);
		mob.getNavigation().moveTo(target, 1.18);
	}

	/**
	 * Tries the target's feet, eye line, the block above the feet, then the eight neighbours at
	 * feet and head height, and finally one block toward the spider.
	 */
	private BlockPos resolveSpiderWebPlacement(ServerLevel level, Mob mob, ServerPlayer target) {
		BlockPos feetPos = target.blockPosition();
		if (level.getBlockState(feetPos).canBeReplaced()) {
			return feetPos;
		}
		BlockPos eyeLinePos = BlockPos.containing(target.getX(), target.getEyeY() - 0.25, target.getZ());
		if (level.getBlockState(eyeLinePos).canBeReplaced()) {
			return eyeLinePos;
		}
		BlockPos abovePos = feetPos.above();
		if (level.getBlockState(abovePos).canBeReplaced()) {
			return abovePos;
		}
		for (BlockPos candidate : List.of(feetPos.north(), feetPos.south(), feetPos.east(), feetPos.west(), abovePos.north(), abovePos.south(), abovePos.east(), abovePos.west())) {
			if (level.getBlockState(candidate).canBeReplaced()) {
				return candidate;
			}
		}
		// signum steps one block toward the spider on each axis, so the fallback can be diagonal.
		BlockPos between = feetPos.offset((int) Math.signum(mob.getX() - target.getX()), 0, (int) Math.signum(mob.getZ() - target.getZ()));
		if (level.getBlockState(between).canBeReplaced()) {
			return between;
		}
		return null;
	}

	/**
	 * Runs on every pass, before the stage check, so drop chances follow the current profile even
	 * after gear is frozen.
	 */
	private void applyEquipmentDropChance(Mob mob, MobThreatProfile profile) {
		ModConfig config = ModConfig.peekInstance();
		if (config == null || !config.dropScaling.enabled) {
			return;
		}
		float dropChance = (float) profile.equipmentDropChance();
		MobDropChanceHelper.setAllEquipmentDropChance(mob, dropChance);
	}

	/**
	 * Any block holding fluid, including waterlogged ones, is refused, as are the listed utility,
	 * storage, portal and unbreakable blocks.
	 */
	private boolean canBreakBlock(BlockState state) {
		if (!state.getFluidState().isEmpty()) {
			return false;
		}
		return !state.is(Blocks.BEDROCK)
				&& !state.is(Blocks.OBSIDIAN)
				&& !state.is(Blocks.CRYING_OBSIDIAN)
				&& !state.is(Blocks.ENCHANTING_TABLE)
				&& !state.is(Blocks.ENDER_CHEST)
				&& !state.is(Blocks.ANVIL)
				&& !state.is(Blocks.CHIPPED_ANVIL)
				&& !state.is(Blocks.DAMAGED_ANVIL)
				&& !state.is(Blocks.END_PORTAL_FRAME)
				&& !state.is(Blocks.END_PORTAL)
				&& !state.is(Blocks.NETHER_PORTAL)
				&& !state.is(Blocks.REINFORCED_DEEPSLATE)
				&& !state.is(Blocks.COMMAND_BLOCK)
				&& !state.is(Blocks.CHAIN_COMMAND_BLOCK)
				&& !state.is(Blocks.REPEATING_COMMAND_BLOCK)
				&& !state.is(Blocks.BARRIER)
				&& !state.is(Blocks.JIGSAW)
				&& !state.is(Blocks.STRUCTURE_BLOCK)
				&& !state.is(Blocks.END_GATEWAY)
				&& !state.is(Blocks.SPAWNER)
				&& !state.is(Blocks.CHEST)
				&& !state.is(Blocks.TRAPPED_CHEST)
				&& !state.is(Blocks.BARREL)
				&& !state.is(Blocks.FURNACE)
				&& !state.is(Blocks.BLAST_FURNACE)
				&& !state.is(Blocks.SMOKER)
				&& !state.is(Blocks.CRAFTING_TABLE)
				&& !state.is(Blocks.BEACON)
				&& !state.is(Blocks.CONDUIT)
				&& !state.is(Blocks.LODESTONE)
				&& !state.is(Blocks.RESPAWN_ANCHOR)
				&& !state.is(BlockTags.SHULKER_BOXES)
				&& !state.is(Blocks.BREWING_STAND)
				&& !state.is(Blocks.HOPPER)
				&& !state.is(Blocks.DROPPER)
				&& !state.is(Blocks.DISPENSER)
				&& !state.is(Blocks.LECTERN)
				&& !state.is(Blocks.BELL)
				&& !state.is(Blocks.CAULDRON)
				&& !state.is(Blocks.COMPOSTER)
				&& !state.is(Blocks.CAMPFIRE)
				&& !state.is(Blocks.SOUL_CAMPFIRE)
				&& !state.is(Blocks.NOTE_BLOCK)
				&& !state.is(Blocks.JUKEBOX);
	}

	/**
	 * A level of 0 or less is skipped, so a failed level roll leaves the stack unenchanted.
	 */
	private void enchant(ServerLevel level, ItemStack stack, ResourceKey<Enchantment> enchantmentKey, int levelValue) {
		if (levelValue <= 0) {
			return;
		}
		Registry<Enchantment> registry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
		stack.enchant(registry.getOrThrow(enchantmentKey), levelValue);
	}

	/**
	 * Rolls stage effects once per stage from the config list: a budget limits how many apply,
	 * each effect has its own chance, and amplifiers grow with threat.
	 */
	private void applyEffects(Mob mob, MobThreatProfile profile) {
		if (!profile.permanentEffectsEnabled() || profile.effectChance() <= 0.0) {
			return;
		}
		// Riders of zombie horses and camel husks return without a stage tag, so they are checked
		// again on every pass.
		if (this.isZombieHorseOrCamelHuskMount(mob)) {
			return;
		}
		if (this.hasStageTag(mob, EFFECT_STAGE_TAG_PREFIX, profile.stageId())) {
			return;
		}
		ModConfig config = ModConfig.peekInstance();
		if (config == null) {
			return;
		}
		ModConfig.EffectProfile effectProfile = config.effectScaling.profiles.get(profile.stageId());
		if (effectProfile == null || effectProfile.effects.isEmpty()) {
			return;
		}
		// Amplifier is 0 below threat 2.2, 1 from 2.2, 2 from 3.2 and 3 from 4.5.
		int amplifier = profile.threatMultiplier() >= 4.5 ? 3 : profile.threatMultiplier() >= 3.2 ? 2 : profile.threatMultiplier() >= 2.2 ? 1 : 0;
		int effectBudget = this.resolveEffectBudget(mob, profile.effectChance(), effectProfile.effects.size());
		// A zero budget still marks the stage, so the mob stays effect-free until the stage
		// changes.
		if (effectBudget <= 0) {
			this.markStageTag(mob, EFFECT_STAGE_TAG_PREFIX, profile.stageId());
			return;
		}
		List<String> effects = effectProfile.effects;
		int appliedEffects = 0;
		int remainingEffects = effects.size();
		// Each listed effect passes its own chance and then a 1-in-remaining draw; with 4 effects
		// left, the first that passes its chance still lands only a quarter of the time.
		for (int index = 0; index < effects.size() && appliedEffects < effectBudget; index++) {
			String effectId = effects.get(index);
			if (mob.getRandom().nextDouble() > this.perEffectApplicationChance(effectId, profile.effectChance())) {
				remainingEffects--;
				continue;
			}
			if (remainingEffects > 1 && mob.getRandom().nextInt(remainingEffects) != 0) {
				remainingEffects--;
				continue;
			}
			// An id with no case here does not count toward the budget but still reduces the
			// remaining count.
			switch (effectId) {
				case "minecraft:speed" -> {
					mob.addEffect(new MobEffectInstance(MobEffects.SPEED, LONG_EFFECT_DURATION_TICKS, this.variedAmplifier(mob, amplifier, 0, 3), false, false));
					appliedEffects++;
				}
				case "minecraft:strength" -> {
					mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, LONG_EFFECT_DURATION_TICKS, this.variedAmplifier(mob, Math.max(0, amplifier - 1), 0, 1), false, false));
					appliedEffects++;
				}
				case "minecraft:jump_boost" -> {
					mob.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, LONG_EFFECT_DURATION_TICKS, this.variedAmplifier(mob, amplifier, 0, 2), false, false));
					appliedEffects++;
				}
				case "minecraft:health_boost" -> {
					// health_boost is applied as a short regeneration burst and an immediate full
					// heal, not as a lasting max-health effect.
					mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, BURST_REGEN_DURATION_TICKS, Math.min(2, amplifier), false, false));
					mob.setHealth(mob.getMaxHealth());
					appliedEffects++;
				}
				case "minecraft:fire_resistance" -> {
					mob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, LONG_EFFECT_DURATION_TICKS, 0, false, false));
					appliedEffects++;
				}
				case "minecraft:resistance" -> {
					mob.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, LONG_EFFECT_DURATION_TICKS, this.variedAmplifier(mob, Math.max(0, amplifier - 1), 0, 1), false, false));
					appliedEffects++;
				}
			}
			remainingEffects--;
		}
		this.markStageTag(mob, EFFECT_STAGE_TAG_PREFIX, profile.stageId());
	}

	/**
	 * Vindicators without invisibility roll the configured chance on every pass, so over repeated
	 * passes their odds of turning invisible add up.
	 */
	private void applyVindicatorInvisibility(Mob mob, String mobId) {
		if (!VINDICATOR_ID.equals(mobId)) {
			return;
		}
		if (!this.shouldApplyInvisibility(mob)) {
			return;
		}
		if (mob.hasEffect(MobEffects.INVISIBILITY)) {
			return;
		}
		ModConfig config = ModConfig.peekInstance();
		if (config == null || mob.getRandom().nextDouble() >= config.vindicatorScaling.invisibilityChance) {
			return;
		}
		mob.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, LONG_EFFECT_DURATION_TICKS, 0, false, false));
	}

	/**
	 * Worked example: chance 0.5 with 6 effects gives 3; chance 0.1 gives 0.6, so 0 or 1, and a
	 * chance under 0.18 is capped at one effect.
	 */
	private int resolveEffectBudget(Mob mob, double effectChance, int availableEffects) {
		double scaledBudget = effectChance * availableEffects;
		int effectBudget = (int) Math.floor(scaledBudget);
		if (mob.getRandom().nextDouble() < scaledBudget - effectBudget) {
			effectBudget++;
		}
		if (effectChance < 0.18) {
			effectBudget = Math.min(effectBudget, 1);
		}
		return Math.max(0, Math.min(availableEffects, effectBudget));
	}

	/**
	 * Worked values at effect chance 0.5: resistance 0.225, strength 0.475, all others 0.55.
	 */
	private double perEffectApplicationChance(String effectId, double effectChance) {
		if ("minecraft:resistance".equals(effectId)) {
			return Math.min(0.35, effectChance * 0.45);
		}
		if ("minecraft:strength".equals(effectId)) {
			return Math.min(0.55, 0.20 + effectChance * 0.55);
		}
		return Math.min(0.82, 0.25 + effectChance * 0.60);
	}

	/**
	 * Starts from progress times max times 0.85, with progress clamped to 1.05, then applies two
	 * down-rolls, one up-roll and a rare boost. Worked example: progress 1.0 with max 5 starts at
	 * round(4.25) = 4.
	 */
	private int rollEnchantLevel(Mob mob, double stageProgress, int maxLevel, double rareBoostChance) {
		if (maxLevel <= 0) {
			return 0;
		}
		double normalizedProgress = Math.max(0.0, Math.min(1.05, stageProgress));
		int level = (int) Math.round(normalizedProgress * maxLevel * 0.85);
		if (mob.getRandom().nextDouble() < 0.48) {
			level--;
		}
		if (mob.getRandom().nextDouble() < 0.28) {
			level--;
		}
		if (mob.getRandom().nextDouble() < 0.14) {
			level++;
		}
		if (mob.getRandom().nextDouble() < rareBoostChance * 0.65) {
			level++;
		}
		return Math.max(0, Math.min(maxLevel, level));
	}

	/**
	 * Nudges the amplifier up 18 percent of the time and down in two separate rolls, then clamps
	 * to the given range.
	 */
	private int variedAmplifier(Mob mob, int baseAmplifier, int minAmplifier, int maxAmplifier) {
		int varied = baseAmplifier;
		if (mob.getRandom().nextDouble() < 0.18) {
			varied++;
		}
		if (mob.getRandom().nextDouble() < 0.32) {
			varied--;
		}
		if (mob.getRandom().nextDouble() < 0.12) {
			varied--;
		}
		return Math.max(minAmplifier, Math.min(maxAmplifier, varied));
	}

	/**
	 * Needs membership in the aggro list and excludes the mounts, golems and pets named here.
	 */
	private boolean shouldApplyInvisibility(Mob mob) {
		String mobId = mob.getType().builtInRegistryHolder().key().identifier().toString();
		if (!this.shouldForceAggro(mob, mobId)) {
			return false;
		}
		return !ZOMBIE_HORSE_ID.equals(mobId)
				&& !SKELETON_HORSE_ID.equals(mobId)
				&& !CAMEL_HUSK_ID.equals(mobId)
				&& !"minecraft:iron_golem".equals(mobId)
				&& !SNOW_GOLEM_ID.equals(mobId)
				&& !"minecraft:wolf".equals(mobId)
				&& !"minecraft:axolotl".equals(mobId);
	}

	/**
	 * True only while the mob rides a zombie horse or a camel husk.
	 */
	private boolean isZombieHorseOrCamelHuskMount(Mob mob) {
		return mob.getVehicle() != null
				&& mob.getVehicle().getType().builtInRegistryHolder().key().identifier() != null
				&& (ZOMBIE_HORSE_ID.equals(mob.getVehicle().getType().builtInRegistryHolder().key().identifier().toString())
						|| CAMEL_HUSK_ID.equals(mob.getVehicle().getType().builtInRegistryHolder().key().identifier().toString()));
	}

	/**
	 * A mob with no entry counts as ready, since the default 0 is never after the current tick.
	 */
	private boolean isCooldownReady(Map<UUID, Long> cooldowns, Mob mob, long gameTime) {
		return cooldowns.getOrDefault(mob.getUUID(), 0L) <= gameTime;
	}

	// Spreads attempts of different mobs over separate ticks based on their UUID.
	private boolean isStaggeredAttemptReady(Mob mob, long gameTime, long intervalTicks) {
		if (intervalTicks <= 1L) {
			return true;
		}
		// Worked example: interval 5, time 100 and hash 3 give 103 mod 5 = 3, not ready; the mob
		// fires on the ticks where time plus hash is a multiple of 5.
		return Math.floorMod((int) (gameTime + mob.getUUID().hashCode()), (int) intervalTicks) == 0;
	}

	/**
	 * Stores the absolute tick when the action unlocks, overwriting any earlier entry.
	 */
	private void setCooldown(Map<UUID, Long> cooldowns, Mob mob, long gameTime, int durationTicks) {
		cooldowns.put(mob.getUUID(), gameTime + durationTicks);
	}

	/**
	 * Each map is pruned the same way.
	 */
	private void pruneExpiredCooldowns(long gameTime) {
		this.pruneCooldownMap(this.ladderBoostCooldowns, gameTime);
		this.pruneCooldownMap(this.blockBreakCooldowns, gameTime);
		this.pruneCooldownMap(this.climbBlockCooldowns, gameTime);
		this.pruneCooldownMap(this.spiderWebCooldowns, gameTime);
		this.pruneCooldownMap(this.trappedVehicleBreakCooldowns, gameTime);
	}

	/**
	 * Drops every entry whose unlock tick has passed, since a missing entry already counts as
	 * ready.
	 */
	private void pruneCooldownMap(Map<UUID, Long> cooldowns, long gameTime) {
		cooldowns.entrySet().removeIf(entry -> entry.getValue() <= gameTime);
	}

	/**
	 * Logs the overworld snapshot's day and stage with the current dimension, and only when debug
	 * logging is on.
	 */
	public void logSnapshot(ServerLevel level) {
		if (!DistantDreadLog.isDebugEnabled()) {
			return;
		}
		DangerScalingSnapshot snapshot = this.dangerScalingService.resolve(level.getServer().overworld());
		DistantDreadLog.info(
				"Director tick day={} stage={} dimension={}",
				snapshot.effectiveWorldDay(),
				snapshot.stage().id(),
				level.dimension().identifier()
		);
	}
}
