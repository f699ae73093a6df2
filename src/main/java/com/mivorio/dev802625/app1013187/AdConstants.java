/*
 * Holds ad constants; the nested AdPlacement enum has one value, CONTENT.
 */
package com.mivorio.dev802625.app1013187;

public final class AdConstants {

    public enum AdPlacement { CONTENT }

    private AdConstants() {
    }
}
