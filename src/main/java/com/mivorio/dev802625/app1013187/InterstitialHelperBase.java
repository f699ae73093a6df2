/*
 * Holds an action to run around an interstitial ad and decides when to run it from the ad state
 * that subclasses report. showInterstitial stores the action and may run it at once, and onAdShown
 * or onAdFailed run it later when the state matches. Each run clears the action, so a stored
 * action runs at most once. Static fields share one audio receiver, broadcast manager and pending
 * audio item across all instances.
 */
package com.mivorio.dev802625.app1013187;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {

	boolean isActive = true;
	/**
	 * Set by showInterstitial and cleared once run; a new showInterstitial call replaces any
	 * action not yet run.
	 */
	private Runnable pendingAction;
	
	static AudioServiceReceiver audioReceiver;
	static boolean pendingPlayback = false;
	static AudioItem pendingAudioItem;
	static Context appContext;
	static LocalBroadcastManager localBroadcastManager;
	
	/**
	 * Unregisters the audio receiver from the local broadcast manager, so no further broadcast
	 * reaches it.
	 */
	static void unregisterAudioReceiver() {
		if (audioReceiver != null) {
			try {
				localBroadcastManager.unregisterReceiver(audioReceiver);
			} 
			catch (IllegalArgumentException e) {
				Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
				e.printStackTrace();
			}
			// Cleared even when unregistering throws, so a repeated call does nothing.
			audioReceiver = null;
		}
	}

	/**
	 * Stores the audio item broadcast when playback pauses while a playback is pending
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (("".equals(action)) && (intent != null)) {
					String value = intent.getStringExtra("");
					PlaybackStates.State state = PlaybackStates.State.valueOf(value);
	
					switch (state) {
	
					case Preparing:
						break;
	
					case Playing:
						break;
	
					case Paused: {
						// Only the first pause seen while a playback is pending stores the item,
						// because the flag is reset here.
						if (pendingPlayback) {
							pendingAudioItem = intent.getParcelableExtra("");
							pendingPlayback = false;
						}
						break;
					}
	
					case Stopped: {
						break;
					}
	
					default:
						break;
					}
				}
			}
		}
	}
	
	protected abstract boolean isReady();
	
	protected abstract boolean canShowOn(final Activity activity);
	
	/**
	 * Store an action to run around the interstitial and run it when the state allows.
	 * @param action - the action to run
	 * @return whether the interstitial should be shown
	 */
	public final boolean showInterstitial(final Runnable action) {
		
		pendingAction = action;
		// In the IMMEDIATE state the action runs before shouldShow is consulted.
		if (getState() == AdState.IMMEDIATE) {
			runPendingAction();
			AdBanner.refresh();
		}
		
		boolean showing = shouldShow();
		// With no ad to show, or in the AFTER_REQUEST state, the action runs now instead of
		// waiting for an ad callback; if it already ran above, only the banner refresh repeats.
		if (!(showing) || (getState() == AdState.AFTER_REQUEST)) {
			runPendingAction();
			AdBanner.refresh();
		}
		
		return showing;
	}

	protected abstract int getState();
	
	protected abstract boolean isLoaded();
	
	protected abstract boolean shouldShow();
	
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected abstract void onAdClosed();

	protected void onAdDismissed() {
		
	}

	protected final void onAdFailed() {
		if (getState() == AdState.ON_SHOWN_OR_FAILED) {
			runPendingAction();
		}
		// The banner is refreshed on every failure, whatever the state.
		AdBanner.refresh();
	}

	protected final void onAdShown() {
		if ((getState() == AdState.ON_SHOWN) || (getState() == AdState.ON_SHOWN_OR_FAILED)) {
			runPendingAction();
		}
		AdBanner.refresh();
	}
}
