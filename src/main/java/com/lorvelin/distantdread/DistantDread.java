/*
 * Holds the mod id, used as the namespace for its identifiers.
 */
package com.lorvelin.distantdread;

public final class DistantDread {
    public static final String MOD_ID = "distantdread";

    private DistantDread() {
    }
}
