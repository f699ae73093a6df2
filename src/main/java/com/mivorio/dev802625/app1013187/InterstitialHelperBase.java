package com.mivorio.dev802625.app1013187;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public abstract class InterstitialHelperBase {

	boolean isActive = true;
	private Runnable pendingAction;
	
	static AudioServiceReceiver audioReceiver;
	static boolean pendingPlayback = false;
	static AudioItem pendingAudioItem;
	static Context appContext;
	static android.support.v4.content.c localBroadcastManager;
	
	/**
	 * Removes the audio receiver directly from the local broadcast manager's maps: the receiver
	 * entry and each action's record list. Records are marked dead so broadcasts already queued
	 * skip them, and emptied action lists are removed.
	 */
	static void unregisterAudioReceiver() {
		if (audioReceiver != null) {
			try {
				// Remove the receiver and its records from the local broadcast registries
				android.support.v4.content.c manager = localBroadcastManager;
				AudioServiceReceiver receiver = audioReceiver;
				synchronized (manager.a) {
					ArrayList<android.support.v4.content.c.a> records = manager.a.remove(receiver);
					if (records != null) {
						// Lists are walked backwards so removing by index does not skip entries.
						for (int i = records.size() - 1; i >= 0; i--) {
							android.support.v4.content.c.a record = records.get(i);
							record.c = true;
							for (int j = 0; j < record.a.countActions(); j++) {
								String action = record.a.getAction(j);
								ArrayList<android.support.v4.content.c.a> actionRecords = manager.b.get(action);
								if (actionRecords != null) {
									for (int k = actionRecords.size() - 1; k >= 0; k--) {
										android.support.v4.content.c.a actionRecord = actionRecords.get(k);
										if (actionRecord.b == receiver) {
											actionRecord.c = true;
											actionRecords.remove(k);
										}
									}
									if (actionRecords.size() <= 0) {
										manager.b.remove(action);
									}
								}
							}
						}
					}
				}
			} 
			catch (IllegalArgumentException e) {
				Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage());
				e.printStackTrace();
			}
			// Cleared even when removal threw, so a second call does nothing.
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
				// Only an intent whose action equals "" is handled, and the state extra must name
				// a PlaybackStates constant or valueOf throws.
				if (("".equals(action)) && (intent != null)) {
					String value = intent.getStringExtra("");
					PlaybackStates.State state = PlaybackStates.State.valueOf(value);
	
					switch (state) {
	
					case Preparing:
						break;
	
					case Playing:
						break;
	
					case Paused: {
						// Captures the paused item once, only when a playback was waiting for it.
						if (pendingPlayback) {
							pendingAudioItem = (AudioItem) intent.getParcelableExtra("");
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
		
		// A newer call replaces any action that has not run yet; each action runs at most once
		// because runPendingAction clears it.
		pendingAction = action;
		if (getState() == AdState.IMMEDIATE) {
			runPendingAction();
			AdBanner.refresh();
		}
		
		boolean showing = shouldShow();
		// If no interstitial will show, or the state runs after the request, the action runs now;
		// the immediate case above has already cleared it, so it cannot run twice.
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
		// Only the shown-or-failed state runs the action on failure; other states leave it
		// pending.
		if (getState() == AdState.ON_SHOWN_OR_FAILED) {
			runPendingAction();
		}
		AdBanner.refresh();
	}

	protected final void onAdShown() {
		if ((getState() == AdState.ON_SHOWN) || (getState() == AdState.ON_SHOWN_OR_FAILED)) {
			runPendingAction();
		}
		AdBanner.refresh();
	}
}
