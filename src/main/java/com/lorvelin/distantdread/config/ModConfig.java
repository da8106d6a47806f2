/*
 * Holds the mod's settings as one JSON-backed singleton: getInstance loads on first use, load
 * reads config/distantdread.json with Gson, and save writes it back pretty-printed. Each load,
 * save and reset runs validateAndMigrate before the instance is used or written. That method
 * replaces null sections, lower-cases mob ids, merges the built-in stages, supported mobs and
 * per-mob tunings, clamps values through each section's validate method, and then applies fixed
 * floors and caps. Registered listeners run after each load, each successful save and each reset,
 * so other code can re-read the settings. The nested classes are the JSON sections, and their
 * public fields map directly to JSON keys.
 */
package com.lorvelin.distantdread.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorvelin.distantdread.DistantDreadLog;
import com.lorvelin.distantdread.scaling.DangerStage;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ModConfig {
    /**
     * Built-in supported mob ids. validateAndMigrate appends any that are missing from
     * supportedMobs, so the file can add ids but cannot remove these. Set.of has no defined
     * iteration order, so the order in which missing ids are appended can differ between runs.
     */
    private static final Set<String> DEFAULT_SUPPORTED_MOBS = Set.of(
            "minecraft:zombie",
            "minecraft:zombie_villager",
            "minecraft:husk",
            "minecraft:drowned",
            "minecraft:zombie_nautilus",
        "minecraft:skeleton",
        "minecraft:stray",
        "minecraft:bogged",
            "minecraft:creeper",
            "minecraft:spider",
            "minecraft:cave_spider",
            "minecraft:enderman",
            "minecraft:witch",
            "minecraft:slime",
            "minecraft:magma_cube",
            "minecraft:silverfish",
            "minecraft:endermite",
            "minecraft:phantom",
            "minecraft:pillager",
            "minecraft:illusioner",
            "minecraft:vindicator",
            "minecraft:ravager",
            "minecraft:vex",
            "minecraft:blaze",
            "minecraft:ghast",
        "minecraft:wither_skeleton",
            "minecraft:piglin",
        "minecraft:zombified_piglin",
        "minecraft:piglin_brute",
            "minecraft:hoglin",
            "minecraft:zoglin",
            "minecraft:guardian",
            "minecraft:elder_guardian",
            "minecraft:iron_golem",
            "minecraft:snow_golem",
            "minecraft:wolf",
            "minecraft:axolotl"
    );

    /**
     * Pretty printing keeps the written file readable and editable by hand. The same Gson instance
     * both parses and writes.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .create();

    /**
     * A relative path, resolved against the process working directory. save creates the config
     * folder when it does not exist.
     */
    private static final Path CONFIG_PATH = Path.of("config", "distantdread.json");

    /**
     * The shared singleton, assigned only under the class lock in load and resetToDefaults. It
     * stays null until the first load.
     */
    private static ModConfig instance;
    /**
     * Listeners are only ever appended, never removed. Each runs on the thread that changed the
     * config, while the class lock is held. A listener must not register another listener from
     * inside run, because the list is being iterated at that moment.
     */
    private static final List<Runnable> CHANGE_LISTENERS = new ArrayList<>();

    /**
     * Marked transient, so Gson neither writes nor reads it. It is rebuilt from supportedMobs only
     * in validateAndMigrate; before that, isSupportedMob answers false for every id.
     */
    private transient Set<String> supportedMobSet = new HashSet<>();

    public boolean debugHudEnabled = false;
    public boolean stageChatNotificationsEnabled = false;
    /**
     * A null or blank value falls back to "overworld" during validation.
     */
    public String daySource = "overworld";

    /**
     * ModConfig has a no-argument constructor, so Gson runs these field initializers too. A key
     * absent from the file therefore keeps its default here instead of becoming null; only an
     * explicit JSON null needs the replacement done in validateAndMigrate.
     */
    public List<StageDefinition> stages = createDefaultStages();
    public List<String> supportedMobs = createDefaultSupportedMobs();
    public Map<String, MobTuning> mobs = createDefaultMobTunings();
    public DifficultyScaling difficultyScaling = new DifficultyScaling();
    public EquipmentScaling equipmentScaling = new EquipmentScaling();
    public EffectScaling effectScaling = new EffectScaling();
    public DropScaling dropScaling = new DropScaling();
    public ThreatBehavior threatBehavior = new ThreatBehavior();
    public SpawnOverrides spawnOverrides = new SpawnOverrides();
    public AllyScaling allyScaling = new AllyScaling();
    public PiglinScaling piglinScaling = new PiglinScaling();
    public PillagerScaling pillagerScaling = new PillagerScaling();
    public VindicatorScaling vindicatorScaling = new VindicatorScaling();
    public IllusionerScaling illusionerScaling = new IllusionerScaling();

    /**
     * Loads lazily on the first call, and later calls return the same object until load or
     * resetToDefaults swaps it. Callers that keep an old reference keep seeing the old values,
     * which is why change listeners exist.
     */
    public static synchronized ModConfig getInstance() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    /**
     * An unsynchronized read that never triggers loading. It returns null before the first load,
     * and another thread may not yet see a swap made under the lock.
     */
    public static ModConfig peekInstance() {
        return instance;
    }

    /**
     * A missing file, or one Gson reads as null such as an empty file, yields defaults, which are
     * written back. Any exception while reading or validating is logged and replaced by a fresh,
     * validated default instance without writing, so a malformed file stays on disk. Listeners run
     * in every case.
     */
    public static synchronized void load() {
        // The instance field is not cleared before reading. When the file is absent on a later
        // reload, the current object is kept and only revalidated.
        try {
            if (Files.exists(CONFIG_PATH)) {
                try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                    instance = GSON.fromJson(reader, ModConfig.class);
                }
            }
            // Reached for a missing file on the first load and for a file Gson parses to null.
            // save validates, writes the defaults and runs the listeners, so on this path the
            // listeners run once inside save and again at the end of load.
            if (instance == null) {
                instance = new ModConfig();
                save();
            }
            // Normalizes the parsed object. This is also where the transient supportedMobSet is
            // first filled for it.
            instance.validateAndMigrate();
        } catch (Exception exception) {
            DistantDreadLog.error("Failed to load config", exception);
            instance = new ModConfig();
            instance.validateAndMigrate();
        }

        notifyListeners();
    }

    /**
     * Validates before writing, so the file always holds normalized and clamped values, including
     * the floors from applyTargetedBalanceHotfixes. The call does nothing while no instance exists
     * yet.
     */
    public static synchronized void save() {
        if (instance == null) {
            return;
        }

        try {
            instance.validateAndMigrate();
            // Creates the config folder if needed. newBufferedWriter then truncates and overwrites
            // any existing file.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(instance, writer);
            }
            // Listeners run only after the write succeeds. On IOException the error is logged, no
            // listener runs, and the in-memory instance keeps its freshly validated values.
            notifyListeners();
        } catch (IOException exception) {
            DistantDreadLog.error("Failed to save config", exception);
        }
    }

    /**
     * Replaces the instance in memory only with validated defaults. Nothing reaches the file until
     * save is called.
     */
    public static synchronized void resetToDefaults() {
        instance = new ModConfig();
        instance.validateAndMigrate();
        notifyListeners();
    }

    /**
     * There is no duplicate check, so registering the same Runnable twice makes it run twice per
     * change.
     */
    public static synchronized void addOnConfigChangedListener(Runnable listener) {
        CHANGE_LISTENERS.add(listener);
    }

    /**
     * Keys in mobs are lower-cased during validation, and this lookup does not lower-case, so
     * callers must pass a lower-case id. An unknown id yields a new default MobTuning on each
     * call; it is not stored, so edits to it are lost.
     */
    public MobTuning getMobTuning(String entityTypeId) {
        return mobs.getOrDefault(entityTypeId, new MobTuning());
    }

    /**
     * Lower-cases the id before the lookup, so "Minecraft:Zombie" matches "minecraft:zombie". Null
     * and blank ids are never supported.
     */
    public boolean isSupportedMob(String entityTypeId) {
        if (entityTypeId == null || entityTypeId.isBlank()) {
            return false;
        }

        return supportedMobSet.contains(entityTypeId.toLowerCase(Locale.ROOT));
    }

    /**
     * Order matters here. Null sections are replaced first, so the loops and validate calls below
     * never see null. applyTargetedBalanceHotfixes runs last, so its floors and caps override
     * whatever each validate produced.
     */
    private void validateAndMigrate() {
        if (daySource == null || daySource.isBlank()) {
            daySource = "overworld";
        }

        if (stages == null || stages.isEmpty()) {
            stages = createDefaultStages();
        }

        if (supportedMobs == null || supportedMobs.isEmpty()) {
            supportedMobs = createDefaultSupportedMobs();
        }

        if (mobs == null || mobs.isEmpty()) {
            mobs = createDefaultMobTunings();
        }

        if (difficultyScaling == null) {
            difficultyScaling = new DifficultyScaling();
        }

        if (equipmentScaling == null) {
            equipmentScaling = new EquipmentScaling();
        }

        if (effectScaling == null) {
            effectScaling = new EffectScaling();
        }

        if (dropScaling == null) {
            dropScaling = new DropScaling();
        }

        if (threatBehavior == null) {
            threatBehavior = new ThreatBehavior();
        }

        if (spawnOverrides == null) {
            spawnOverrides = new SpawnOverrides();
        }

        if (allyScaling == null) {
            allyScaling = new AllyScaling();
        }

        if (piglinScaling == null) {
            piglinScaling = new PiglinScaling();
        }

        if (pillagerScaling == null) {
            pillagerScaling = new PillagerScaling();
        }

        if (vindicatorScaling == null) {
            vindicatorScaling = new VindicatorScaling();
        }

        if (illusionerScaling == null) {
            illusionerScaling = new IllusionerScaling();
        }

        // Stages with no id are dropped. If that empties the list, the four defaults come back, so
        // stages is never empty after this point.
        stages.removeIf(stage -> stage == null || stage.id == null || stage.id.isBlank());
        if (stages.isEmpty()) {
            stages = createDefaultStages();
        }

        // Sorts the stages by start day. ArrayList sorting is stable, so stages with equal start
        // days keep their file order. Overlapping or gapped day ranges are kept exactly as given.
        stages.sort(java.util.Comparator.comparingInt(stage -> stage.startDayInclusive));

        // Lower-cases ids and removes duplicates, keeping the order of first occurrence. For
        // example, ["Minecraft:Zombie", "minecraft:zombie", " ", "modid:foo"] becomes
        // ["minecraft:zombie", "modid:foo"] before the defaults are appended.
        List<String> normalizedSupportedMobs = new ArrayList<>();
        for (String mobId : supportedMobs) {
            if (mobId == null || mobId.isBlank()) {
                continue;
            }

            String normalizedMobId = mobId.toLowerCase(Locale.ROOT);
            if (!normalizedSupportedMobs.contains(normalizedMobId)) {
                normalizedSupportedMobs.add(normalizedMobId);
            }
        }

        DEFAULT_SUPPORTED_MOBS.forEach(defaultMobId -> {
            if (!normalizedSupportedMobs.contains(defaultMobId)) {
                normalizedSupportedMobs.add(defaultMobId);
            }
        });

        // The list and the set now hold the same normalized ids. The list is what gets saved, and
        // the set serves isSupportedMob.
        supportedMobs = normalizedSupportedMobs;
        supportedMobSet = new HashSet<>(supportedMobs);

        // Rebuilds the mob map with lower-case keys, dropping entries with a blank key or a null
        // value. When two keys differ only in case, the one iterated later replaces the earlier
        // one.
        Map<String, MobTuning> normalized = new LinkedHashMap<>();
        Map<String, MobTuning> defaultMobTunings = createDefaultMobTunings();
        mobs.forEach((key, value) -> {
            if (key == null || key.isBlank() || value == null) {
                return;
            }

            // Merging happens before validate, so any values copied in from the defaults are
            // clamped as well.
            mergeMissingMobDefaults(key.toLowerCase(Locale.ROOT), value, defaultMobTunings);
            value.validate();
            normalized.put(key.toLowerCase(Locale.ROOT), value);
        });

        // Any default mob still missing receives its built-in tuning, so every default id ends up
        // with an entry. Entries added here skip the merge and validate steps.
        defaultMobTunings.forEach(normalized::putIfAbsent);
        mobs = normalized;

        difficultyScaling.validate();
        equipmentScaling.validate();
        dropScaling.validate();
        threatBehavior.validate();
        spawnOverrides.validate();
        allyScaling.validate();
        piglinScaling.validate();
        pillagerScaling.validate();
        vindicatorScaling.validate();
        illusionerScaling.validate();

        applyTargetedBalanceHotfixes();
    }

    /**
     * Always called from synchronized static methods, so listeners run while the class lock is
     * held.
     */
    private static void notifyListeners() {
        for (Runnable listener : CHANGE_LISTENERS) {
            listener.run();
        }
    }

    /**
     * Pins value into [min, max]; if min exceeds max, min wins. Example: clamp(0.5, 0.0, 0.03)
     * gives 0.03, and clamp(-1, 0.0, 0.03) gives 0.0.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Four contiguous day ranges: 1–14, 15–45, 46–90 and 91 onward, so day 15 falls in RISING. The
     * list is wrapped in an ArrayList because validateAndMigrate removes from it and sorts it in
     * place, which an unmodifiable List.of would reject.
     */
    private static List<StageDefinition> createDefaultStages() {
        return new ArrayList<>(List.of(
                new StageDefinition(DangerStage.EARLY.id(), 1, 14, 1.0D, 1.1D, 1.05D),
                new StageDefinition(DangerStage.RISING.id(), 15, 45, 1.03D, 1.26D, 1.30D),
                new StageDefinition(DangerStage.HIGH_PRESSURE.id(), 46, 90, 1.08D, 1.55D, 1.76D),
                new StageDefinition(DangerStage.CAPSTONE.id(), 91, 999999, 1.14D, 1.85D, 2.18D)
        ));
    }

    /**
     * A mutable copy of the default ids, in whatever order Set.of iterates them.
     */
    private static List<String> createDefaultSupportedMobs() {
        return new ArrayList<>(DEFAULT_SUPPORTED_MOBS);
    }

    /**
     * Builds one entry per id in DEFAULT_SUPPORTED_MOBS, in a LinkedHashMap that keeps insertion
     * order. The 17-argument constructor does not take the vindicator, piglin and piglin-brute
     * break flags, so every entry keeps those at the field default of true. The assignments after
     * the puts set individual flags on specific mobs once construction is done.
     */
    private static Map<String, MobTuning> createDefaultMobTunings() {
        Map<String, MobTuning> defaults = new LinkedHashMap<>();
        defaults.put("minecraft:zombie", new MobTuning(true, 23.0D, 220, 1.03D, true, true, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:zombie_villager", new MobTuning(true, 23.0D, 230, 1.03D, true, true, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:husk", new MobTuning(true, 23.0D, 220, 1.06D, true, true, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:drowned", new MobTuning(true, 23.0D, 240, 1.06D, true, true, false, false, true, true, 2.15D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:zombie_nautilus", new MobTuning(true, 25.0D, 240, 1.08D, true, false, false, false, false, true, 2.40D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:skeleton", new MobTuning(true, 23.0D, 240, 1.08D, true, false, true, true, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:stray", new MobTuning(true, 23.0D, 250, 1.10D, true, false, true, true, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:bogged", new MobTuning(true, 23.0D, 250, 1.10D, true, false, true, true, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:creeper", new MobTuning(true, 23.0D, 200, 1.08D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:spider", new MobTuning(true, 23.0D, 220, 1.14D, true, false, false, false, true, true, 1.18D, 1.35D, 1.0D, true, 0.0D, 0.08D, 0.18D));
        defaults.put("minecraft:cave_spider", new MobTuning(true, 23.0D, 230, 1.14D, true, false, false, false, true, true, 1.18D, 1.35D, 1.0D, true, 0.0D, 0.10D, 0.22D));
        defaults.put("minecraft:enderman", new MobTuning(true, 19.0D, 180, 1.03D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:witch", new MobTuning(true, 23.0D, 240, 1.08D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:slime", new MobTuning(true, 23.0D, 180, 1.06D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:magma_cube", new MobTuning(true, 23.0D, 180, 1.06D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:silverfish", new MobTuning(true, 23.0D, 160, 1.04D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:endermite", new MobTuning(true, 23.0D, 160, 1.04D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:phantom", new MobTuning(true, 23.0D, 260, 1.08D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:pillager", new MobTuning(true, 23.0D, 240, 1.08D, true, true, true, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:illusioner", new MobTuning(true, 26.0D, 280, 1.10D, true, false, true, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:vindicator", new MobTuning(true, 23.0D, 230, 1.06D, true, true, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:ravager", new MobTuning(true, 23.0D, 280, 1.08D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:vex", new MobTuning(true, 23.0D, 220, 1.08D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:blaze", new MobTuning(true, 23.0D, 240, 1.08D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:ghast", new MobTuning(true, 23.0D, 260, 1.10D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:wither_skeleton", new MobTuning(true, 23.0D, 250, 1.08D, true, false, true, true, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:piglin", new MobTuning(true, 23.0D, 230, 1.08D, true, false, false, false, true, true, 1.55D, 1.2D, 2.35D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:zombified_piglin", new MobTuning(true, 23.0D, 240, 1.06D, true, false, false, false, true, true, 1.60D, 1.2D, 2.35D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:piglin_brute", new MobTuning(true, 23.0D, 250, 1.10D, true, false, false, false, true, true, 1.60D, 1.2D, 2.45D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:hoglin", new MobTuning(true, 23.0D, 240, 1.06D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:zoglin", new MobTuning(true, 23.0D, 240, 1.06D, true, false, false, false, true, true, 1.18D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:guardian", new MobTuning(true, 23.0D, 260, 1.08D, true, false, false, false, true, true, 1.25D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:elder_guardian", new MobTuning(true, 23.0D, 300, 1.10D, true, false, false, false, true, true, 1.25D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:iron_golem", new MobTuning(true, 23.0D, 260, 1.00D, true, false, false, false, true, true, 1.12D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:snow_golem", new MobTuning(true, 23.0D, 220, 1.00D, true, false, false, false, true, true, 1.12D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:wolf", new MobTuning(true, 23.0D, 220, 1.00D, true, false, false, false, true, true, 1.12D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));
        defaults.put("minecraft:axolotl", new MobTuning(true, 23.0D, 220, 1.00D, true, false, false, false, true, true, 1.25D, 1.2D, 1.0D, false, 0.0D, 0.0D, 0.0D));

        defaults.get("minecraft:zombie").zombieCanBreakBlocks = true;
        defaults.get("minecraft:zombie_villager").zombieCanBreakBlocks = true;
        defaults.get("minecraft:husk").zombieCanBreakBlocks = true;
        defaults.get("minecraft:drowned").zombieCanBreakBlocks = true;
        defaults.get("minecraft:vindicator").vindicatorCanBreakBlocks = true;
        defaults.get("minecraft:pillager").rangedCanBreakBlocks = true;
        defaults.get("minecraft:illusioner").rangedCanBreakBlocks = true;
        defaults.get("minecraft:piglin").piglinCanBreakBlocks = true;
        defaults.get("minecraft:zombified_piglin").piglinCanBreakBlocks = true;
        defaults.get("minecraft:piglin_brute").piglinBruteCanBreakBlocks = true;
        defaults.get("minecraft:enderman").endermanBlockMoveIntervalTicks = 5;
        return defaults;
    }

    /**
     * Every entry ends up with permanentEffectsEnabled set to true, whatever the file said, and
     * ids with no built-in tuning stop at that point. For a known id, movement, block-breaking and
     * web fields are copied from the defaults only when isLikelyLegacyMobEntry matches. The
     * enabled, detection, memory and night values from the file are kept in every case.
     */
    private static void mergeMissingMobDefaults(String mobId, MobTuning target, Map<String, MobTuning> defaultMobTunings) {
        MobTuning defaults = defaultMobTunings.get(mobId);
        if (defaults == null) {
            target.permanentEffectsEnabled = true;
            return;
        }

        target.permanentEffectsEnabled = true;

        if (isLikelyLegacyMobEntry(target)) {
            target.zombieCanBreakBlocks = defaults.zombieCanBreakBlocks;
            target.rangedCanBreakBlocks = defaults.rangedCanBreakBlocks;
            target.vindicatorCanBreakBlocks = defaults.vindicatorCanBreakBlocks;
            target.piglinCanBreakBlocks = defaults.piglinCanBreakBlocks;
            target.piglinBruteCanBreakBlocks = defaults.piglinBruteCanBreakBlocks;
            target.skeletonCanUseShield = defaults.skeletonCanUseShield;
            target.canUseLadders = defaults.canUseLadders;
            target.autoEscapeVehicles = defaults.autoEscapeVehicles;
            target.swimSpeedMultiplier = defaults.swimSpeedMultiplier;
            target.spiderClimbSpeedMultiplier = defaults.spiderClimbSpeedMultiplier;
            target.lavaSwimSpeedMultiplier = defaults.lavaSwimSpeedMultiplier;
            target.spiderCanShootWeb = defaults.spiderCanShootWeb;
            target.spiderWebChanceEasy = defaults.spiderWebChanceEasy;
            target.spiderWebChanceNormal = defaults.spiderWebChanceNormal;
            target.spiderWebChanceHard = defaults.spiderWebChanceHard;
            target.endermanBlockMoveIntervalTicks = defaults.endermanBlockMoveIntervalTicks;
        }
    }

    /**
     * Matches an entry whose break, shield, ladder and escape flags are all false, whose swim,
     * climb and web-chance values are all zero (within 0.0001), and whose enderman interval is 5.
     * Gson builds MobTuning through its no-argument constructor, so a key missing from the file
     * keeps its true or non-zero initializer. This test therefore matches only when the file
     * spells out those false and zero values. lavaSwimSpeedMultiplier is not part of the test.
     */
    private static boolean isLikelyLegacyMobEntry(MobTuning tuning) {
        return !tuning.zombieCanBreakBlocks
                && !tuning.rangedCanBreakBlocks
                && !tuning.vindicatorCanBreakBlocks
            && !tuning.piglinCanBreakBlocks
            && !tuning.piglinBruteCanBreakBlocks
                && !tuning.skeletonCanUseShield
                && !tuning.canUseLadders
                && !tuning.autoEscapeVehicles
                && Math.abs(tuning.swimSpeedMultiplier - 0.0D) < 0.0001D
                && Math.abs(tuning.spiderClimbSpeedMultiplier - 0.0D) < 0.0001D
                && !tuning.spiderCanShootWeb
                && Math.abs(tuning.spiderWebChanceEasy - 0.0D) < 0.0001D
                && Math.abs(tuning.spiderWebChanceNormal - 0.0D) < 0.0001D
                && Math.abs(tuning.spiderWebChanceHard - 0.0D) < 0.0001D
                && tuning.endermanBlockMoveIntervalTicks == 5;
    }

    /**
     * Runs after every section's validate and tightens some of its ranges. Example: the default
     * armorChanceAtCap of 0.52 becomes 0.32, because Math.min caps it before the clamp to [0.04,
     * 1.0], while a file value of 0.01 rises to 0.04. armorChanceAtStart is held within [0.02,
     * 0.12], so its default of 0.08 is unchanged.
     */
    private void applyTargetedBalanceHotfixes() {
        equipmentScaling.armorChanceAtStart = clamp(equipmentScaling.armorChanceAtStart, 0.02D, 0.12D);
        equipmentScaling.armorChanceAtCap = clamp(Math.min(equipmentScaling.armorChanceAtCap, 0.32D), 0.04D, 1.0D);

        // Together with DropScaling.validate, this keeps both drop values at or below 0.03 and the
        // cap at or above the chance. Example: a chance of 0.02 with a cap of 0.5 leaves the
        // chance at 0.02 and sets the cap to 0.03.
        dropScaling.extraEquipmentDropChance = clamp(dropScaling.extraEquipmentDropChance, 0.0D, 0.03D);
        dropScaling.extraEquipmentDropChanceCap = clamp(Math.min(dropScaling.extraEquipmentDropChanceCap, 0.03D), dropScaling.extraEquipmentDropChance, 1.0D);

        // Both spawn chances get a floor of 0.08, so a file value of 0.0 becomes 0.08. The clamp
        // to [0, 1] still bounds them from above.
        spawnOverrides.daySurfaceSpawnChance = clamp(Math.max(spawnOverrides.daySurfaceSpawnChance, 0.08D), 0.0D, 1.0D);
        spawnOverrides.brightAreaSpawnChance = clamp(Math.max(spawnOverrides.brightAreaSpawnChance, 0.08D), 0.0D, 1.0D);

        // These floors equal the field initializers, so the defaults are also the minimums. A
        // lower file value is raised back up, and a higher one is kept.
        allyScaling.hardPetHealthMultiplier = Math.max(allyScaling.hardPetHealthMultiplier, 1.3D);
        allyScaling.ironGolemHealthCap = Math.max(allyScaling.ironGolemHealthCap, 150.0D);
        allyScaling.snowGolemHealthCap = Math.max(allyScaling.snowGolemHealthCap, 20.0D);

        // PiglinScaling.validate has already capped this value at 4.0, so after this floor it is
        // always exactly 4.0.
        piglinScaling.lavaSwimSpeedMultiplier = Math.max(piglinScaling.lavaSwimSpeedMultiplier, 4.0D);

        // Raises each listed mob's swimSpeedMultiplier to at least the given value and keeps
        // higher file values. These calls run after MobTuning.validate, so floors above its 4.0
        // cap, such as 4.10 for drowned and 4.30 for zombie_nautilus, stay in the stored and saved
        // values.
        raiseSwimFloor("minecraft:zombie", 2.40D);
        raiseSwimFloor("minecraft:zombie_villager", 2.40D);
        raiseSwimFloor("minecraft:husk", 2.40D);
        raiseSwimFloor("minecraft:drowned", 4.10D);
        raiseSwimFloor("minecraft:zombie_nautilus", 4.30D);
        raiseSwimFloor("minecraft:skeleton", 2.30D);
        raiseSwimFloor("minecraft:stray", 2.30D);
        raiseSwimFloor("minecraft:bogged", 2.30D);
        raiseSwimFloor("minecraft:creeper", 2.30D);
        raiseSwimFloor("minecraft:spider", 2.45D);
        raiseSwimFloor("minecraft:cave_spider", 2.50D);
        raiseSwimFloor("minecraft:enderman", 2.20D);
        raiseSwimFloor("minecraft:witch", 2.20D);
        raiseSwimFloor("minecraft:slime", 2.40D);
        raiseSwimFloor("minecraft:magma_cube", 2.40D);
        raiseSwimFloor("minecraft:silverfish", 2.50D);
        raiseSwimFloor("minecraft:endermite", 2.50D);
        raiseSwimFloor("minecraft:phantom", 2.20D);
        raiseSwimFloor("minecraft:pillager", 2.20D);
        raiseSwimFloor("minecraft:illusioner", 2.20D);
        raiseSwimFloor("minecraft:vindicator", 2.20D);
        raiseSwimFloor("minecraft:ravager", 2.40D);
        raiseSwimFloor("minecraft:vex", 2.20D);
        raiseSwimFloor("minecraft:blaze", 2.40D);
        raiseSwimFloor("minecraft:ghast", 2.20D);
        raiseSwimFloor("minecraft:wither_skeleton", 2.30D);
        raiseSwimFloor("minecraft:piglin", 2.70D);
        raiseSwimFloor("minecraft:zombified_piglin", 2.70D);
        raiseSwimFloor("minecraft:piglin_brute", 2.85D);
        raiseSwimFloor("minecraft:hoglin", 2.40D);
        raiseSwimFloor("minecraft:zoglin", 2.40D);
        raiseSwimFloor("minecraft:guardian", 1.90D);
        raiseSwimFloor("minecraft:elder_guardian", 1.90D);
        raiseSwimFloor("minecraft:iron_golem", 1.28D);
        raiseSwimFloor("minecraft:snow_golem", 1.24D);
        raiseSwimFloor("minecraft:wolf", 1.24D);
        raiseSwimFloor("minecraft:axolotl", 1.30D);

        // Web shooting is always switched on for spiders, and each difficulty's chance gets a
        // floor. The built-in hard chance of 0.18 becomes 0.20, and the easy chance of 0.0 becomes
        // 0.03.
        MobTuning spider = mobs.get("minecraft:spider");
        if (spider != null) {
            spider.spiderCanShootWeb = true;
            spider.spiderWebChanceEasy = Math.max(spider.spiderWebChanceEasy, 0.03D);
            spider.spiderWebChanceNormal = Math.max(spider.spiderWebChanceNormal, 0.10D);
            spider.spiderWebChanceHard = Math.max(spider.spiderWebChanceHard, 0.20D);
        }

        // Same treatment for cave spiders with higher floors: the built-in normal and hard chances
        // of 0.10 and 0.22 become 0.12 and 0.24, and easy rises from 0.0 to 0.04.
        MobTuning caveSpider = mobs.get("minecraft:cave_spider");
        if (caveSpider != null) {
            caveSpider.spiderCanShootWeb = true;
            caveSpider.spiderWebChanceEasy = Math.max(caveSpider.spiderWebChanceEasy, 0.04D);
            caveSpider.spiderWebChanceNormal = Math.max(caveSpider.spiderWebChanceNormal, 0.12D);
            caveSpider.spiderWebChanceHard = Math.max(caveSpider.spiderWebChanceHard, 0.24D);
        }
    }

    /**
     * Only ever raises the value, and skips any id that has no tuning.
     */
    private void raiseSwimFloor(String mobId, double minimumSpeed) {
        MobTuning tuning = mobs.get(mobId);
        if (tuning != null) {
            tuning.swimSpeedMultiplier = Math.max(tuning.swimSpeedMultiplier, minimumSpeed);
        }
    }

    /**
     * An immutable view of one stage, holding the floored values that StageDefinition.resolve
     * computes.
     */
    public record ResolvedStage(
            DangerStage stage,
            int startDayInclusive,
            int endDayInclusive,
            double detectionMultiplier,
            double memoryMultiplier,
            double threatMultiplier
    ) {
    }

    /**
     * The JSON shape of one stage. The public no-argument constructor lets Gson create instances.
     */
    public static final class StageDefinition {
        public String id;
        public int startDayInclusive;
        public int endDayInclusive;
        public double detectionMultiplier;
        public double memoryMultiplier;
        public double threatMultiplier;

        public StageDefinition() {
        }

        public StageDefinition(String id,
                               int startDayInclusive,
                               int endDayInclusive,
                               double detectionMultiplier,
                               double memoryMultiplier,
                               double threatMultiplier) {
            this.id = id;
            this.startDayInclusive = startDayInclusive;
            this.endDayInclusive = endDayInclusive;
            this.detectionMultiplier = detectionMultiplier;
            this.memoryMultiplier = memoryMultiplier;
            this.threatMultiplier = threatMultiplier;
        }

        /**
         * The start day gets a floor of 1, the end day is at least the raw start day, and each
         * multiplier gets a floor of 0.1. Example: start 20, end 10 and memory 0.0 resolve to days
         * 20–20 with memory 0.1.
         */
        public ResolvedStage resolve() {
            DangerStage stage = DangerStage.fromId(id);
            return new ResolvedStage(
                    stage,
                    Math.max(1, startDayInclusive),
                    Math.max(startDayInclusive, endDayInclusive),
                    Math.max(0.1D, detectionMultiplier),
                    Math.max(0.1D, memoryMultiplier),
                    Math.max(0.1D, threatMultiplier)
            );
        }
    }

    /**
     * Per-mob tuning. The field initializers are what an absent JSON key falls back to, and also
     * what getMobTuning returns for an unknown id. The spider web and enderman fields appear on
     * every mob's entry, not only on those mobs.
     */
    public static final class MobTuning {
        public boolean enabled = true;
        public double baseDetectionRange = 24.0D;
        public int baseMemoryTicks = 220;
        public double nightDetectionBonusMultiplier = 1.0D;
        public boolean permanentEffectsEnabled = true;
        public boolean zombieCanBreakBlocks = true;
        public boolean rangedCanBreakBlocks = true;
        public boolean vindicatorCanBreakBlocks = true;
        public boolean piglinCanBreakBlocks = true;
        public boolean piglinBruteCanBreakBlocks = true;
        public boolean skeletonCanUseShield = true;
        public boolean canUseLadders = true;
        public boolean autoEscapeVehicles = true;
        public double swimSpeedMultiplier = 1.18D;
        public double spiderClimbSpeedMultiplier = 1.20D;
        public double lavaSwimSpeedMultiplier = 1.00D;
        public boolean spiderCanShootWeb = false;
        public double spiderWebChanceEasy = 0.00D;
        public double spiderWebChanceNormal = 0.08D;
        public double spiderWebChanceHard = 0.18D;
        public int endermanBlockMoveIntervalTicks = 5;

        public MobTuning() {
        }

        /**
         * The full constructor. It leaves the vindicator, piglin and piglin-brute break flags at
         * their initializers.
         */
        public MobTuning(boolean enabled,
                         double baseDetectionRange,
                         int baseMemoryTicks,
                         double nightDetectionBonusMultiplier,
                         boolean permanentEffectsEnabled,
                         boolean zombieCanBreakBlocks,
                         boolean rangedCanBreakBlocks,
                         boolean skeletonCanUseShield,
                         boolean canUseLadders,
                         boolean autoEscapeVehicles,
                         double swimSpeedMultiplier,
                         double spiderClimbSpeedMultiplier,
                         double lavaSwimSpeedMultiplier,
                         boolean spiderCanShootWeb,
                         double spiderWebChanceEasy,
                         double spiderWebChanceNormal,
                         double spiderWebChanceHard) {
            this.enabled = enabled;
            this.baseDetectionRange = baseDetectionRange;
            this.baseMemoryTicks = baseMemoryTicks;
            this.nightDetectionBonusMultiplier = nightDetectionBonusMultiplier;
            this.permanentEffectsEnabled = permanentEffectsEnabled;
            this.zombieCanBreakBlocks = zombieCanBreakBlocks;
            this.rangedCanBreakBlocks = rangedCanBreakBlocks;
            this.skeletonCanUseShield = skeletonCanUseShield;
            this.canUseLadders = canUseLadders;
            this.autoEscapeVehicles = autoEscapeVehicles;
            this.swimSpeedMultiplier = swimSpeedMultiplier;
            this.spiderClimbSpeedMultiplier = spiderClimbSpeedMultiplier;
            this.lavaSwimSpeedMultiplier = lavaSwimSpeedMultiplier;
            this.spiderCanShootWeb = spiderCanShootWeb;
            this.spiderWebChanceEasy = spiderWebChanceEasy;
            this.spiderWebChanceNormal = spiderWebChanceNormal;
            this.spiderWebChanceHard = spiderWebChanceHard;
        }

        /**
         * Delegates to the full constructor with rangedCanBreakBlocks fixed to false. The other
         * parameters keep the same order, so a call only tells the two forms apart by its argument
         * count.
         */
        public MobTuning(boolean enabled,
                         double baseDetectionRange,
                         int baseMemoryTicks,
                         double nightDetectionBonusMultiplier,
                         boolean permanentEffectsEnabled,
                         boolean zombieCanBreakBlocks,
                         boolean skeletonCanUseShield,
                         boolean canUseLadders,
                         boolean autoEscapeVehicles,
                         double swimSpeedMultiplier,
                         double spiderClimbSpeedMultiplier,
                         double lavaSwimSpeedMultiplier,
                         boolean spiderCanShootWeb,
                         double spiderWebChanceEasy,
                         double spiderWebChanceNormal,
                         double spiderWebChanceHard) {
            this(
                    enabled,
                    baseDetectionRange,
                    baseMemoryTicks,
                    nightDetectionBonusMultiplier,
                    permanentEffectsEnabled,
                    zombieCanBreakBlocks,
                    false,
                    skeletonCanUseShield,
                    canUseLadders,
                    autoEscapeVehicles,
                    swimSpeedMultiplier,
                    spiderClimbSpeedMultiplier,
                    lavaSwimSpeedMultiplier,
                    spiderCanShootWeb,
                    spiderWebChanceEasy,
                    spiderWebChanceNormal,
                    spiderWebChanceHard
            );
        }

        /**
         * Clamps only the numeric fields; booleans, including enabled, are kept as given. Example:
         * baseMemoryTicks 5000 becomes 1200, and baseDetectionRange 2.0 becomes 4.0.
         */
        public void validate() {
            baseDetectionRange = clamp(baseDetectionRange, 4.0D, 96.0D);
            baseMemoryTicks = clamp(baseMemoryTicks, 20, 1200);
            nightDetectionBonusMultiplier = clamp(nightDetectionBonusMultiplier, 0.25D, 3.0D);
            swimSpeedMultiplier = clamp(swimSpeedMultiplier, 0.25D, 4.0D);
            spiderClimbSpeedMultiplier = clamp(spiderClimbSpeedMultiplier, 0.25D, 4.0D);
            lavaSwimSpeedMultiplier = clamp(lavaSwimSpeedMultiplier, 0.25D, 4.0D);
            spiderWebChanceEasy = clamp(spiderWebChanceEasy, 0.0D, 1.0D);
            spiderWebChanceNormal = clamp(spiderWebChanceNormal, 0.0D, 1.0D);
            spiderWebChanceHard = clamp(spiderWebChanceHard, 0.0D, 1.0D);
            endermanBlockMoveIntervalTicks = clamp(endermanBlockMoveIntervalTicks, 1, 20);
        }
    }

    /**
     * Each progression span has a floor of 10 days. The armor chances are clamped to [0, 1] here,
     * but applyTargetedBalanceHotfixes narrows them further afterwards.
     */
    public static final class EquipmentScaling {
        public boolean enabled = true;
        public int startDayInclusive = 15;
        public int easyProgressionDaySpan = 100;
        public int normalProgressionDaySpan = 50;
        public int hardProgressionDaySpan = 32;
        public double armorChanceAtStart = 0.08D;
        public double armorChanceAtCap = 0.52D;
        public double enchantChanceAtCap = 0.76D;

        public void validate() {
            startDayInclusive = clamp(startDayInclusive, 1, 999999);
            easyProgressionDaySpan = clamp(easyProgressionDaySpan, 10, 999999);
            normalProgressionDaySpan = clamp(normalProgressionDaySpan, 10, 999999);
            hardProgressionDaySpan = clamp(hardProgressionDaySpan, 10, 999999);
            armorChanceAtStart = clamp(armorChanceAtStart, 0.0D, 1.0D);
            armorChanceAtCap = clamp(armorChanceAtCap, 0.0D, 1.0D);
            enchantChanceAtCap = clamp(enchantChanceAtCap, 0.0D, 1.0D);
        }
    }

    /**
     * Stage spans have a floor of 10 days, and the multipliers are held within [0.1, 3.0]. For
     * example, a hardMultiplier of 5.0 becomes 3.0.
     */
    public static final class DifficultyScaling {
        public boolean enabled = true;
        public int easyStageDaySpan = 100;
        public int normalStageDaySpan = 50;
        public int hardStageDaySpan = 25;
        public double easyMultiplier = 0.75D;
        public double normalMultiplier = 1.0D;
        public double hardMultiplier = 1.5D;

        public void validate() {
            easyStageDaySpan = clamp(easyStageDaySpan, 10, 999999);
            normalStageDaySpan = clamp(normalStageDaySpan, 10, 999999);
            hardStageDaySpan = clamp(hardStageDaySpan, 10, 999999);
            easyMultiplier = clamp(easyMultiplier, 0.1D, 3.0D);
            normalMultiplier = clamp(normalMultiplier, 0.1D, 3.0D);
            hardMultiplier = clamp(hardMultiplier, 0.1D, 3.0D);
        }
    }

    /**
     * Profiles are keyed by stage id, and EARLY has none. When the file contains a profiles
     * object, Gson assigns the parsed map to the field, replacing these built-in entries rather
     * than merging with them. Validation only replaces a null section here; it clamps none of
     * these values.
     */
    public static final class EffectScaling {
        public boolean enabled = true;
        public int startDayInclusive = 15;
        public Map<String, EffectProfile> profiles = new LinkedHashMap<>();

        public EffectScaling() {
            profiles.put(DangerStage.RISING.id(), new EffectProfile(0.14D, List.of(
                    "minecraft:speed",
                    "minecraft:jump_boost",
                    "minecraft:health_boost"
            )));
            profiles.put(DangerStage.HIGH_PRESSURE.id(), new EffectProfile(0.35D, List.of(
                    "minecraft:speed",
                    "minecraft:strength",
                    "minecraft:jump_boost",
                    "minecraft:health_boost",
                    "minecraft:fire_resistance"
            )));
            profiles.put(DangerStage.CAPSTONE.id(), new EffectProfile(0.52D, List.of(
                    "minecraft:speed",
                    "minecraft:strength",
                    "minecraft:jump_boost",
                    "minecraft:health_boost",
                    "minecraft:fire_resistance",
                    "minecraft:resistance"
            )));
        }
    }

    /**
     * One stage's chance together with the effect ids it can apply.
     */
    public static final class EffectProfile {
        public double chance;
        public List<String> effects = new ArrayList<>();

        public EffectProfile() {
        }

        /**
         * Copies the effects into an ArrayList, so the stored list stays mutable even when it is
         * built from List.of.
         */
        public EffectProfile(double chance, List<String> effects) {
            this.chance = chance;
            this.effects = new ArrayList<>(effects);
        }
    }

    /**
     * Both values are held within [0, 0.03], and validate keeps the cap at or above the chance.
     */
    public static final class DropScaling {
        public boolean enabled = true;
        public double extraEquipmentDropChance = 0.03D;
        public double extraEquipmentDropChanceCap = 0.03D;

        public void validate() {
            extraEquipmentDropChance = clamp(extraEquipmentDropChance, 0.0D, 0.03D);
            extraEquipmentDropChanceCap = clamp(extraEquipmentDropChanceCap, extraEquipmentDropChance, 0.03D);
        }
    }

    /**
     * Only the mount search radius, held within [4, 48], and the burst damage, held within [0,
     * 400], are clamped. The flags are kept as given.
     */
    public static final class ThreatBehavior {
        public boolean autoEscapeVehicles = true;
        public boolean canUseLadders = true;
        public boolean hostileMobsPreferEmptyMounts = true;
        public double hostileMountSearchRadius = 16.0D;
        public boolean creeperShieldBurstEnabled = true;
        public int creeperShieldBurstDamage = 18;

        public void validate() {
            hostileMountSearchRadius = clamp(hostileMountSearchRadius, 4.0D, 48.0D);
            creeperShieldBurstDamage = clamp(creeperShieldBurstDamage, 0, 400);
        }
    }

    /**
     * validate keeps both chances within [0, 1]. The floor of 0.08 is applied afterwards in
     * applyTargetedBalanceHotfixes.
     */
    public static final class SpawnOverrides {
        public boolean enabled = true;
        public double daySurfaceSpawnChance = 0.10D;
        public double brightAreaSpawnChance = 0.10D;

        public void validate() {
            daySurfaceSpawnChance = clamp(daySurfaceSpawnChance, 0.0D, 1.0D);
            brightAreaSpawnChance = clamp(brightAreaSpawnChance, 0.0D, 1.0D);
        }
    }

    /**
     * The multipliers are held within [1, 10], the health caps within [1, 1000], and the snowball
     * values from 0 up to their own limits.
     */
    public static final class AllyScaling {
        public boolean enabled = true;
        public double hardPetDamageMultiplier = 1.25D;
        public double hardPetHealthMultiplier = 1.30D;
        public double ironGolemDamageMultiplierCap = 1.40D;
        public double ironGolemHealthCap = 150.0D;
        public double ironGolemKnockbackMultiplierCap = 1.35D;
        public double snowGolemHealthCap = 20.0D;
        public double snowballBaseDamage = 2.5D;
        public double snowballThreatScale = 1.5D;
        public double snowballDamageCap = 8.0D;

        public void validate() {
            hardPetDamageMultiplier = clamp(hardPetDamageMultiplier, 1.0D, 10.0D);
            hardPetHealthMultiplier = clamp(hardPetHealthMultiplier, 1.0D, 10.0D);
            ironGolemDamageMultiplierCap = clamp(ironGolemDamageMultiplierCap, 1.0D, 10.0D);
            ironGolemHealthCap = clamp(ironGolemHealthCap, 1.0D, 1000.0D);
            ironGolemKnockbackMultiplierCap = clamp(ironGolemKnockbackMultiplierCap, 1.0D, 10.0D);
            snowGolemHealthCap = clamp(snowGolemHealthCap, 1.0D, 1000.0D);
            snowballBaseDamage = clamp(snowballBaseDamage, 0.0D, 50.0D);
            snowballThreatScale = clamp(snowballThreatScale, 0.0D, 10.0D);
            snowballDamageCap = clamp(snowballDamageCap, 0.0D, 100.0D);
        }
    }

    /**
     * After validate caps lavaSwimSpeedMultiplier at 4.0 and the hotfix floors it at 4.0, its
     * value is always 4.0. Health multipliers cannot drop below 1.0.
     */
    public static final class PiglinScaling {
        public boolean enabled = true;
        public double lavaSwimSpeedMultiplier = 4.0D;
        public double healthMultiplier = 1.20D;
        public double bruteHealthMultiplier = 1.12D;
        public double equipmentChanceMultiplier = 1.65D;
        public double equipmentChanceFlatBonus = 0.18D;
        public double enchantProgressMultiplier = 1.55D;
        public double enchantProgressFlatBonus = 0.12D;

        public void validate() {
            lavaSwimSpeedMultiplier = clamp(lavaSwimSpeedMultiplier, 1.0D, 4.0D);
            healthMultiplier = clamp(healthMultiplier, 1.0D, 10.0D);
            bruteHealthMultiplier = clamp(bruteHealthMultiplier, 1.0D, 10.0D);
            equipmentChanceMultiplier = clamp(equipmentChanceMultiplier, 0.0D, 10.0D);
            equipmentChanceFlatBonus = clamp(equipmentChanceFlatBonus, 0.0D, 1.0D);
            enchantProgressMultiplier = clamp(enchantProgressMultiplier, 0.0D, 10.0D);
            enchantProgressFlatBonus = clamp(enchantProgressFlatBonus, 0.0D, 1.0D);
        }
    }

    /**
     * Each escort chance is held within [0, 1], one per difficulty.
     */
    public static final class PillagerScaling {
        public boolean enabled = true;
        public double illusionerEscortChanceEasy = 0.01D;
        public double illusionerEscortChanceNormal = 0.02D;
        public double illusionerEscortChanceHard = 0.04D;

        public void validate() {
            illusionerEscortChanceEasy = clamp(illusionerEscortChanceEasy, 0.0D, 1.0D);
            illusionerEscortChanceNormal = clamp(illusionerEscortChanceNormal, 0.0D, 1.0D);
            illusionerEscortChanceHard = clamp(illusionerEscortChanceHard, 0.0D, 1.0D);
        }
    }

    /**
     * Both chances are held within [0, 1].
     */
    public static final class VindicatorScaling {
        public boolean enabled = true;
        public double diamondAxeChance = 0.18D;
        public double invisibilityChance = 0.08D;

        public void validate() {
            diamondAxeChance = clamp(diamondAxeChance, 0.0D, 1.0D);
            invisibilityChance = clamp(invisibilityChance, 0.0D, 1.0D);
        }
    }

    /**
     * Base health is held within [1, 1000] and the threat bonus within [0, 100].
     */
    public static final class IllusionerScaling {
        public boolean enabled = true;
        public double healthBase = 34.0D;
        public double healthThreatBonus = 8.0D;

        public void validate() {
            healthBase = clamp(healthBase, 1.0D, 1000.0D);
            healthThreatBonus = clamp(healthThreatBonus, 0.0D, 100.0D);
        }
    }
}
