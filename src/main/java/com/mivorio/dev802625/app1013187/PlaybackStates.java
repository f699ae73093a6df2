/*
 * Groups the four playback states: stopped, preparing, playing and paused.
 */
package com.mivorio.dev802625.app1013187;

public final class PlaybackStates {

    enum State {Stopped, Preparing, Playing, Paused}
}
