/*
 * Stores a GameState and a GameScreenState as two JSON strings under fixed keys of one libGDX
 * Preferences store, and reads them back as a StateBundle. persist writes both keys and flushes,
 * so a later retrieveState sees the same pair, even in a new process.
 */
package com.zaltefen.game.luckyballoon;

import com.zaltefen.game.luckyballoon.models.GameState;
import com.zaltefen.game.luckyballoon.screens.GameScreenState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;

/**
 * Saves the game state and the game screen state as JSON in their own Preferences file, so they
 * outlive the process.
 */
public class StateManager {

	/**
	 * persist and retrieveState must open the same store name, so renaming it would leave earlier
	 * saves unread.
	 */
	private static final String preferencesName = "luckyballoon-game-state";

	private Json json = new Json();

	/**
	 * What retrieveState() gives back: both states as they were last persisted.
	 */
	public static class StateBundle {
		public GameState gameState;
		public GameScreenState gameScreenState;
	}

	public void persist(GameScreenState gameScreenState, GameState gameState) {
		Preferences p = Gdx.app.getPreferences(preferencesName);
		p.putString("gameState", json.toJson(gameState));
		p.putString("gameScreenState", json.toJson(gameScreenState));
		// Without the flush the puts may stay in memory only and be lost when the process ends.
		p.flush();
	}

	/**
	 * Gives null when nothing was saved yet.
	 */
	public StateBundle retrieveState() {
		Preferences p = Gdx.app.getPreferences(preferencesName);
		// Whether anything was saved is judged by the gameState key alone; persist always writes
		// both keys in one call.
		if (!p.contains("gameState"))
			return null;
		StateBundle bundle = new StateBundle();
		bundle.gameState = json.fromJson(GameState.class, p.getString("gameState"));
		bundle.gameScreenState = json.fromJson(GameScreenState.class, p.getString("gameScreenState"));
		return bundle;
	}
}
