/*
 * Checks the game's rules one at a time through the same harness. A run state is built with
 * runningState or specialWave, falling objects are placed around the balloon, and the game screen
 * is entered and run for a set number of frames. Scores, multipliers, counters, clocks and saved
 * statistics are then read back. Skill names, JSON round trips and the FallingObjectType value
 * mapping are checked directly, without driving a run.
 */
package com.zaltefen.game.luckyballoon;

import static com.zaltefen.game.luckyballoon.GameHarness.runningState;
import static com.zaltefen.game.luckyballoon.GameHarness.shown;
import static com.zaltefen.game.luckyballoon.JobsTest.falling;
import static com.zaltefen.game.luckyballoon.JobsTest.launched;
import static com.zaltefen.game.luckyballoon.JobsTest.played;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.TimeUtils;
import com.zaltefen.game.luckyballoon.models.FallingObjectType;
import com.zaltefen.game.luckyballoon.models.GameState;
import com.zaltefen.game.luckyballoon.screens.EndGameScreen;
import com.zaltefen.game.luckyballoon.screens.GameScreen;
import com.zaltefen.game.luckyballoon.screens.GameScreenState;
import com.zaltefen.game.luckyballoon.screens.PauseScreen;
import com.zaltefen.game.luckyballoon.view.FallingObjectState;

/**
 * The rules that the jobs rest on.
 */
public class RulesTest {

	/** Runs one frame of a run with these objects around the balloon at (100, 500). */
	static GameScreenState oneFrame(GameHarness h, GameScreenState st, FallingObjectState... objects) {
		// Objects go in before the screen takes the state. The same object is returned and keeps
		// changing while its screen runs.
		for (FallingObjectState fo : objects) st.fallingObjectStates.add(fo);
		h.game.gotoGameScreen(st);
		h.frames(1);
		return st;
	}

	/** A run in the middle of this special wave, due for its next trap. */
	static GameScreenState specialWave(int trapSpecial) {
		GameScreenState st = runningState(100, 500);
		// A zero last trap time makes a trap due on the first frame, and trapSpecial picks which
		// wave it belongs to.
		st.lastTrapTime = 0;
		st.isSpecialTrapActive = true;
		st.trapSpecial = trapSpecial;
		return st;
	}

	static int count(Array<FallingObjectState> states, FallingObjectType type, boolean special) {
		int n = 0;
		for (FallingObjectState fo : states)
			if (fo.getType() == type && fo.getIsSpecialTrap() == special) n++;
		return n;
	}

	@Test
	public void menuZonesTakeTurnsInTheirOrder() {
		GameHarness h = launched(1);
		h.drag(270, 480, 530, 950); // play and exit at once: play wins
		assertTrue(h.game.getScreen() instanceof GameScreen);

		h = launched(1);
		h.drag(270, 480, 10, 950); // settings and exit at once: settings wins
		assertTrue(shown(h.find("Save")));
		assertFalse(shown(h.find("Are you sure you want to exit?")));
		h.tap(h.find("Cancel"));
		h.drag(270, 480, 10, 10); // settings and status at once: settings wins
		assertTrue(shown(h.find("Save")));
		assertFalse(shown(h.find("Back")));
		h.tap(h.find("Cancel"));
		h.drag(270, 480, 300, 500); // the middle opens nothing
		assertFalse(shown(h.find("Save")) || shown(h.find("Back")) || shown(h.find("Yes")));
	}

	@Test
	public void passedTrapsScoreTimesTheMultiplier() {
		GameHarness h = launched(1);
		GameScreenState st = runningState(100, 500);
		st.multiplier = 7;
		oneFrame(h, st, falling(FallingObjectType.Laundry, 400, 100));
		// Integer division: 7 / 3 = 2, and the pass adds that 2 to the score.
		assertEquals("a plain pass divides the multiplier by 3", 2, st.multiplier);
		assertEquals(2, st.score);

		st = runningState(100, 500);
		st.multiplier = 2;
		oneFrame(h, st, falling(FallingObjectType.Laundry, 400, 100));
		// 2 / 3 = 0, which is raised to 1.
		assertEquals("the multiplier never falls below 1", 1, st.multiplier);

		st = runningState(100, 500);
		st.multiplier = 7;
		FallingObjectState special = falling(FallingObjectType.Laundry, 400, 100);
		special.setIsSpecialTrap(true);
		oneFrame(h, st, special);
		assertEquals("a special-wave piece leaves the multiplier", 7, st.multiplier);
		assertEquals(7, st.score);

		st = runningState(100, 500);
		oneFrame(h, st, falling(FallingObjectType.WireLaundry, 0, 100), falling(FallingObjectType.Cloud, 400, 100));
		assertEquals("wires and clouds score nothing", 0, st.score);
	}

	@Test
	public void specialWavesEndAfterTheirCount() {
		GameHarness h = launched(1);
		int[][] waves = {{0, 10}, {1, 5}, {3, 10}, {4, 5}}; // bird, wind, random meteorites, laundry
		for (int[] wave : waves) {
			GameScreenState st = specialWave(wave[0]);
			// The counter starts two short of the wave's length. The first frame raises it to
			// length - 1 and the wave goes on; the second, with a trap due again, ends the wave
			// and resets the counter to 0 and trapSpecial to -1. For example, for the bird wave:
			// 8, then 9, then the end.
			st.counter = wave[1] - 2;
			oneFrame(h, st);
			assertTrue("wave " + wave[0] + " goes on", st.isSpecialTrapActive);
			assertEquals(wave[1] - 1, st.counter);
			st.lastTrapTime = 0;
			oneFrame(h, st);
			assertFalse("wave " + wave[0] + " ends", st.isSpecialTrapActive);
			assertEquals(0, st.counter);
			assertEquals(-1, st.trapSpecial);
		}

		GameScreenState st = specialWave(2);
		oneFrame(h, st);
		assertFalse("the meteorite wall ends at once", st.isSpecialTrapActive);
		// Pausing freezes the objects before they are counted.
		h.screenInput().keyDown(Keys.P);
		assertEquals("five places, one left open", 4, count(st.fallingObjectStates, FallingObjectType.MeteoriteTrap, true));

		st = specialWave(4);
		oneFrame(h, st);
		h.screenInput().keyDown(Keys.P);
		assertEquals(1, count(st.fallingObjectStates, FallingObjectType.WireLaundry, false));
		assertEquals("three places, one left open", 2, count(st.fallingObjectStates, FallingObjectType.Laundry, true));
	}

	@Test
	public void pauseAndResumeLeaveThePauseOutOfTheClocks() throws InterruptedException {
		GameHarness h = launched(1);
		GameScreenState st = runningState(100, 500);
		st.startGameTime -= 10000;
		st.lastTrapTime -= 1000;
		oneFrame(h, st);
		h.screenInput().keyDown(Keys.P);
		// While paused, the clocks are held as offsets from the pause moment, so ten seconds ago
		// reads -10000.
		assertEquals(-10000, st.startGameTime, 100);
		assertEquals(-1000, st.lastTrapTime, 100);
		// Resume adds the current time back, so the 300 ms spent paused leaves the elapsed times
		// at 10 s and 1 s rather than 10.3 s and 1.3 s.
		Thread.sleep(300);
		h.tap(h.find("default-resume"));
		assertEquals(10000, TimeUtils.millis() - st.startGameTime, 100);
		assertEquals(1000, TimeUtils.millis() - st.lastTrapTime, 100);
	}

	@Test
	public void pauseAnswersItsButtonAndKeysOnly() {
		GameHarness h = launched(1);
		oneFrame(h, runningState(100, 500));
		// A touch away from the pause button and the space key both leave the run going.
		h.screenInput().touchDown(300, 500, 0, 0);
		h.screenInput().keyDown(Keys.SPACE);
		assertTrue(h.game.getScreen() instanceof GameScreen);
		h.screenInput().touchDown(10, 10, 0, 0); // the pause button hangs in the top-left corner
		assertTrue(h.game.getScreen() instanceof PauseScreen);
		oneFrame(h, runningState(100, 500));
		// On a fresh run, BACK also pauses.
		h.screenInput().keyDown(Keys.BACK);
		assertTrue(h.game.getScreen() instanceof PauseScreen);
	}

	@Test
	public void difficultyAndSkyFollowThePlayTime() {
		GameHarness h = launched(1);
		// A run zero seconds old, used as the baseline for the trap period.
		GameScreenState fresh = oneFrame(h, runningState(100, 500));
		GameScreenState st = runningState(100, 500);
		st.startGameTime -= 20000;
		oneFrame(h, st);
		assertEquals("the special-trap chance is half the seconds", 10, st.spawnSpecialTrapChance, 0);
		assertTrue("traps come faster with time", st.trapPeriod < fresh.trapPeriod);

		GameScreenState late = runningState(100, 500), later = runningState(100, 500);
		late.startGameTime -= 600000;
		later.startGameTime -= 900000;
		// Both runs start with a chance of 34. At 900 seconds, half would be 450, yet the chance
		// stays 34, and both runs end with the same capped period.
		late.spawnSpecialTrapChance = later.spawnSpecialTrapChance = 34;
		oneFrame(h, late);
		oneFrame(h, later);
		assertEquals("the speed has a cap", late.trapPeriod, later.trapPeriod);
		assertEquals("the chance freezes above 33", 34, later.spawnSpecialTrapChance, 0);
	}

	@Test
	public void firstGameHelpWaitsItsTimeAndComesOnce() {
		GameHarness h = launched(0);
		GameScreenState st = runningState(100, 500);
		st.startGameTime -= 1200;
		// 1.2 seconds into a first game is too early for help.
		oneFrame(h, st);
		assertTrue(h.game.getScreen() instanceof GameScreen);
		// Once help is marked viewed, it stays away even at 2.5 seconds.
		h.game.setIsHelpViewed(true);
		st = runningState(100, 500);
		st.startGameTime -= 2500;
		oneFrame(h, st);
		assertTrue(h.game.getScreen() instanceof GameScreen);

		h = launched(1);
		st = runningState(100, 500);
		st.startGameTime -= 2500;
		oneFrame(h, st);
		assertTrue("no help after the first game", h.game.getScreen() instanceof GameScreen);
	}

	@Test
	public void eachTrapCountsItsOwnPop() {
		GameHarness h = launched(1);
		// The meteorite sits 30 pixels left of and below the balloon at (100, 500), which pops it;
		// 25 frames finish the animation and record the cause.
		oneFrame(h, runningState(100, 500), falling(FallingObjectType.MeteoriteTrap, 70, 470));
		h.frames(25);
		assertEquals(1, h.game.getGameState().getPoppedByMeteorite());

		oneFrame(h, runningState(250, 500), falling(FallingObjectType.WindTrap, 0, 500));
		h.frames(25);
		assertTrue("wind away from the edge only pushes", h.game.getScreen() instanceof GameScreen);
		// The same wind, started at x 90 near the left edge, ends the run and counts as a wind
		// pop.
		oneFrame(h, runningState(90, 500), falling(FallingObjectType.WindTrap, 0, 500));
		h.frames(25);
		assertEquals(1, h.game.getGameState().getPoppedByWind());

		// The balloon starts low, with laundry above it, and up to 300 frames pass before the run
		// ends. Games played reaches 4: the one saved game plus the three runs ended here.
		oneFrame(h, runningState(200, 20), falling(FallingObjectType.Laundry, 150, 60));
		h.frames(300);
		assertTrue(h.game.getScreen() instanceof EndGameScreen);
		assertEquals(1, h.game.getGameState().getPoppedByLaundry());
		assertEquals(4, h.game.getGameState().getGamesPlayed());
	}

	@Test
	public void skillNamesAtTheirThresholds() {
		// Only getSkillName is called, so the screen is built with no game, batch or skin.
		EndGameScreen screen = new EndGameScreen(null, null, null);
		// Each band's upper bound and the next score are paired, so bounds are inclusive: 50 is
		// Blind and 51 is Apprentice. Negative scores are Blind, scores above 10000 are Lonely,
		// and names use + for spaces as in the share text.
		long[] scores = {-5, 50, 51, 300, 301, 600, 601, 1000, 1001, 2000, 2001, 3000, 3001, 4000, 4001, 5000, 5001, 10000, 10001};
		String[] names = {"Blind", "Blind", "Apprentice", "Apprentice", "YOLO!", "YOLO!", "Ninja", "Ninja", "Sky+Traveller",
				"Sky+Traveller", "Master", "Master", "Balloon+Tamer", "Balloon+Tamer", "Obsessed", "Obsessed", "At+least+God",
				"At+least+God", "Lonely"};
		for (int i = 0; i < scores.length; i++)
			assertEquals("score " + scores[i], names[i], screen.getSkillName(scores[i]));
	}

	@Test
	public void ratePromptComesEveryTenthGameUntilRated() {
		int[] gamesPlayed = {10, 20, 11};
		boolean[] prompted = {true, true, false};
		for (int i = 0; i < gamesPlayed.length; i++) {
			// 10 and 20 games prompt and 11 does not; while the prompt shows, no interstitial ad
			// appears.
			GameHarness h = launched(gamesPlayed[i]);
			h.game.gotoEndGameScreen(runningState(100, 500));
			assertEquals("after " + gamesPlayed[i] + " games", prompted[i], shown(h.find("Later")));
			if (prompted[i]) verify(h.actionResolver, never()).showInterstital();
		}
		GameState rated = played(10);
		// Once rated, even a tenth game shows no prompt.
		rated.setIsRated(true);
		GameHarness h = launched(rated);
		h.game.gotoEndGameScreen(runningState(100, 500));
		assertFalse(shown(h.find("Later")));
	}

	@Test
	public void statesSurviveTheirJsonRoundTrips() {
		// Built only to set the Gdx statics before Json runs.
		new GameHarness();
		Json json = new Json();
		GameState gs = new GameState();
		gs.setActive(true);
		gs.setTotalScore(5);
		// A high score above the int range checks that the long survives the round trip.
		gs.setHighScore(12345678901L);
		gs.setGamesPlayed(3);
		gs.setSecondsPlayed(77);
		gs.setPoppedByBird(1);
		gs.setPoppedByMeteorite(2);
		gs.setPoppedByLaundry(3);
		gs.setPoppedByWind(4);
		gs.setIsRated(true);
		GameState back = json.fromJson(GameState.class, json.toJson(gs));
		// Comparing the re-serialised text checks every field at once, including the enum and
		// index inside the list of falling objects.
		assertEquals(json.toJson(gs), json.toJson(back));
		assertEquals(12345678901L, back.getHighScore());

		GameScreenState st = runningState(12, 34);
		st.score = 99;
		st.spawnSpecialTrapChance = 7.5f;
		st.isPaused = true;
		FallingObjectState bird = falling(FallingObjectType.BirdTrap, 5, 6);
		bird.setIsMultiplied(true);
		st.fallingObjectStates.add(bird);
		FallingObjectState cloud = falling(FallingObjectType.Cloud, 7, 8);
		cloud.setIndex(2);
		st.fallingObjectStates.add(cloud);
		GameScreenState stBack = json.fromJson(GameScreenState.class, json.toJson(st));
		assertEquals(json.toJson(st), json.toJson(stBack));
		assertEquals(FallingObjectType.Cloud, stBack.fallingObjectStates.get(1).getType());
		assertEquals(2, stBack.fallingObjectStates.get(1).getIndex());
	}

	@Test
	public void fallingObjectTypeFromValueInvertsGetValue() {
		for (FallingObjectType type : FallingObjectType.values())
			assertEquals(type, FallingObjectType.fromValue(type.getValue()));
		try {
			// A value with no matching type throws ArrayIndexOutOfBoundsException rather than
			// returning null.
			FallingObjectType.fromValue(6);
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}
}
