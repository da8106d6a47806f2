/*
 * Danger stages in order, each with a lowercase id. `fromId` matches ids case-insensitively and
 * returns EARLY for null, blank or unknown input.
 */
package com.lorvelin.distantdread.scaling;

import java.util.Arrays;

public enum DangerStage {
    EARLY("early"),
    RISING("rising"),
    HIGH_PRESSURE("high_pressure"),
    CAPSTONE("capstone");

    private final String id;

    DangerStage(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }

    public static DangerStage fromId(String id) {
        if (id == null || id.isBlank()) {
            return EARLY;
        }

        return Arrays.stream(values())
                .filter(stage -> stage.id.equalsIgnoreCase(id))
                .findFirst()
                .orElse(EARLY);
    }
}
