package com.mivorio.dev802625.app1013187;

/**
 * When an interstitial runs its pending action.
 */
public final class AdState {

    public static final int IMMEDIATE = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int ON_SHOWN = 2;
    /**
     * Like ON_SHOWN, but a failed ad also runs the action.
     */
    public static final int ON_SHOWN_OR_FAILED = 3;

    private AdState() {
    }
}
