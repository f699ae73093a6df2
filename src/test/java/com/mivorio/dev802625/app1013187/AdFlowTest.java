/*
 * Robolectric tests cover three things: when the interstitial runs its pending action, the static
 * audio receiver in InterstitialHelperBase, and the decode format Glide uses. runs drives a
 * TestInterstitial through a request, a failure and a shown event, in that fixed order. After each
 * step it records how often the action has run.
 */
package com.mivorio.dev802625.app1013187;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest {

    /** How often the action has run after the request, after a failed ad and after a shown ad. */
    private static int[] runs(int state, boolean shows) {
        // A one-element array lets the lambda bump a counter while capturing only an effectively
        // final local.
        final int[] count = {0};
        int[] runs = new int[3];
        TestInterstitial interstitial = new TestInterstitial(state, shows);
        assertEquals(shows, interstitial.showInterstitial(() -> count[0]++));
        runs[0] = count[0];
        interstitial.onAdFailed();
        runs[1] = count[0];
        interstitial.onAdShown();
        runs[2] = count[0];
        return runs;
    }

    @Test
    public void pendingActionRunsOnceWhenItsStateSays() {
        // IMMEDIATE and AFTER_REQUEST run the action during the request, and later events do not
        // run it again.
        assertArrayEquals(new int[] {1, 1, 1}, runs(AdState.IMMEDIATE, true));
        assertArrayEquals(new int[] {1, 1, 1}, runs(AdState.AFTER_REQUEST, true));
        // ON_SHOWN waits for the shown event. ON_SHOWN_OR_FAILED runs on the failure and ignores
        // the later show, so each row ends at one run.
        assertArrayEquals(new int[] {0, 0, 1}, runs(AdState.ON_SHOWN, true));
        assertArrayEquals(new int[] {0, 1, 1}, runs(AdState.ON_SHOWN_OR_FAILED, true));
        // When no ad shows, even ON_SHOWN runs the action during the request.
        assertArrayEquals(new int[] {1, 1, 1}, runs(AdState.ON_SHOWN, false));
    }

    @Test
    public void audioReceiverTakesOnePausedItemUntilUnregistered() {
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Installs this test's own manager and receiver in the static fields, so the receiver
        // registered here is the one unregisterAudioReceiver removes later.
        InterstitialHelperBase.localBroadcastManager = manager;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        manager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        Intent paused = new Intent("").putExtra("", PlaybackStates.State.Paused.name());
        AudioItem kept = AudioItem.CREATOR.createFromParcel(null);

        InterstitialHelperBase.pendingPlayback = true;
        InterstitialHelperBase.pendingAudioItem = kept;
        // A Paused broadcast sent while playback is pending clears both the flag and the item.
        manager.sendBroadcastSync(paused);
        assertFalse(InterstitialHelperBase.pendingPlayback);
        assertNull(InterstitialHelperBase.pendingAudioItem);

        InterstitialHelperBase.pendingAudioItem = kept;
        // With the flag already cleared, another Paused broadcast leaves the item alone.
        manager.sendBroadcastSync(paused);
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);

        InterstitialHelperBase.unregisterAudioReceiver();
        assertNull(InterstitialHelperBase.audioReceiver);
        InterstitialHelperBase.pendingPlayback = true;
        // After unregistering, the broadcast reaches no receiver, so the flag and the item keep
        // their values.
        manager.sendBroadcastSync(paused);
        assertTrue(InterstitialHelperBase.pendingPlayback);
        assertSame(kept, InterstitialHelperBase.pendingAudioItem);
    }

    @Test
    public void glideFindsTheConfigurationInTheManifest() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is looked up as a declared method and made accessible before it is
        // invoked on the instance.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
