// Stand-in for Fabric API's HudElementRegistry: the HUD elements mods add, drawn in order by the client.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static synchronized void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** Host side: the ids in drawing order. */
    public static synchronized List<Identifier> ids() {
        return List.copyOf(ELEMENTS.keySet());
    }

    /** Host side: the client's HUD pass. */
    public static void extractAll(GuiGraphicsExtractor graphics, DeltaTracker tickDelta) {
        List<HudElement> elements;
        synchronized (HudElementRegistry.class) {
            elements = List.copyOf(ELEMENTS.values());
        }
        elements.forEach(element -> element.extractRenderState(graphics, tickDelta));
    }
}
