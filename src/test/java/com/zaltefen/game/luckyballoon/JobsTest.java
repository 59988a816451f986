/*
 * End-to-end checks of what a player sees and does. Each test builds a GameHarness, may first save
 * an earlier session's statistics, launches the game, and then drives it with drags, taps, keys
 * and frames. It then checks screens, visible actors, saved state and the calls made on the mocked
 * audio, input, net, GL and action resolver. The static helpers, which RulesTest also uses, build
 * saved GameStates, runs in progress and falling objects placed near the balloon. A save must come
 * after the harness is built, because StateManager writes through the Gdx.app that the harness
 * installs with its own folder.
 */
package com.zaltefen.game.luckyballoon;

import static com.zaltefen.game.luckyballoon.GameHarness.runningState;
import static com.zaltefen.game.luckyballoon.GameHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.atMost;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.zaltefen.game.luckyballoon.models.FallingObjectType;
import com.zaltefen.game.luckyballoon.models.GameState;
import com.zaltefen.game.luckyballoon.screens.EndGameScreen;
import com.zaltefen.game.luckyballoon.screens.GameScreen;
import com.zaltefen.game.luckyballoon.screens.GameScreenState;
import com.zaltefen.game.luckyballoon.screens.HelpScreen;
import com.zaltefen.game.luckyballoon.screens.MenuScreen;
import com.zaltefen.game.luckyballoon.screens.PauseScreen;
import com.zaltefen.game.luckyballoon.screens.SplashScreen;
import com.zaltefen.game.luckyballoon.state.State;
import com.zaltefen.game.luckyballoon.view.FallingObjectState;

/**
 * One test per job of shared/jobs.md, each through LuckyBalloonGame and its screens.
 */
public class JobsTest {

	/** Saves statistics as a finished earlier session would have left them. */
	static void saveEarlierSession(GameState gameState) {
		// Writes through the current Gdx.app, so the save lands in the newest harness's folder; an
		// empty screen state is stored alongside.
		new StateManager().persist(new GameScreenState(), gameState);
	}

	/** Launches the game over a fresh preferences folder, after an earlier session of this many games. */
	static GameHarness launched(int gamesPlayed) {
		// Zero saves nothing, so the launch is a first-ever start; for example, 9 saves a
		// GameState with nine games played.
		return launched(gamesPlayed > 0 ? played(gamesPlayed) : null);
	}

	/** Launches the game over a fresh preferences folder, after an earlier session that left these statistics (null: none). */
	static GameHarness launched(GameState earlier) {
		GameHarness h = new GameHarness();
		// The harness exists before the save, so the save goes into that harness's folder.
		if (earlier != null) saveEarlierSession(earlier);
		h.launch();
		return h;
	}

	static GameState played(int games) {
		GameState gs = new GameState();
		gs.setGamesPlayed(games);
		return gs;
	}

	static FallingObjectState falling(FallingObjectType type, int x, int y) {
		FallingObjectState fo = new FallingObjectState();
		fo.setType(type);
		fo.setPosX(x);
		fo.setPosY(y);
		fo.setToLeft(1);
		return fo;
	}

	/** A run where a bird sits on the balloon: it pops at once and the run ends after the animation. */
	static GameScreenState birdOnBalloon(long score) {
		// The bird sits at (180, 380), 20 pixels from the balloon on each axis, which is close
		// enough that the balloon pops on the first frame.
		GameScreenState st = runningState(200, 400);
		st.score = score;
		st.fallingObjectStates.add(falling(FallingObjectType.BirdTrap, 180, 380));
		return st;
	}

	/** The checkbox or slider beside a settings label. */
	static Actor beside(Actor label, int offset) {
		// The control is picked by sibling index around its label: -1 for the checkbox before
		// Sound, and +1 for the control after Music or Analog.
		return label.getParent().getChildren().get(label.getParent().getChildren().indexOf(label, true) + offset);
	}

	@Test
	public void j01_launchShowsSplashThenMenuWithDefaultSettings() {
		GameHarness h = new GameHarness();
		h.game = new LuckyBalloonGame(h.actionResolver);
		h.game.create();
		// Built by hand rather than through launch so the splash can be checked midway: 0.5
		// seconds leaves it up, and 0.6 seconds more hands over to the menu.
		h.game.getScreen().render(0.5f);
		assertTrue(h.game.getScreen() instanceof SplashScreen);
		h.game.getScreen().render(0.6f);
		assertTrue(h.game.getScreen() instanceof MenuScreen);
		assertEquals(0, h.game.getGameState().getGamesPlayed());
		assertTrue(State.isSoundOn() && State.isMusicOn() && State.isVibrationOn());
		assertEquals(0.1f, State.getMusicVol(), 0.001f);
		assertNotNull(h.game.getSkin().getFont("default-font"));
	}

	@Test
	public void j01_launchRestoresSavedStatisticsAndResumesAnActiveRun() {
		GameHarness first = new GameHarness();
		GameState inactive = played(3);
		saveEarlierSession(inactive);
		// A second harness over the same folder acts as a relaunch; since the saved state is not
		// active, it opens the menu.
		GameHarness restart = new GameHarness(first.preferencesDirectory);
		restart.launch();
		assertTrue(restart.game.getScreen() instanceof MenuScreen);
		assertEquals(3, restart.game.getGameState().getGamesPlayed());

		GameState active = played(3);
		// Once the saved state is marked active, launch goes straight to the game screen.
		active.setActive(true);
		saveEarlierSession(active);
		GameHarness resumed = new GameHarness(first.preferencesDirectory);
		resumed.launch();
		assertTrue(resumed.game.getScreen() instanceof GameScreen);
	}

	@Test
	public void j02_dragToTheRightStartsARun() {
		GameHarness h = launched(0);
		Music menu = h.loaded("menu.ogg"), inGame = h.loaded("inGame.ogg");
		verify(menu).play();
		// Dragging from the centre to the right edge starts a run, which swaps the menu music for
		// the in-game music.
		h.drag(270, 480, 530, 480);
		assertTrue(h.game.getScreen() instanceof GameScreen);
		verify(menu).stop();
		verify(inGame).play();
	}

	@Test
	public void j03_settingsActAtOnceSaveKeepsThemCancelPutsThemBack() {
		GameHarness h = new GameHarness();
		saveEarlierSession(played(1));
		State.setSoundOn(false);
		// Set before launch, so the settings window opens with sound unchecked and the music
		// slider at 0.7.
		State.setMusicVol(0.7f);
		h.launch();
		// Dragging to the left edge opens settings.
		h.drag(270, 480, 10, 480);
		Actor sound = h.find("Sound");
		assertTrue(shown(sound));
		CheckBox chkSound = (CheckBox) beside(sound, -1);
		Slider sldMusic = (Slider) beside(h.find("Music"), 1);
		assertFalse(chkSound.isChecked());
		assertEquals(0.7f, sldMusic.getValue(), 0.001f);

		h.tap(chkSound);
		// setValue fires the slider's change event as a real drag would, so the new volume reaches
		// State and the music at once.
		sldMusic.setValue(0.3f);
		assertTrue(State.isSoundOn());
		assertEquals(0.3f, State.getMusicVol(), 0.001f);
		verify(h.<Music>loaded("menu.ogg"), atLeastOnce()).setVolume(0.3f);
		// Cancel restores the values from when the window opened: sound off and 0.7.
		h.tap(h.find("Cancel"));
		assertFalse(State.isSoundOn());
		assertEquals(0.7f, State.getMusicVol(), 0.001f);
		assertFalse(shown(sound));

		h.drag(270, 480, 10, 480);
		h.tap(chkSound);
		h.tap(beside(h.find("Analog"), 1));
		h.tap(h.find("Save"));
		new GameHarness(h.preferencesDirectory);
		assertTrue(State.isSoundOn());
		assertTrue(State.isAnalogOn());
	}

	@Test
	public void j04_exitAsksThenQuitsAndFreesTheManagers() {
		GameHarness h = launched(0);
		Actor yes = h.find("Yes");
		assertFalse(shown(yes));
		// Dragging to the bottom opens the exit prompt. No hides it, and Yes calls Gdx.app.exit,
		// which the spy records.
		h.drag(270, 480, 270, 950);
		assertTrue(shown(yes));
		h.tap(h.find("No"));
		assertFalse(shown(yes));
		h.drag(270, 480, 270, 950);
		h.tap(yes);
		verify(Gdx.app).exit();
		// Disposing the game must dispose the sound and music mocks it loaded.
		h.game.dispose();
		verify(h.<Sound>loaded("button.ogg")).dispose();
		verify(h.<Music>loaded("inGame.ogg")).dispose();
	}

	@Test
	public void j05_statusWindowShowsTheStatistics() {
		GameState gs = played(4);
		gs.setHighScore(120);
		gs.setSecondsPlayed(150);
		gs.setPoppedByBird(1);
		gs.setPoppedByMeteorite(2);
		gs.setPoppedByLaundry(1);
		GameHarness h = launched(gs);
		// Dragging to the top opens the status window.
		h.drag(270, 480, 270, 10);
		Actor high = h.find("High Score: 120");
		assertTrue(shown(high));
		// Minutes are seconds over 60 with two decimals, so 150 seconds shows as 2.50. The worst
		// enemy is the cause with the most pops, here meteorite with 2.
		for (String line : new String[] {"Games played: 4", "Minutes played: 2.50", "Popped by bird: 1",
				"Popped by meteorite: 2", "Popped by cyber trap: 0", "Popped by laundry: 1", "Your worst enemy is Meteorite!"})
			assertTrue(line, shown(h.find(line)));
		h.tap(h.find("Back"));
		assertFalse(shown(high));
	}

	@Test
	public void j06_aRunSpawnsMovesAndScoresNearMisses() {
		GameHarness h = launched(0);
		GameScreenState st = runningState(200, 400);
		// Zero spawn times make both a trap and a cloud due on the first frame.
		st.lastTrapTime = 0;
		st.lastCloudTime = 0;
		// a laundry just left of the balloon: a near miss, then passed
		st.fallingObjectStates.add(falling(FallingObjectType.Laundry, 30, 246));
		h.game.gotoGameScreen(st);
		// The left key is held through all ten frames, so the balloon has to end left of 200.
		when(h.input.isKeyPressed(Keys.LEFT)).thenReturn(true);
		h.frames(10);
		// Ten frames are enough for the near miss to raise the multiplier to 2 and for the passed
		// laundry to add 2 to the score.
		assertEquals(2, st.multiplier);
		assertEquals(2, st.score);
		// P switches to the pause screen, so no further frame changes the state read below.
		h.screenInput().keyDown(Keys.P);
		assertTrue(st.balloonX < 200);
		boolean cloud = false, trap = false;
		for (FallingObjectState fo : st.fallingObjectStates) {
			cloud |= fo.getType() == FallingObjectType.Cloud && fo.getPosY() < 960;
			trap |= fo.getType() != FallingObjectType.Cloud && fo.getType() != FallingObjectType.Laundry;
		}
		assertTrue("a cloud spawned and fell", cloud);
		assertTrue("a trap spawned", trap);
	}

	@Test
	public void j07_aBirdPopsTheBalloonAndTheStatisticsCount() {
		GameHarness h = launched(0);
		GameScreenState st = birdOnBalloon(40);
		h.game.gotoGameScreen(st);
		// After five frames the pop animation is still running on the game screen; twenty more
		// reach game over.
		h.frames(5);
		assertTrue("the pop animation plays first", h.game.getScreen() instanceof GameScreen);
		h.frames(20);
		assertTrue(h.game.getScreen() instanceof EndGameScreen);
		verify(h.<Sound>loaded("balloon.ogg")).play(anyFloat());
		GameState gs = h.game.getGameState();
		assertEquals(1, gs.getGamesPlayed());
		assertEquals(1, gs.getPoppedByBird());
		assertEquals(40, gs.getHighScore());
	}

	@Test
	public void j08_firstGameHelpPausesAndReturnsToTheSameRun() {
		GameHarness h = launched(0);
		GameScreenState st = runningState(200, 400);
		// Backdated 2.5 seconds into a first game, which is late enough for help (1.2 seconds is
		// too early, as RulesTest shows), so help opens on the first frame and pauses the run.
		long started = st.startGameTime -= 2500;
		h.game.gotoGameScreen(st);
		h.frames(1);
		assertTrue(h.game.getScreen() instanceof HelpScreen);
		assertTrue(st.isPaused);
		h.tap(h.find("Back"));
		assertTrue(h.game.getScreen() instanceof GameScreen);
		assertTrue(h.game.getIsHelpViewed());
		assertFalse(st.isPaused);
		// Returning from help takes out the time spent there, so the start time stays within 100
		// ms of where it was.
		assertEquals(started, st.startGameTime, 100);
	}

	@Test
	public void j09_pauseResumeResetAndQuit() {
		GameHarness h = launched(0);
		GameScreenState st = runningState(200, 400);
		st.score = 7;
		st.fallingObjectStates.add(falling(FallingObjectType.WindTrap, 0, 900));
		// Texture handles are read before and after the game screen loads, to know which handles
		// belong to that screen.
		int before = h.textures.get();
		h.game.gotoGameScreen(st);
		int loaded = h.textures.get();
		h.screenInput().keyDown(Keys.P);
		assertTrue(h.game.getScreen() instanceof PauseScreen);
		h.frames(1);
		// the run's textures, its wind dust's among them, are freed with the screen it left
		for (int texture = before + 1; texture <= loaded; texture++)
			verify(Gdx.gl).glDeleteTexture(texture);
		// Pausing asks the resolver to show the banner, and every later exit from the pause screen
		// asks for it to stop, which is why the count rises to 2 and then 3.
		verify(h.actionResolver).startBannerAdvertising();
		assertTrue(shown(h.find("Score:7")));
		Stage pauseStage = h.stage();
		// default-resume is a skin style name, which find matches against image buttons.
		h.tap(h.find("default-resume"));
		assertTrue(h.game.getScreen() instanceof GameScreen);
		assertFalse(st.isPaused);
		verify(h.actionResolver).stopBannerAdvertising();
		h.frames(1);
		assertEquals("a disposed stage is emptied", 0, pauseStage.getActors().size);

		// DEL also pauses, which puts the reset button on screen.
		h.screenInput().keyDown(Keys.DEL);
		h.tap(h.find("default-reset"));
		assertTrue(h.game.getScreen() instanceof GameScreen);
		verify(h.actionResolver, times(2)).stopBannerAdvertising();

		h.game.gotoGameScreen(st);
		// The application's own pause lifecycle call lands on the pause screen as well.
		h.game.pause(); // the app being paused
		assertTrue(h.game.getScreen() instanceof PauseScreen);
		// Backdating the start by 60 seconds makes quitting add 60 to the saved seconds played.
		st.startGameTime -= 60000; // a minute played before the pause
		h.tap(h.find("default-quit"));
		assertTrue(shown(h.find("Are you sure you want to exit?")));
		h.tap(h.find("No"));
		assertTrue(shown(h.find("default-resume")));
		h.tap(h.find("default-quit"));
		h.tap(h.find("Yes"));
		assertTrue(h.game.getScreen() instanceof MenuScreen);
		assertEquals(60, new StateManager().retrieveState().gameState.getSecondsPlayed());
		verify(h.actionResolver, times(3)).stopBannerAdvertising();
	}

	@Test
	public void j10_gameOverShowsTheScoreAndRetriesOrQuits() {
		GameHarness h = launched(0);
		h.game.gotoGameScreen(birdOnBalloon(700));
		// 25 frames cover the pop animation and the switch to game over. A score of 700 is in the
		// 601 to 1000 band, which is Ninja.
		h.frames(25);
		assertTrue(shown(h.find("Your Score is:700")));
		assertTrue(shown(h.find("Your HighScore is:700")));
		assertTrue(shown(h.find("Skill: Ninja level")));
		h.tap(h.find("default-reset"));
		assertTrue(h.game.getScreen() instanceof GameScreen);

		h.game.gotoGameScreen(birdOnBalloon(5));
		h.frames(25);
		// BACK on game over returns to the menu, and by then both finished games have been saved.
		h.screenInput().keyDown(Keys.BACK);
		assertTrue(h.game.getScreen() instanceof MenuScreen);
		assertEquals(2, new StateManager().retrieveState().gameState.getGamesPlayed());

		// Seeding the shared random makes the ad rolls repeatable; over 20 game-over screens, at
		// least one shows an interstitial, but not every one does.
		MathUtils.random.setSeed(1);
		clearInvocations(h.actionResolver);
		for (int i = 0; i < 20; i++)
			h.game.gotoEndGameScreen(birdOnBalloon(5));
		verify(h.actionResolver, atLeastOnce()).showInterstital();
		verify(h.actionResolver, atMost(19)).showInterstital();
	}

	@Test
	public void j11_shareOpensTheAddressWithScoreAndSkill() {
		GameHarness h = launched(1);
		h.game.gotoEndGameScreen(birdOnBalloon(700));
		h.tap(h.find("default-facebook"));
		ArgumentCaptor<String> uri = ArgumentCaptor.forClass(String.class);
		verify(h.net).openURI(uri.capture());
		// The shared text is form-encoded, so spaces become + and & becomes %26.
		assertTrue(uri.getValue(), uri.getValue().contains("My+score+is+700.+I+am+Ninja%26"));
	}

	@Test
	public void j12_rankSignsInFirstThenSubmitsTheHighScore() {
		GameState gs = played(1);
		gs.setHighScore(900);
		GameHarness h = launched(gs);
		h.game.gotoEndGameScreen(birdOnBalloon(5));
		// The first tap only asks to sign in. The second submits the saved high score, 900 rather
		// than this run's 5, and opens the leaderboard.
		h.tap(h.find("default-rank"));
		verify(h.actionResolver).loginGPGS();
		verify(h.actionResolver, never()).getLeaderboardGPGS();
		h.tap(h.find("default-rank"));
		verify(h.actionResolver).submitScoreGPGS(900);
		verify(h.actionResolver).getLeaderboardGPGS();
	}

	@Test
	public void j13_rateWindowComesFirstEveryTenthGame() {
		// Nine earlier games plus this one make the tenth, so the rate window shows before the
		// retry window.
		GameHarness h = launched(9);
		h.game.gotoGameScreen(birdOnBalloon(5));
		h.frames(25);
		Actor rate = h.find("Did you enjoy this game? Rate it!");
		assertTrue(shown(rate));
		assertFalse(shown(h.find("Have another try?")));
		// Later hides the window without marking the game rated; Yes marks it rated, opens the
		// store page and then shows the retry window.
		h.tap(h.find("Later"));
		assertFalse(shown(rate));
		assertFalse(h.game.getGameState().getIsRated());

		h.game.gotoEndGameScreen(birdOnBalloon(5));
		h.tap(h.find("Yes"));
		assertTrue(h.game.getGameState().getIsRated());
		verify(h.net).openURI("https://play.google.com/store/apps/details?id=com.zaltefen.game.luckyballoon");
		assertTrue(shown(h.find("Have another try?")));
	}

	@Test
	public void j14_statisticsComeBackAfterARestart() {
		GameHarness h = launched(0);
		h.game.gotoGameScreen(birdOnBalloon(33));
		h.frames(25);
		// Quitting from game over saves the statistics, and a new harness on the same folder reads
		// them back as inactive.
		h.tap(h.find("default-quit"));
		LuckyBalloonGame restarted = new GameHarness(h.preferencesDirectory).launch();
		GameState gs = restarted.getGameState();
		assertEquals(1, gs.getGamesPlayed());
		assertEquals(33, gs.getHighScore());
		assertEquals(1, gs.getPoppedByBird());
		assertFalse(gs.isActive());
	}

	@Test
	public void j15_soundMusicAndVibrationFollowTheirSettings() {
		GameHarness on = new GameHarness();
		on.launch();
		on.drag(270, 480, 530, 480);
		// With the default settings, a menu action plays the button sound at 0.3, vibrates for 200
		// ms and starts the in-game music.
		verify(on.<Sound>loaded("button.ogg")).play(0.3f);
		verify(on.input).vibrate(200);
		verify(on.<Music>loaded("inGame.ogg")).play();

		GameHarness off = new GameHarness();
		// One saved game makes this launch not a first game. The three settings are then switched
		// off before launch, and the drag must still start a run while staying silent.
		saveEarlierSession(played(1));
		State.setSoundOn(false);
		State.setMusicOn(false);
		State.setVibrationOn(false);
		off.launch();
		off.drag(270, 480, 530, 480);
		assertTrue(off.game.getScreen() instanceof GameScreen);
		verify(off.<Sound>loaded("button.ogg"), never()).play(anyFloat());
		verify(off.input, never()).vibrate(anyInt());
		verify(off.<Music>loaded("menu.ogg"), never()).play();
		verify(off.<Music>loaded("inGame.ogg"), never()).play();
	}
}
