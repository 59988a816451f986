/*
 * Builds an LWJGL3 window configuration with the game's title and a 540 by 960 window, then starts
 * LuckyBalloonGame in it with a StubActionResolver for the platform actions.
 */
package com.zaltefen.game.luckyballoon.desktop;

import com.zaltefen.external.StubActionResolver;
import com.zaltefen.game.luckyballoon.LuckyBalloonGame;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game on the desktop in a portrait window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Lucky Balloon");
		config.setWindowedMode(540, 960);
		new Lwjgl3Application(new LuckyBalloonGame(new StubActionResolver()), config);
	}
}
