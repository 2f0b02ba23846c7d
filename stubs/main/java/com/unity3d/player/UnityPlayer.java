/*
 * Stand-in for the Unity engine's player, which this project does not hold: a plain view that notes in the
 * log what the activity hands it, and logs each message sent to the game's scripts.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {
	private static final String TAG = "UnityPlayer";
	/** The tag under which every message to the game's scripts is logged. */
	public static final String MESSAGE_TAG = "UnitySendMessage";

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
	}

	public Bundle getSettings() {
		return settings;
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void quit() {
		Log.i(TAG, "quit");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.i(TAG, "configurationChanged " + newConfig);
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.i(TAG, "windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event) {
		Log.i(TAG, "injectEvent " + event);
		return true;
	}

	/**
	 * Only logs here; in Unity this call delivers the message to the named object's method in the
	 * game's scripts.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(MESSAGE_TAG, object + "." + method + " " + message);
	}
}
