/*
 * Builds the Mod Menu configuration screen, which edits the object returned by
 * ModConfig.getInstance() through four tabs: summary, stage scaling, threat and per-mob tuning.
 * Every layout change goes through rebuild(), which discards all widgets and labels, re-reads
 * stage and mob selections from the config, and lays out the current tab at positions already
 * shifted by the active scroll offset. Only rows that fit the viewport get widgets, and
 * contentBottom records the unscrolled bottom so the scroll limits stay stable. Input responders
 * clamp parsed values and write them straight into config fields. Save checks stage ordering
 * before calling ModConfig.save(), and reset reloads defaults and rebuilds.
 */
package com.lorvelin.distantdread.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.lorvelin.distantdread.config.ModConfig;
import com.lorvelin.distantdread.config.ModConfig.MobTuning;
import com.lorvelin.distantdread.config.ModConfig.StageDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Mod Menu entry point, which exposes only a factory for the config screen.
 */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the screen that should reappear on close, so the factory is the screen
        // constructor taking that parent.
        return ConfigScreen::new;
    }

    /**
     * Tabs in declaration order, which also sets the left-to-right order of the tab buttons in
     * rebuild().
     */
    private enum Tab {
        SUMMARY("summary"),
        SCALING("scaling"),
        THREAT("threat"),
        MOBS("mobs");

        /**
         * Suffix for the "tab.<id>" translation key used on the tab button.
         */
        private final String id;

        Tab(String id) {
            this.id = id;
        }
    }

    /**
     * Screen whose widgets are rebuilt from scratch on every state change. Labels are drawn by
     * hand from the labels list rather than being widgets, so they must be re-registered on each
     * rebuild.
     */
    public static final class ConfigScreen extends Screen {
        /**
         * Y of the panel's top edge. The tab row sits 10 px below it.
         */
        private static final int PANEL_TOP = 18;
        private static final int PANEL_BOTTOM_MARGIN = 14;
        /**
         * Upper bound on panel width. panelWidth() shrinks toward PANEL_MIN_WIDTH on narrow
         * windows.
         */
        private static final int PANEL_MAX_WIDTH = 468;
        private static final int PANEL_MIN_WIDTH = 240;
        private static final int PANEL_PADDING = 16;
        private static final int TAB_HEIGHT = 20;
        /**
         * Label column width in the wide layout. The compact layout uses 90 instead.
         */
        private static final int LABEL_WIDTH = 96;
        /**
         * Cap on input width. fieldWidth() and mobDetailFieldWidth() never return more than this
         * or less than 86.
         */
        private static final int FIELD_MAX_WIDTH = 102;

        private final Screen parent;
        /**
         * Stages keyed by id in the order of the config's stage list. It feeds the stage choice
         * cycle on the scaling tab.
         */
        private final Map<String, StageDefinition> stageById = new LinkedHashMap<>();
        /**
         * Copy of the config's mob map, keyed by entity id. Its iteration order sets the order of
         * the mob list buttons.
         */
        private final Map<String, MobTuning> mobById = new LinkedHashMap<>();
        /**
         * Text drawn before the widgets in extractRenderState. It is filled during rebuild with
         * positions that already include the scroll offset.
         */
        private final List<FormLabel> labels = new ArrayList<>();
        /**
         * Edit boxes created in the current layout. The list is cleared together with the widgets
         * on each rebuild.
         */
        private final List<EditBox> inputs = new ArrayList<>();

        private Tab currentTab = Tab.SUMMARY;
        /**
         * Default stage selection. refreshSelectionsFromConfig replaces it with the first stage
         * when the config has no stage with this id.
         */
        private String selectedStageId = "early";
        private String selectedMobId = "minecraft:zombie";
        /**
         * Holds a full translation key, or an empty string for no message. extractRenderState
         * translates it with trKey.
         */
        private String statusMessage = "";
        /**
         * Picks red text when true and green when false for statusMessage.
         */
        private boolean statusError;
        /**
         * Scroll for the summary, scaling and threat tabs. The two mob offsets scroll the mob list
         * and the mob detail column independently.
         */
        private int scrollOffset;
        private int mobListScrollOffset;
        private int mobDetailScrollOffset;
        /**
         * Unscrolled y just below the lowest laid-out row of the current tab. maxScroll and
         * maxMobDetailScroll are derived from it.
         */
        private int contentBottom;
        /**
         * Unscrolled bottom of the mob button list, used only for the list's own scroll limit.
         */
        private int mobListContentBottom;
        /**
         * Bounds of the selected tab button, recorded in rebuild so the highlight can be drawn
         * over it after the widgets render.
         */
        private int selectedTabX;
        private int selectedTabY;
        private int selectedTabWidth;
        private int selectedTabHeight;
        /**
         * Set on a left click on a scroll bar and cleared on left release. While set, mouseDragged
         * moves that bar instead of passing the drag on.
         */
        private boolean draggingScrollBar;
        private boolean draggingMobListScrollBar;
        private boolean draggingMobDetailScrollBar;

        /**
         * Selections are resolved here so they are valid before the first init. rebuild resolves
         * them again.
         */
        protected ConfigScreen(Screen parent) {
            super(Component.translatable("distantdread.config.title"));
            this.parent = parent;
            refreshSelectionsFromConfig();
        }

        /**
         * Minecraft runs init each time the screen is laid out, including after a window resize,
         * so every layout comes from rebuild.
         */
        @Override
        protected void init() {
            rebuild();
        }

        /**
         * Mirrors the config's stages and mobs into the lookup maps and keeps both selections
         * pointing at an existing key.
         */
        private void refreshSelectionsFromConfig() {
            stageById.clear();
            // A later stage with a duplicate id replaces the earlier one in the map, so only the
            // last of such stages can be selected.
            for (StageDefinition stage : currentConfig().stages) {
                stageById.put(stage.id, stage);
            }

            mobById.clear();
            mobById.putAll(currentConfig().mobs);

            // When the selected id is missing, the first key in map order is used. An empty map
            // leaves the id unchanged, and the tab builders then return early on the null lookup.
            if (!stageById.containsKey(selectedStageId) && !stageById.isEmpty()) {
                selectedStageId = stageById.keySet().iterator().next();
            }
            if (!mobById.containsKey(selectedMobId) && !mobById.isEmpty()) {
                selectedMobId = mobById.keySet().iterator().next();
            }
        }

        /**
         * Full relayout: clears old widgets and labels, places tab and footer buttons, builds the
         * current tab, then settles scroll offsets. Every interaction that changes state or scroll
         * ends here.
         */
        private void rebuild() {
            clearWidgets();
            labels.clear();
            inputs.clear();
            // Re-reading the config here lets a reset or a stage re-sort by validateConfig show up
            // in the next layout.
            refreshSelectionsFromConfig();

            int panelX = getPanelX();
            int tabGap = 6;
            // Four tabs share the width left after padding and three 6 px gaps, with a 48 px
            // minimum. For example, a 468 px panel gives (468 - 32 - 18) / 4 = 104.
            int tabWidth = Math.max(48, (panelWidth() - PANEL_PADDING * 2 - tabGap * 3) / 4);
            // Centres the tab row. With 104 px tabs the row is 4 * 104 + 18 = 434 px wide, so it
            // starts 17 px inside a 468 px panel.
            int tabStartX = panelX + (panelWidth() - (tabWidth * 4 + tabGap * 3)) / 2;
            int tabY = PANEL_TOP + 10;
            // Starts from the content top so a tab with no rows gets a scroll limit of 0. The
            // add*Row helpers then raise it row by row.
            contentBottom = contentTop();

            for (int index = 0; index < Tab.values().length; index++) {
                Tab tab = Tab.values()[index];
                int tabX = tabStartX + index * (tabWidth + tabGap);
                // The selected tab's rectangle is recorded before its button is added, so
                // drawSelectedTabHighlight can outline it later.
                if (currentTab == tab) {
                    selectedTabX = tabX;
                    selectedTabY = tabY;
                    selectedTabWidth = tabWidth;
                    selectedTabHeight = TAB_HEIGHT;
                }
                addRenderableWidget(Button.builder(tabLabel(tab), button -> switchTab(tab))
                        .bounds(tabX, tabY, tabWidth, TAB_HEIGHT)
                        .build());
            }

            // Footer buttons go in before the tab content, but all widgets are cleared together on
            // the next rebuild.
            addFooterButtons(panelX);

            switch (currentTab) {
                case SUMMARY -> buildSummaryTab();
                case SCALING -> buildScalingTab();
                case THREAT -> buildThreatTab();
                case MOBS -> buildMobsTab();
            }

            // Lay out again when the snapped scroll offsets differ from the current ones.
            int clampedScroll = snapScrollOffset(scrollOffset, maxScroll());
            int clampedMobListScroll = snapScrollOffset(mobListScrollOffset, maxMobListScroll());
            int clampedMobDetailScroll = snapScrollOffset(mobDetailScrollOffset, maxMobDetailScroll());
            // Limits come from unscrolled positions, so the nested rebuild sees the same limits,
            // keeps the snapped offsets, and the recursion ends after one extra pass.
            if (clampedScroll != scrollOffset
                    || clampedMobListScroll != mobListScrollOffset
                    || clampedMobDetailScroll != mobDetailScrollOffset) {
                scrollOffset = clampedScroll;
                mobListScrollOffset = clampedMobListScroll;
                mobDetailScrollOffset = clampedMobDetailScroll;
                rebuild();
            }
        }

        /**
         * Lays out Save, Reset and Cancel centred on one row 48 px above the screen bottom.
         */
        private void addFooterButtons(int panelX) {
            int footerY = footerY();
            // The compact width is half of the panel minus 80, held between 64 and 74. A 276 px
            // panel gives (276 - 80) / 2 = 98, which is capped to 74.
            int buttonWidth = compactLayout() ? Math.max(64, Math.min(74, (panelWidth() - 80) / 2)) : 92;
            int gap = 8;
            // Two equal buttons, a fixed 64 px cancel button and two 8 px gaps. With 74 px buttons
            // the row is 228 px, starting 24 px into a 276 px panel.
            int totalWidth = buttonWidth + gap + buttonWidth + gap + 64;
            int leftStart = panelX + (panelWidth() - totalWidth) / 2;
            int secondX = leftStart + buttonWidth + gap;
            int thirdX = secondX + buttonWidth + gap;

            // Saves only when validateConfig passes. Otherwise the failure message set by
            // validation is shown.
            addRenderableWidget(Button.builder(tr("action.save_apply"), button -> saveAndApply())
                    .bounds(leftStart, footerY, buttonWidth, 20)
                    .build());
            // Replaces the config with defaults immediately, with no confirmation.
            addRenderableWidget(Button.builder(tr("action.reset"), button -> restoreDefaults())
                    .bounds(secondX, footerY, buttonWidth, 20)
                    .build());
            // Cancel goes through onClose, which only returns to the parent screen. Values already
            // written by the responders are not undone.
            addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), button -> onClose())
                    .bounds(thirdX, footerY, 64, 20)
                    .build());
        }

        /**
         * Builds global toggles and the per-difficulty multipliers and stage day spans as one
         * column, advancing y one row per field.
         */
        private void buildSummaryTab() {
            ModConfig config = currentConfig();
            int x = contentX();
            // Rows start at the unscrolled content top. Each add*Row subtracts scrollOffset
            // itself.
            int y = contentTop();

            addToggleRow(x, y, "field.debug_hud", config.debugHudEnabled, value -> config.debugHudEnabled = value);
            y += rowHeight();
            addToggleRow(x, y, "field.stage_chat_notifications", config.stageChatNotificationsEnabled,
                    value -> config.stageChatNotificationsEnabled = value);
            y += rowHeight();
            // Only one day source is offered, so this cycle button has a single value.
            addChoiceRow(x, y, "field.day_source", List.of("overworld"), config.daySource, value -> tr("choice.day_source." + value),
                    value -> config.daySource = value);
            y += rowHeight();
            // The cycle works on strings, so the boolean is mapped to "enabled"/"disabled" for
            // display and mapped back on change.
            addChoiceRow(x, y, "field.difficulty_mode", List.of("enabled", "disabled"), config.difficultyScaling.enabled ? "enabled" : "disabled",
                    value -> tr("choice.toggle." + value), value -> config.difficultyScaling.enabled = "enabled".equals(value));
            y += rowHeight();
            // Text such as "1.5" is parsed and clamped into 0.1–3.0. A value of 4 is stored as
            // 3.0, while the edit box still shows what was typed.
            addInputRow(x, y, "field.difficulty_easy", formatDecimal(config.difficultyScaling.easyMultiplier), value -> {
                Double parsed = parseDouble(value, 0.1, 3.0);
                // An unparseable value such as "" or "1.2.3" parses to null, leaving the field at
                // its previous value.
                if (parsed != null) {
                    config.difficultyScaling.easyMultiplier = parsed;
                }
            });
            y += rowHeight();
            addInputRow(x, y, "field.difficulty_normal", formatDecimal(config.difficultyScaling.normalMultiplier), value -> {
                Double parsed = parseDouble(value, 0.1, 3.0);
                if (parsed != null) {
                    config.difficultyScaling.normalMultiplier = parsed;
                }
            });
            y += rowHeight();
            addInputRow(x, y, "field.difficulty_hard", formatDecimal(config.difficultyScaling.hardMultiplier), value -> {
                Double parsed = parseDouble(value, 0.1, 3.0);
                if (parsed != null) {
                    config.difficultyScaling.hardMultiplier = parsed;
                }
            });
            y += rowHeight();
            // Day spans accept whole numbers from 10 to 999999. "5" is stored as 10, and "2.5"
            // fails integer parsing and changes nothing.
            addInputRow(x, y, "field.stage_days_easy", String.valueOf(config.difficultyScaling.easyStageDaySpan), value -> {
                Integer parsed = parseInt(value, 10, 999999);
                if (parsed != null) {
                    config.difficultyScaling.easyStageDaySpan = parsed;
                }
            });
            y += rowHeight();
            addInputRow(x, y, "field.stage_days_normal", String.valueOf(config.difficultyScaling.normalStageDaySpan), value -> {
                Integer parsed = parseInt(value, 10, 999999);
                if (parsed != null) {
                    config.difficultyScaling.normalStageDaySpan = parsed;
                }
            });
            y += rowHeight();
            addInputRow(x, y, "field.stage_days_hard", String.valueOf(config.difficultyScaling.hardStageDaySpan), value -> {
                Integer parsed = parseInt(value, 10, 999999);
                if (parsed != null) {
                    config.difficultyScaling.hardStageDaySpan = parsed;
                }
            });
        }

        /**
         * Edits one stage at a time. The selection cycle picks which StageDefinition the following
         * rows write into.
         */
        private void buildScalingTab() {
            StageDefinition stage = stageById.get(selectedStageId);
            // No stages in the config leaves this tab with only its tab and footer buttons.
            if (stage == null) {
                return;
            }

            int x = contentX();
            int y = contentTop();

            // Choices follow stageById order. Picking one stores the id and rebuilds so the rows
            // below rebind to that stage's object.
            addChoiceRow(x, y, "field.stage", new ArrayList<>(stageById.keySet()), selectedStageId, value -> tr("stage." + value), value -> {
                selectedStageId = value;
                rebuild();
            });
            y += rowHeight();

            // Start and end days are clamped to 1–999999 here. Ordering and overlap between stages
            // are checked only when saving.
            addInputRow(x, y, "field.start_day", String.valueOf(stage.startDayInclusive), value -> {
                Integer parsed = parseInt(value, 1, 999999);
                if (parsed != null) {
                    stage.startDayInclusive = parsed;
                }
            });
            y += rowHeight();
            addInputRow(x, y, "field.end_day", String.valueOf(stage.endDayInclusive), value -> {
                Integer parsed = parseInt(value, 1, 999999);
                if (parsed != null) {
                    stage.endDayInclusive = parsed;
                }
            });
            y += rowHeight();
            // All three stage multipliers share the 0.1–5.0 range.
            addInputRow(x, y, "field.detection_multiplier", formatDecimal(stage.detectionMultiplier), value -> {
                Double parsed = parseDouble(value, 0.1, 5.0);
                if (parsed != null) {
                    stage.detectionMultiplier = parsed;
                }
            });
            y += rowHeight();
            addInputRow(x, y, "field.memory_multiplier", formatDecimal(stage.memoryMultiplier), value -> {
                Double parsed = parseDouble(value, 0.1, 5.0);
                if (parsed != null) {
                    stage.memoryMultiplier = parsed;
                }
            });
            y += rowHeight();
            addInputRow(x, y, "field.threat_multiplier", formatDecimal(stage.threatMultiplier), value -> {
                Double parsed = parseDouble(value, 0.1, 5.0);
                if (parsed != null) {
                    stage.threatMultiplier = parsed;
                }
            });
        }

        /**
         * Lays out equipment, effect, drop and threat-behaviour settings in two columns, or in one
         * column on a compact panel.
         */
        private void buildThreatTab() {
            ModConfig config = currentConfig();
            int leftX = contentX();
            // The right column starts at least 170 px from the content edge. In the wide layout
            // this is max(170, 96 + 102 + 26) = 224.
            int rightX = compactLayout() ? leftX : contentX() + Math.max(170, labelWidth() + fieldWidth() + 26);
            int leftY = contentTop();
            int rightY = contentTop();

            addToggleRow(leftX, leftY, "field.equipment_scaling", config.equipmentScaling.enabled,
                    value -> config.equipmentScaling.enabled = value);
            leftY += rowHeight();
            addInputRow(leftX, leftY, "field.equipment_start_day", String.valueOf(config.equipmentScaling.startDayInclusive), value -> {
                Integer parsed = parseInt(value, 1, 999999);
                if (parsed != null) {
                    config.equipmentScaling.startDayInclusive = parsed;
                }
            });
            leftY += rowHeight();
            // Chance fields are probabilities and are clamped to 0.0–1.0. "1.5" is stored as 1.0.
            addInputRow(leftX, leftY, "field.armor_chance_start", formatDecimal(config.equipmentScaling.armorChanceAtStart), value -> {
                Double parsed = parseDouble(value, 0.0, 1.0);
                if (parsed != null) {
                    config.equipmentScaling.armorChanceAtStart = parsed;
                }
            });
            leftY += rowHeight();
            addInputRow(leftX, leftY, "field.armor_chance_cap", formatDecimal(config.equipmentScaling.armorChanceAtCap), value -> {
                Double parsed = parseDouble(value, 0.0, 1.0);
                if (parsed != null) {
                    config.equipmentScaling.armorChanceAtCap = parsed;
                }
            });
            leftY += rowHeight();
            addInputRow(leftX, leftY, "field.equipment_days_easy", String.valueOf(config.equipmentScaling.easyProgressionDaySpan), value -> {
                Integer parsed = parseInt(value, 10, 999999);
                if (parsed != null) {
                    config.equipmentScaling.easyProgressionDaySpan = parsed;
                }
            });
            leftY += rowHeight();
            addInputRow(leftX, leftY, "field.equipment_days_normal", String.valueOf(config.equipmentScaling.normalProgressionDaySpan), value -> {
                Integer parsed = parseInt(value, 10, 999999);
                if (parsed != null) {
                    config.equipmentScaling.normalProgressionDaySpan = parsed;
                }
            });
            leftY += rowHeight();
            addInputRow(leftX, leftY, "field.equipment_days_hard", String.valueOf(config.equipmentScaling.hardProgressionDaySpan), value -> {
                Integer parsed = parseInt(value, 10, 999999);
                if (parsed != null) {
                    config.equipmentScaling.hardProgressionDaySpan = parsed;
                }
            });

            // In compact mode the right column continues in the left column, one row below the
            // last equipment-days row.
            if (compactLayout()) {
                rightY = leftY + rowHeight();
                rightX = leftX;
            }

            addInputRow(rightX, rightY, "field.enchant_chance_cap", formatDecimal(config.equipmentScaling.enchantChanceAtCap), value -> {
                Double parsed = parseDouble(value, 0.0, 1.0);
                if (parsed != null) {
                    config.equipmentScaling.enchantChanceAtCap = parsed;
                }
            });
            rightY += rowHeight();
            addToggleRow(rightX, rightY, "field.permanent_effects", config.effectScaling.enabled,
                    value -> config.effectScaling.enabled = value);
            rightY += rowHeight();
            addInputRow(rightX, rightY, "field.effects_start_day", String.valueOf(config.effectScaling.startDayInclusive), value -> {
                Integer parsed = parseInt(value, 1, 999999);
                if (parsed != null) {
                    config.effectScaling.startDayInclusive = parsed;
                }
            });
            rightY += rowHeight();
            addToggleRow(rightX, rightY, "field.drop_nerf", config.dropScaling.enabled,
                    value -> config.dropScaling.enabled = value);
            rightY += rowHeight();
            addInputRow(rightX, rightY, "field.extra_drop_chance", formatDecimal(config.dropScaling.extraEquipmentDropChance), value -> {
                Double parsed = parseDouble(value, 0.0, 1.0);
                if (parsed != null) {
                    config.dropScaling.extraEquipmentDropChance = parsed;
                }
            });
            rightY += rowHeight();
            addInputRow(rightX, rightY, "field.drop_chance_cap", formatDecimal(config.dropScaling.extraEquipmentDropChanceCap), value -> {
                Double parsed = parseDouble(value, 0.0, 1.0);
                if (parsed != null) {
                    config.dropScaling.extraEquipmentDropChanceCap = parsed;
                }
            });
            rightY += rowHeight();
            addToggleRow(rightX, rightY, "field.auto_escape_vehicles", config.threatBehavior.autoEscapeVehicles,
                    value -> config.threatBehavior.autoEscapeVehicles = value);
            rightY += rowHeight();
            addToggleRow(rightX, rightY, "field.can_use_ladders", config.threatBehavior.canUseLadders,
                    value -> config.threatBehavior.canUseLadders = value);
            rightY += rowHeight();
            addToggleRow(rightX, rightY, "field.creeper_shield_burst", config.threatBehavior.creeperShieldBurstEnabled,
                    value -> config.threatBehavior.creeperShieldBurstEnabled = value);
            rightY += rowHeight();
            // Burst damage is a whole number clamped to 0–400.
            addInputRow(rightX, rightY, "field.creeper_shield_burst_damage", String.valueOf(config.threatBehavior.creeperShieldBurstDamage), value -> {
                Integer parsed = parseInt(value, 0, 400);
                if (parsed != null) {
                    config.threatBehavior.creeperShieldBurstDamage = parsed;
                }
            });
        }

        /**
         * Shows a scrollable list of mob buttons beside a detail column for the selected mob. Each
         * column keeps its own scroll offset.
         */
        private void buildMobsTab() {
            MobTuning tuning = mobById.get(selectedMobId);
            if (tuning == null) {
                // An empty mob map leaves the tab without a list or details.
                return;
            }

            int listX = contentX();
            // In compact mode the list spans the panel width minus three paddings, and the detail
            // column starts at the same x. In compact mode the two columns overlap horizontally.
            int listWidth = compactLayout() ? panelWidth() - PANEL_PADDING * 3 : 132;
            int detailX = compactLayout() ? contentX() : listX + listWidth + 16;
            int y = contentTop();
            mobListContentBottom = contentTop();
            // List rows are placed already shifted by the list offset. The unscrolled bottom is
            // recovered below by adding the offset back.
            int listY = y - mobListScrollOffset;

            for (String mobId : mobById.keySet()) {
                // Off-screen mob buttons are never created, so only visible rows can take clicks.
                if (rowVisible(listY)) {
                    addRenderableWidget(new MobSelectButton(listX, listY, listWidth, 20, mobId));
                }
                listY += rowHeight();
                // With 10 mobs, a 24 px row and a content top of 114, the unscrolled list bottom
                // ends at 114 + 240 = 354.
                mobListContentBottom = Math.max(mobListContentBottom, listY + mobListScrollOffset);
            }

            y = contentTop();
            // The +6 matches the offset registerLabel gives other labels, so the heading lines up
            // with the field labels.
            registerRawLabel(detailX, y - mobDetailScrollOffset + 6, tr("field.mob_details"));
            y += rowHeight();
            // The trailing true routes the row through the detail scroll offset and the detail
            // column widths.
            addToggleRow(detailX, y, "field.enabled", tuning.enabled, value -> tuning.enabled = value, true);
            y += rowHeight();
            addInputRow(detailX, y, "field.base_detection", formatDecimal(tuning.baseDetectionRange), value -> {
                Double parsed = parseDouble(value, 4.0, 96.0);
                if (parsed != null) {
                    tuning.baseDetectionRange = parsed;
                }
            }, true);
            y += rowHeight();
            addInputRow(detailX, y, "field.base_memory_ticks", String.valueOf(tuning.baseMemoryTicks), value -> {
                Integer parsed = parseInt(value, 20, 1200);
                if (parsed != null) {
                    tuning.baseMemoryTicks = parsed;
                }
            }, true);
            y += rowHeight();
            addInputRow(detailX, y, "field.night_detection_bonus", formatDecimal(tuning.nightDetectionBonusMultiplier), value -> {
                Double parsed = parseDouble(value, 0.25, 3.0);
                if (parsed != null) {
                    tuning.nightDetectionBonusMultiplier = parsed;
                }
            }, true);

            // Rows only appear for mob ids that use them. The row count varies per mob, and so
            // does the detail scroll limit.
            if (isZombieFamily(selectedMobId)) {
                y += rowHeight();
                addToggleRow(detailX, y, "field.zombie_break_blocks", tuning.zombieCanBreakBlocks, value -> tuning.zombieCanBreakBlocks = value, true);
            }
            // Pillagers and illusioners share the ranged block-breaking toggle with the skeleton
            // family.
            if (isSkeletonFamily(selectedMobId) || "minecraft:pillager".equals(selectedMobId) || "minecraft:illusioner".equals(selectedMobId)) {
                y += rowHeight();
                addToggleRow(detailX, y, "field.ranged_break_blocks", tuning.rangedCanBreakBlocks, value -> tuning.rangedCanBreakBlocks = value, true);
            }
            if (isSkeletonFamily(selectedMobId)) {
                y += rowHeight();
                addToggleRow(detailX, y, "field.skeleton_use_shield", tuning.skeletonCanUseShield, value -> tuning.skeletonCanUseShield = value, true);
            }
            y += rowHeight();
            addInputRow(detailX, y, "field.swim_speed_multiplier", formatDecimal(tuning.swimSpeedMultiplier), value -> {
                Double parsed = parseDouble(value, 0.25, 4.0);
                if (parsed != null) {
                    tuning.swimSpeedMultiplier = parsed;
                }
            }, true);

            // Both spider ids get climb speed, a web toggle and web chances for three
            // difficulties.
            if ("minecraft:spider".equals(selectedMobId) || "minecraft:cave_spider".equals(selectedMobId)) {
                y += rowHeight();
                addInputRow(detailX, y, "field.spider_climb_speed", formatDecimal(tuning.spiderClimbSpeedMultiplier), value -> {
                    Double parsed = parseDouble(value, 0.25, 4.0);
                    if (parsed != null) {
                        tuning.spiderClimbSpeedMultiplier = parsed;
                    }
                }, true);
                y += rowHeight();
                addToggleRow(detailX, y, "field.spider_web_shot", tuning.spiderCanShootWeb, value -> tuning.spiderCanShootWeb = value, true);
                y += rowHeight();
                addInputRow(detailX, y, "field.spider_web_easy", formatDecimal(tuning.spiderWebChanceEasy), value -> {
                    Double parsed = parseDouble(value, 0.0, 1.0);
                    if (parsed != null) {
                        tuning.spiderWebChanceEasy = parsed;
                    }
                }, true);
                y += rowHeight();
                addInputRow(detailX, y, "field.spider_web_normal", formatDecimal(tuning.spiderWebChanceNormal), value -> {
                    Double parsed = parseDouble(value, 0.0, 1.0);
                    if (parsed != null) {
                        tuning.spiderWebChanceNormal = parsed;
                    }
                }, true);
                y += rowHeight();
                addInputRow(detailX, y, "field.spider_web_hard", formatDecimal(tuning.spiderWebChanceHard), value -> {
                    Double parsed = parseDouble(value, 0.0, 1.0);
                    if (parsed != null) {
                        tuning.spiderWebChanceHard = parsed;
                    }
                }, true);
            }

            tuning.permanentEffectsEnabled = true;
        }

        /**
         * Non-mob rows scroll with the main scrollOffset and use the main label and field widths.
         */
        private void addInputRow(int x, int y, String fieldSuffix, String initialValue, Consumer<String> onChange) {
            addInputRow(x, y, fieldSuffix, initialValue, onChange, false);
        }

        /**
         * Places a label and a numeric edit box whose changes go to onChange, or only records the
         * row's extent if the row is scrolled out of view.
         */
        private void addInputRow(int x, int y, String fieldSuffix, String initialValue, Consumer<String> onChange, boolean mobsDetailRow) {
            // The extent is taken before the visibility check, so hidden rows still count toward
            // the scroll limit.
            contentBottom = Math.max(contentBottom, y + 20);
            // The widget y is the unscrolled y minus the offset of the column this row belongs to.
            int rowY = y - (mobsDetailRow ? mobDetailScrollOffset : scrollOffset);
            // Rows whose 20 px height would cross the content top or viewport bottom are skipped
            // entirely, with no label or widget.
            if (!rowVisible(rowY)) {
                return;
            }

            int labelWidth = mobsDetailRow ? mobDetailLabelWidth() : labelWidth();
            int fieldWidth = mobsDetailRow ? mobDetailFieldWidth() : fieldWidth();
            registerLabel(x, rowY, fieldSuffix, labelWidth);
            // The box sits right after the label column. The field's translated name is passed as
            // its narration message.
            EditBox input = new EditBox(font, x + labelWidth, rowY, fieldWidth, 18, tr(fieldSuffix));
            input.setValue(initialValue);
            // Twelve characters still admit integers too large for int. parseInt then fails, and
            // the field keeps its old value.
            input.setMaxLength(12);
            // The responder runs on every keystroke, so partial text such as "0." reaches the
            // parsers. Those parsers return null on failure, so a failed parse changes no config
            // field.
            input.setResponder(value -> {
                // Only digits and dots pass. A minus sign or letter blocks the change, so
                // negatives can never be entered.
                if (value.matches("[0-9.]*")) {
                    onChange.accept(value);
                }
            });
            addRenderableWidget(input);
            inputs.add(input);
        }

        private void addToggleRow(int x, int y, String fieldSuffix, boolean currentValue, Consumer<Boolean> onChange) {
            addToggleRow(x, y, fieldSuffix, currentValue, onChange, false);
        }

        /**
         * Same extent, visibility and width rules as addInputRow, with an on/off CycleButton as
         * the control.
         */
        private void addToggleRow(int x, int y, String fieldSuffix, boolean currentValue, Consumer<Boolean> onChange, boolean mobsDetailRow) {
            contentBottom = Math.max(contentBottom, y + 20);
            int rowY = y - (mobsDetailRow ? mobDetailScrollOffset : scrollOffset);
            if (!rowVisible(rowY)) {
                return;
            }

            int labelWidth = mobsDetailRow ? mobDetailLabelWidth() : labelWidth();
            int fieldWidth = mobsDetailRow ? mobDetailFieldWidth() : fieldWidth();
            registerLabel(x, rowY, fieldSuffix, labelWidth);
            // The CycleButton shows its own on/off value. The lambda forwards each new value to
            // onChange.
            addRenderableWidget(CycleButton.onOffBuilder(currentValue)
                    .create(x + labelWidth, rowY, fieldWidth, 20, tr(fieldSuffix), (button, value) -> onChange.accept(value)));
        }

        /**
         * A cycle over a fixed list of strings. It always uses the main scroll offset and main
         * widths, so it is meant for non-mob tabs.
         */
        private void addChoiceRow(int x, int y, String fieldSuffix, List<String> values, String currentValue, Function<String, Component> labelFactory, Consumer<String> onChange) {
            contentBottom = Math.max(contentBottom, y + 20);
            int rowY = y - scrollOffset;
            if (!rowVisible(rowY)) {
                return;
            }

            registerLabel(x, rowY, fieldSuffix, labelWidth());
            // labelFactory turns each raw value into display text, such as a stage id into its
            // "stage.<id>" translation.
            addRenderableWidget(CycleButton.builder(labelFactory, currentValue)
                    .withValues(values)
                    .create(x + labelWidth(), rowY, fieldWidth(), 20, tr(fieldSuffix), (button, value) -> onChange.accept(value)));
        }

        /**
         * The +6 roughly centres text in a 20 px row. maxWidth is the pixel limit
         * extractRenderState clips to.
         */
        private void registerLabel(int x, int y, String fieldSuffix, int maxWidth) {
            labels.add(new FormLabel(x, y + 6, tr(fieldSuffix), maxWidth));
        }

        /**
         * Registers untranslated, ready-made text whose y already includes the +6 text offset.
         */
        private void registerRawLabel(int x, int y, Component text) {
            // Subtracting the 6 checks the row's top, matching the rows built by the add*Row
            // helpers.
            if (!rowVisible(y - 6)) {
                return;
            }
            // The text may run to 20 px short of the panel's right edge.
            labels.add(new FormLabel(x, y, text, getPanelX() + panelWidth() - x - 20));
        }

        /**
         * Every scroll offset resets and the status clears so the new tab opens at its top with no
         * stale message.
         */
        private void switchTab(Tab tab) {
            currentTab = tab;
            scrollOffset = 0;
            mobListScrollOffset = 0;
            mobDetailScrollOffset = 0;
            statusMessage = "";
            rebuild();
        }

        /**
         * Brackets mark the current tab in the button text, in addition to the highlight drawn
         * over it.
         */
        private Component tabLabel(Tab tab) {
            return currentTab == tab
                    ? Component.literal("[ ").append(tr("tab." + tab.id)).append(Component.literal(" ]"))
                    : tr("tab." + tab.id);
        }

        /**
         * Checks stage day ranges and, if they pass, lets the difficulty settings and every mob
         * tuning validate themselves. It sets the status message on failure and clears it on
         * success.
         */
        private boolean validateConfig() {
            List<StageDefinition> stages = currentConfig().stages;
            // Sorting changes the config's stage list order itself. That order is kept, and
            // stageById follows it on the next rebuild.
            stages.sort((left, right) -> Integer.compare(left.startDayInclusive, right.startDayInclusive));

            for (int index = 0; index < stages.size(); index++) {
                StageDefinition stage = stages.get(index);
                // A stage starting before day 1, or ending before it starts such as 5 to 3, fails
                // at once.
                if (stage.startDayInclusive < 1 || stage.endDayInclusive < stage.startDayInclusive) {
                    statusError = true;
                    statusMessage = key("status.stage_invalid");
                    return false;
                }
                if (index > 0) {
                    StageDefinition previous = stages.get(index - 1);
                    // After sorting, stages must not share days. Days 1–10 followed by 8–20 fail,
                    // and 1–10 followed by 11–20 pass.
                    if (stage.startDayInclusive <= previous.endDayInclusive) {
                        statusError = true;
                        statusMessage = key("status.stage_overlap");
                        return false;
                    }
                }
            }

            // Runs only after all stage checks pass. A stage failure returns before these calls.
            currentConfig().difficultyScaling.validate();

            for (MobTuning tuning : currentConfig().mobs.values()) {
                tuning.validate();
            }

            statusError = false;
            statusMessage = "";
            return true;
        }

        private void saveAndApply() {
            if (validateConfig()) {
                // The save happens only after validation, and its outcome is not checked here
                // before the saved message is set.
                ModConfig.save();
                statusError = false;
                statusMessage = key("status.saved");
            }
        }

        /**
         * Resets the config and rebuilds so the fields show default values. Only the main scroll
         * is zeroed, and the nested snap in rebuild clamps the mob offsets.
         */
        private void restoreDefaults() {
            ModConfig.resetToDefaults();
            statusError = false;
            statusMessage = key("status.defaults_restored");
            scrollOffset = 0;
            rebuild();
        }

        /**
         * All reads and writes go through this accessor, so the screen and its lambdas use
         * whatever instance ModConfig returns at that moment.
         */
        private ModConfig currentConfig() {
            return ModConfig.getInstance();
        }

        /**
         * The panel is the window width minus 24, kept within 240–468. A 300 px window gives 276,
         * and a 1000 px window gives 468.
         */
        private int panelWidth() {
            return Math.max(PANEL_MIN_WIDTH, Math.min(PANEL_MAX_WIDTH, width - 24));
        }

        private int getPanelX() {
            return (width - panelWidth()) / 2;
        }

        /**
         * Panels up to 360 px, from windows up to 384 px wide, use the compact layout with smaller
         * rows, labels and help box.
         */
        private boolean compactLayout() {
            return panelWidth() <= 360;
        }

        /**
         * Rows start 8 px inside the panel padding, aligned with the help text.
         */
        private int contentX() {
            return getPanelX() + PANEL_PADDING + 8;
        }

        /**
         * Content begins 10 px below the help box. That is 56 + 48 + 10 = 114 in the wide layout
         * and 106 in compact.
         */
        private int contentTop() {
            return helpTop() + helpBoxHeight() + 10;
        }

        /**
         * Rows must end at least 28 px above the footer, leaving room for the status line.
         */
        private int contentViewportBottom() {
            return footerY() - 28;
        }

        private int footerY() {
            return height - 48;
        }

        private int helpTop() {
            return 56;
        }

        private int helpBoxHeight() {
            return compactLayout() ? 40 : 48;
        }

        private int rowHeight() {
            return compactLayout() ? 22 : 24;
        }

        /**
         * A row is visible only if its full 20 px fits. With a 480 px tall window the viewport is
         * 114 to 404, so y = 390 is hidden because 410 exceeds 404.
         */
        private boolean rowVisible(int y) {
            return y >= contentTop() && y + 20 <= contentViewportBottom();
        }

        /**
         * How far the content overshoots the viewport. A content bottom of 694 with a viewport
         * bottom of 404 allows 290 px of scroll.
         */
        private int maxScroll() {
            return Math.max(0, contentBottom - contentViewportBottom());
        }

        private int maxMobListScroll() {
            return Math.max(0, mobListContentBottom - contentViewportBottom());
        }

        /**
         * The detail column reuses contentBottom, which on the mobs tab is raised only by the
         * detail rows.
         */
        private int maxMobDetailScroll() {
            return Math.max(0, contentBottom - contentViewportBottom());
        }

        /**
         * Must match listWidth in buildMobsTab, since hit tests and the list scroll bar use this
         * instead.
         */
        private int mobListWidth() {
            return compactLayout() ? panelWidth() - PANEL_PADDING * 3 : 132;
        }

        private int mobListX() {
            return contentX();
        }

        /**
         * Must match detailX in buildMobsTab, since the detail hit area and field widths are based
         * on it.
         */
        private int mobDetailX() {
            return compactLayout() ? contentX() : mobListX() + mobListWidth() + 16;
        }

        private int labelWidth() {
            return compactLayout() ? 90 : LABEL_WIDTH;
        }

        private int mobDetailLabelWidth() {
            return compactLayout() ? 96 : 126;
        }

        /**
         * In compact mode the field takes what remains after the label, the paddings and 20 px,
         * within 86–102. A 240 px panel gives 240 - 90 - 32 - 20 = 98.
         */
        private int fieldWidth() {
            int available = compactLayout() ? panelWidth() - labelWidth() - PANEL_PADDING * 2 - 20 : FIELD_MAX_WIDTH;
            return Math.max(86, Math.min(FIELD_MAX_WIDTH, available));
        }

        /**
         * The field fills from the detail label to 20 px short of the panel edge. A wide 468 px
         * panel leaves 468 - 172 - 126 - 20 = 150, capped at 102.
         */
        private int mobDetailFieldWidth() {
            int available = getPanelX() + panelWidth() - mobDetailX() - mobDetailLabelWidth() - 20;
            return Math.max(86, Math.min(FIELD_MAX_WIDTH, available));
        }

        /**
         * Draws the background, panel, help box, labels and status first, then the widgets via
         * super. The tab highlight and scroll bars come last so they sit on top.
         */
        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Dims the whole screen behind the panel.
            graphics.fill(0, 0, width, height, 0x9A090B12);

            int panelX = getPanelX();
            int panelY = PANEL_TOP;
            // The panel runs from PANEL_TOP to 14 px above the screen bottom.
            int panelHeight = height - PANEL_TOP - PANEL_BOTTOM_MARGIN;
            int rightX = panelX + panelWidth();

            int helpTop = helpTop();
            int helpBottom = helpTop + helpBoxHeight();
            graphics.fill(panelX, panelY, rightX, panelY + panelHeight, 0xEE151A24);
            graphics.fill(panelX + PANEL_PADDING, helpTop, rightX - PANEL_PADDING, helpBottom, 0x3A18212D);

            drawOutline(graphics, panelX, panelY, rightX, panelY + panelHeight, 0xFFCEB272);
            drawOutline(graphics, panelX + PANEL_PADDING, helpTop, rightX - PANEL_PADDING, helpBottom, 0x664F5A6D);

            // The subtitle sits at the top of the help box. The help lines start 12 px below it.
            graphics.text(font, trKey(subtitleKey()), panelX + PANEL_PADDING + 8, helpTop + 6, 0xFFB9C1CC, false);
            int helpTextY = helpTop + 18;
            int drawnLines = 0;
            // Help text wraps to the box's inner width, and lines past the second are dropped so
            // it stays in the box.
            for (FormattedCharSequence line : font.split(trKey(helpKey()), panelWidth() - PANEL_PADDING * 2 - 12)) {
                if (drawnLines >= 2) {
                    break;
                }
                graphics.text(font, line, panelX + PANEL_PADDING + 8, helpTextY, 0xFFE5E7EB, false);
                helpTextY += 10;
                drawnLines++;
            }

            for (FormLabel label : labels) {
                // Labels are cut to their column width, with at least 12 px, and lose their
                // styling because only the plain string is kept.
                Component clipped = Component.literal(font.plainSubstrByWidth(label.text().getString(), Math.max(12, label.maxWidth())));
                graphics.text(font, clipped, label.x(), label.y(), 0xFFF5E6C8, false);
            }

            // Shown just above the footer buttons, in red for errors and green otherwise.
            if (!statusMessage.isBlank()) {
                graphics.text(font, trKey(statusMessage), panelX + PANEL_PADDING + 2, footerY() - 12, statusError ? 0xFFFF7D7D : 0xFF8DE6A4, false);
            }

            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            // Drawn after the widgets so the outline and tint cover the selected tab button.
            drawSelectedTabHighlight(graphics);
            // The mobs tab shows up to two scroll bars, one per column. The other tabs show one
            // bar at the panel's right edge.
            if (currentTab == Tab.MOBS) {
                drawMobListScrollBar(graphics);
                drawMobDetailScrollBar(graphics, rightX);
            } else {
                drawScrollBar(graphics, panelX, rightX);
            }
        }

        private void drawSelectedTabHighlight(GuiGraphicsExtractor graphics) {
            graphics.fill(selectedTabX + 2, selectedTabY + 2, selectedTabX + selectedTabWidth - 2, selectedTabY + selectedTabHeight - 2, 0x33FFD782);
            drawOutline(graphics, selectedTabX, selectedTabY, selectedTabX + selectedTabWidth, selectedTabY + selectedTabHeight, 0xFFFFD782);
        }

        /**
         * The bar appears only when the content overflows. It is drawn 9 px in from the panel's
         * right edge.
         */
        private void drawScrollBar(GuiGraphicsExtractor graphics, int panelX, int rightX) {
            int maxScroll = maxScroll();
            if (maxScroll <= 0) {
                return;
            }

            int trackTop = contentTop();
            int trackBottom = contentViewportBottom();
            int trackHeight = Math.max(1, trackBottom - trackTop);
            // The thumb scales with the visible fraction, with at least 16 px. A 290 px track over
            // 580 px of content gives 290 * 290 / 580 = 145.
            int thumbHeight = Math.max(16, trackHeight * trackHeight / Math.max(trackHeight, contentBottom - contentTop()));
            // The thumb moves over the track length minus its own height. An offset of 144 out of
            // 290 with a 145 px thumb puts it at 114 + 145 * 144 / 290 = 186.
            int thumbY = trackTop + (trackHeight - thumbHeight) * scrollOffset / maxScroll;
            int barX = rightX - 9;

            graphics.fill(barX, trackTop, barX + 4, trackBottom, 0x44242B38);
            graphics.fill(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFFFFD782);
        }

        private void drawMobListScrollBar(GuiGraphicsExtractor graphics) {
            int maxScroll = maxMobListScroll();
            if (maxScroll <= 0) {
                return;
            }

            int trackTop = contentTop();
            int trackBottom = contentViewportBottom();
            int trackHeight = Math.max(1, trackBottom - trackTop);
            int thumbHeight = Math.max(16, trackHeight * trackHeight / Math.max(trackHeight, mobListContentBottom - contentTop()));
            int thumbY = trackTop + (trackHeight - thumbHeight) * mobListScrollOffset / maxScroll;
            // The list bar sits inside the right edge of the mob list, not at the panel edge.
            int barX = mobListX() + mobListWidth() - 6;

            graphics.fill(barX, trackTop, barX + 4, trackBottom, 0x44242B38);
            graphics.fill(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFFFFD782);
        }

        /**
         * Same geometry as drawScrollBar, but driven by the detail scroll offset.
         */
        private void drawMobDetailScrollBar(GuiGraphicsExtractor graphics, int rightX) {
            int maxScroll = maxMobDetailScroll();
            if (maxScroll <= 0) {
                return;
            }

            int trackTop = contentTop();
            int trackBottom = contentViewportBottom();
            int trackHeight = Math.max(1, trackBottom - trackTop);
            int thumbHeight = Math.max(16, trackHeight * trackHeight / Math.max(trackHeight, contentBottom - contentTop()));
            int thumbY = trackTop + (trackHeight - thumbHeight) * mobDetailScrollOffset / maxScroll;
            int barX = rightX - 9;

            graphics.fill(barX, trackTop, barX + 4, trackBottom, 0x44242B38);
            graphics.fill(barX, thumbY, barX + 4, thumbY + thumbHeight, 0xFFFFD782);
        }

        /**
         * Scrolls by whole rows. On the mobs tab the column under the cursor gets the scroll
         * first, and otherwise the main content scrolls when the cursor is within the content
         * rows.
         */
        @Override
        public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
            if (currentTab == Tab.MOBS) {
                if (isOverMobList(mouseX, mouseY)) {
                    int maxScroll = maxMobListScroll();
                    if (maxScroll > 0) {
                        // One wheel step of 1 lowers the offset by one row, 24 px in the wide
                        // layout, and the result is snapped and clamped before rebuilding.
                        mobListScrollOffset = snapScrollOffset(mobListScrollOffset - (int) Math.round(scrollY * rowHeight()), maxScroll);
                        rebuild();
                        return true;
                    }
                }
                // Reached when the cursor is not over the list, or the list cannot scroll. The
                // columns can overlap in compact mode, so the list wins there.
                if (isOverMobDetail(mouseX, mouseY)) {
                    int maxScroll = maxMobDetailScroll();
                    if (maxScroll > 0) {
                        mobDetailScrollOffset = snapScrollOffset(mobDetailScrollOffset - (int) Math.round(scrollY * rowHeight()), maxScroll);
                        rebuild();
                        return true;
                    }
                }
            }

            int maxScroll = maxScroll();
            // Nothing to scroll, or the cursor is above or below the content, passes the event on
            // unchanged.
            if (maxScroll <= 0 || mouseY < contentTop() || mouseY > contentViewportBottom()) {
                return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
            }

            scrollOffset = snapScrollOffset(scrollOffset - (int) Math.round(scrollY * rowHeight()), maxScroll);
            rebuild();
            return true;
        }

        /**
         * Left clicks on a visible scroll bar start a drag and jump the scroll to the click.
         * Scroll bars are checked before super so a widget under the bar does not take the click.
         */
        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean allowConsumed) {
            // The mob bars are checked only on the mobs tab and before the main bar. The detail
            // bar and the main bar share the same x.
            if (currentTab == Tab.MOBS && event.button() == 0) {
                if (isOverMobListScrollBar(event.x(), event.y())) {
                    draggingMobListScrollBar = true;
                    setMobListScrollFromMouse(event.y());
                    rebuild();
                    return true;
                }
                if (isOverMobDetailScrollBar(event.x(), event.y())) {
                    draggingMobDetailScrollBar = true;
                    setMobDetailScrollFromMouse(event.y());
                    rebuild();
                    return true;
                }
            }
            if (event.button() == 0 && isOverScrollBar(event.x(), event.y())) {
                draggingScrollBar = true;
                setScrollFromMouse(event.y());
                rebuild();
                return true;
            }
            return super.mouseClicked(event, allowConsumed);
        }

        /**
         * Only the bar that was grabbed follows the pointer. Any other drag goes to the widgets.
         */
        @Override
        public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
            if (draggingMobListScrollBar) {
                setMobListScrollFromMouse(event.y());
                rebuild();
                return true;
            }
            if (draggingMobDetailScrollBar) {
                setMobDetailScrollFromMouse(event.y());
                rebuild();
                return true;
            }
            if (draggingScrollBar) {
                setScrollFromMouse(event.y());
                rebuild();
                return true;
            }
            return super.mouseDragged(event, dragX, dragY);
        }

        /**
         * A left release ends a drag on a scroll bar and consumes the event. Any other release
         * goes to the widgets.
         */
        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            if (event.button() == 0 && draggingMobListScrollBar) {
                draggingMobListScrollBar = false;
                return true;
            }
            if (event.button() == 0 && draggingMobDetailScrollBar) {
                draggingMobDetailScrollBar = false;
                return true;
            }
            if (event.button() == 0 && draggingScrollBar) {
                draggingScrollBar = false;
                return true;
            }
            return super.mouseReleased(event);
        }

        /**
         * The hit area is 6 px wide, 2 px wider than the drawn bar, and spans the full track
         * height.
         */
        private boolean isOverScrollBar(double mouseX, double mouseY) {
            if (maxScroll() <= 0) {
                return false;
            }
            int barX = getPanelX() + panelWidth() - 9;
            return mouseX >= barX && mouseX <= barX + 6 && mouseY >= contentTop() && mouseY <= contentViewportBottom();
        }

        /**
         * The hit area is the mob list column across the content height, used to route wheel
         * events.
         */
        private boolean isOverMobList(double mouseX, double mouseY) {
            return mouseX >= mobListX() && mouseX <= mobListX() + mobListWidth()
                    && mouseY >= contentTop() && mouseY <= contentViewportBottom();
        }

        /**
         * The detail area stops 12 px short of the panel edge, so the scroll bar's strip is
         * excluded.
         */
        private boolean isOverMobDetail(double mouseX, double mouseY) {
            return mouseX >= mobDetailX() && mouseX <= getPanelX() + panelWidth() - 12
                    && mouseY >= contentTop() && mouseY <= contentViewportBottom();
        }

        /**
         * The hit area matches the list bar drawn by drawMobListScrollBar, and is active only when
         * the list overflows.
         */
        private boolean isOverMobListScrollBar(double mouseX, double mouseY) {
            if (maxMobListScroll() <= 0) {
                return false;
            }
            int barX = mobListX() + mobListWidth() - 6;
            return mouseX >= barX && mouseX <= barX + 6
                    && mouseY >= contentTop() && mouseY <= contentViewportBottom();
        }

        private boolean isOverMobDetailScrollBar(double mouseX, double mouseY) {
            if (maxMobDetailScroll() <= 0) {
                return false;
            }
            int barX = getPanelX() + panelWidth() - 9;
            return mouseX >= barX && mouseX <= barX + 6
                    && mouseY >= contentTop() && mouseY <= contentViewportBottom();
        }

        /**
         * Maps the pointer to a scroll offset so the thumb's centre follows the cursor, clamped to
         * the track ends and snapped to a row.
         */
        private void setScrollFromMouse(double mouseY) {
            int maxScroll = maxScroll();
            if (maxScroll <= 0) {
                scrollOffset = 0;
                return;
            }

            int trackTop = contentTop();
            int trackBottom = contentViewportBottom();
            int trackHeight = Math.max(1, trackBottom - trackTop);
            int thumbHeight = Math.max(16, trackHeight * trackHeight / Math.max(trackHeight, contentBottom - contentTop()));
            // With a track top of 114, a 290 px track and a 145 px thumb, a pointer at y 259 gives
            // (259 - 114 - 72.5) / 145 = 0.5. That is 145 px of a 290 px range, which snaps to
            // 144.
            double ratio = (mouseY - trackTop - thumbHeight / 2.0) / Math.max(1.0, (trackHeight - thumbHeight));
            scrollOffset = snapScrollOffset((int) Math.round(Math.max(0.0, Math.min(1.0, ratio)) * maxScroll), maxScroll);
        }

        /**
         * Same mapping as setScrollFromMouse, applied to the mob list and its content bottom.
         */
        private void setMobListScrollFromMouse(double mouseY) {
            int maxScroll = maxMobListScroll();
            if (maxScroll <= 0) {
                mobListScrollOffset = 0;
                return;
            }

            int trackTop = contentTop();
            int trackBottom = contentViewportBottom();
            int trackHeight = Math.max(1, trackBottom - trackTop);
            int thumbHeight = Math.max(16, trackHeight * trackHeight / Math.max(trackHeight, mobListContentBottom - contentTop()));
            double ratio = (mouseY - trackTop - thumbHeight / 2.0) / Math.max(1.0, (trackHeight - thumbHeight));
            mobListScrollOffset = snapScrollOffset((int) Math.round(Math.max(0.0, Math.min(1.0, ratio)) * maxScroll), maxScroll);
        }

        /**
         * Same mapping as setScrollFromMouse, applied to the mob detail column.
         */
        private void setMobDetailScrollFromMouse(double mouseY) {
            int maxScroll = maxMobDetailScroll();
            if (maxScroll <= 0) {
                mobDetailScrollOffset = 0;
                return;
            }

            int trackTop = contentTop();
            int trackBottom = contentViewportBottom();
            int trackHeight = Math.max(1, trackBottom - trackTop);
            int thumbHeight = Math.max(16, trackHeight * trackHeight / Math.max(trackHeight, contentBottom - contentTop()));
            double ratio = (mouseY - trackTop - thumbHeight / 2.0) / Math.max(1.0, (trackHeight - thumbHeight));
            mobDetailScrollOffset = snapScrollOffset((int) Math.round(Math.max(0.0, Math.min(1.0, ratio)) * maxScroll), maxScroll);
        }

        /**
         * Keeps offsets on row multiples so rows line up with the viewport top. Any limit of 0 or
         * below forces 0.
         */
        private int snapScrollOffset(int value, int maxScroll) {
            if (maxScroll <= 0) {
                return 0;
            }
            int clamped = Math.max(0, Math.min(maxScroll, value));
            // With a 24 px row, 37 rounds to 2 rows, giving 48.
            int snapped = Math.round((float) clamped / rowHeight()) * rowHeight();
            // A limit that is not a row multiple can cut the snapped value back. For example, with
            // a limit of 30, 48 becomes 30.
            return Math.max(0, Math.min(maxScroll, snapped));
        }

        /**
         * Returns a full translation key, which the render code passes through trKey.
         */
        private String subtitleKey() {
            return switch (currentTab) {
                case SUMMARY -> key("subtitle.summary");
                case SCALING -> key("subtitle.scaling");
                case THREAT -> key("subtitle.threat");
                case MOBS -> key("subtitle.mobs");
            };
        }

        private String helpKey() {
            return switch (currentTab) {
                case SUMMARY -> key("help.summary.short");
                case SCALING -> key("help.scaling.short");
                case THREAT -> key("help.threat.short");
                case MOBS -> key("help.mobs.short");
            };
        }

        /**
         * Every screen translation key shares the "distantdread.config." prefix.
         */
        private static String key(String suffix) {
            return "distantdread.config." + suffix;
        }

        private static Component tr(String suffix) {
            return Component.translatable(key(suffix));
        }

        /**
         * Used for values that are already full keys, such as statusMessage, so the prefix is not
         * added twice.
         */
        private static Component trKey(String translationKey) {
            return Component.translatable(translationKey);
        }

        /**
         * Looks up "distantdread.config.mob.minecraft_zombie" for "minecraft:zombie", and falls
         * back to a generated name when no translation exists.
         */
        private Component mobName(String id) {
            String translationKey = key("mob." + id.replace(':', '_'));
            return Component.translatableWithFallback(translationKey, formatMobName(id));
        }

        /**
         * Zombie-type ids that get the block-breaking toggle on the mob detail column.
         */
        private boolean isZombieFamily(String id) {
            return "minecraft:zombie".equals(id)
                    || "minecraft:zombie_villager".equals(id)
                    || "minecraft:husk".equals(id)
                    || "minecraft:drowned".equals(id);
        }

        /**
         * Skeleton-type ids that get the ranged block-breaking and shield toggles.
         */
        private boolean isSkeletonFamily(String id) {
            return "minecraft:skeleton".equals(id)
                    || "minecraft:stray".equals(id)
                    || "minecraft:bogged".equals(id)
                    || "minecraft:wither_skeleton".equals(id);
        }

        /**
         * Drops the namespace and turns underscores into spaces. "minecraft:cave_spider" becomes
         * "Cave Spider".
         */
        private static String formatMobName(String id) {
            String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
            return titleCase(path.replace('_', ' '));
        }

        /**
         * Splits on underscores and whitespace, skips empty parts, then capitalises each word's
         * first letter and lowercases the rest. "zOMBIE villager" becomes "Zombie Villager".
         */
        private static String titleCase(String raw) {
            String[] parts = raw.split("[_\\s]+");
            StringBuilder builder = new StringBuilder();
            for (String part : parts) {
                if (part.isBlank()) {
                    continue;
                }
                if (!builder.isEmpty()) {
                    builder.append(' ');
                }
                builder.append(Character.toUpperCase(part.charAt(0)));
                if (part.length() > 1) {
                    builder.append(part.substring(1).toLowerCase(Locale.ROOT));
                }
            }
            return builder.toString();
        }

        /**
         * Non-zero values below 0.01 get six decimals so they don't show as 0.00. 0.005 gives
         * "0.005000", and 1.5 gives "1.50".
         */
        private static String formatDecimal(double value) {
            if (Math.abs(value) > 0.0 && Math.abs(value) < 0.01) {
                return String.format(Locale.ROOT, "%.6f", value);
            }
            return String.format(Locale.ROOT, "%.2f", value);
        }

        /**
         * Parses and clamps into the range, and returns null on any parse failure. "" and "1.5"
         * both give null, and "5" with a minimum of 10 gives 10.
         */
        private static Integer parseInt(String value, int min, int max) {
            try {
                return Math.max(min, Math.min(max, Integer.parseInt(value.trim())));
            } catch (Exception ignored) {
                return null;
            }
        }

        /**
         * Same contract as parseInt for decimals. "2." parses as 2.0, and "." gives null.
         */
        private static Double parseDouble(String value, double min, double max) {
            try {
                return Math.max(min, Math.min(max, Double.parseDouble(value.trim())));
            } catch (Exception ignored) {
                return null;
            }
        }

        /**
         * Draws a 1 px border just inside the rectangle, with right and bottom exclusive, using
         * four thin fills.
         */
        private void drawOutline(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int color) {
            graphics.fill(left, top, right, top + 1, color);
            graphics.fill(left, bottom - 1, right, bottom, color);
            graphics.fill(left, top, left + 1, bottom, color);
            graphics.fill(right - 1, top, right, bottom, color);
        }

        /**
         * Only returns to the parent screen. Config values already changed stay in the config
         * object.
         */
        @Override
        public void onClose() {
            if (minecraft != null) {
                minecraft.setScreen(parent);
            }
        }

        /**
         * Mob list entry that selects its mob and rebuilds, drawn with its own colours so the
         * selected mob stands out.
         */
        private final class MobSelectButton extends Button {
            private final String mobId;

            private MobSelectButton(int x, int y, int width, int height, String mobId) {
                // The button text is the translated or generated mob name, and clicking rebuilds
                // so the detail rows bind to the new mob.
                super(x, y, width, height, mobName(mobId), button -> {
                    selectedMobId = mobId;
                    rebuild();
                }, DEFAULT_NARRATION);
                this.mobId = mobId;
            }

            @Override
            protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                // The selection is read at draw time, so the button reflects selectedMobId even
                // when it was changed elsewhere.
                boolean selected = mobId.equals(selectedMobId);
                int background = selected ? 0xC2654020 : 0x88323844;
                int border = selected ? 0xFFFFD782 : 0x664F5A6D;
                graphics.fill(getX(), getY(), getX() + width, getY() + height, background);
                drawOutline(graphics, getX(), getY(), getX() + width, getY() + height, border);
                graphics.text(font, getMessage(), getX() + 6, getY() + 6, selected ? 0xFFFFF2CC : 0xFFE5E7EB, false);
            }
        }

        /**
         * One label as placed during rebuild, where y already includes scroll and text offsets and
         * maxWidth is the pixel limit for clipping.
         */
        private record FormLabel(int x, int y, Component text, int maxWidth) {
        }
    }
}
