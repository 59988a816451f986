/*
 * Builds a headless libGDX environment for LuckyBalloonGame. The constructor puts a spied
 * HeadlessApplication and mocked GL, graphics, input, audio and net into the static Gdx fields, so
 * a harness must exist before the game or StateManager touches them, and each new harness replaces
 * the previous one's. launch creates the game and moves it past the splash screen. frames, tap and
 * drag then drive it and send events to whichever input processor the game last set. Loaded sounds
 * and music are mocks recorded by file name, so tests fetch them through loaded and verify the
 * calls made on them.
 */
package com.zaltefen.game.luckyballoon;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.zaltefen.external.StubActionResolver;
import com.zaltefen.game.luckyballoon.screens.GameScreenState;

/**
 * Runs the game on libGDX's headless backend. GL and the screen belong to the host, so they are
 * stood in for: every shader compiles and every other GL call does nothing, and the screen is a
 * fixed 540 x 960 with a fixed frame time. Input, audio and the browser are mocks that the tests
 * can inspect. Each harness keeps its preferences in a folder of its own.
 */
public class GameHarness {
	/**
	 * Together with the nano time, this counter keeps default folder names distinct between
	 * harnesses in one JVM.
	 */
	private static final AtomicInteger runs = new AtomicInteger();

	public final String preferencesDirectory;
	/**
	 * A spy over the stub, so tests can verify which platform actions the game asked for while the
	 * stub's own code still runs.
	 */
	public final StubActionResolver actionResolver = spy(new StubActionResolver());
	public final Input input = mock(Input.class);
	public final Audio audio = mock(Audio.class);
	public final Net net = mock(Net.class);
	/** The last texture handle that GL gave out; each new texture gets the next one. */
	public final AtomicInteger textures = new AtomicInteger();
	/** Every sound and music the game loaded, by file name. */
	public final Map<String, Object> loaded = new HashMap<String, Object>();
	/**
	 * Set by launch, or directly by a test that calls create itself.
	 */
	public LuckyBalloonGame game;
	/**
	 * Holds the last processor passed to setInputProcessor; the mocked Input returns it, and
	 * screenInput, stage and the touch helpers read it.
	 */
	private InputProcessor processor;

	public GameHarness() {
		// The trailing slash makes the name a folder, for example prefs-123456-1/.
		this("prefs-" + System.nanoTime() + "-" + runs.incrementAndGet() + "/");
	}

	/** A harness over the same preferences folder, as a restart of the game would see it. */
	public GameHarness(String preferencesDirectory) {
		this.preferencesDirectory = preferencesDirectory;
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1; // the tests drive the frames themselves
		config.preferencesDirectory = preferencesDirectory;
		// The application is spied so tests can verify calls such as exit; its empty listener
		// leaves creating the game to launch.
		Gdx.app = spy(new HeadlessApplication(new ApplicationAdapter() {}, config));

		GL20 gl = mock(GL20.class);
		// Non-zero handles make shader and program creation look successful to code that checks
		// them.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		// Texture handles count 1, 2, 3 and so on, so tests can compare the counter before and
		// after a screen loads to know which handles that screen owns.
		when(gl.glGenTexture()).thenAnswer(inv -> textures.incrementAndGet());
		// Status queries answer success, so shaders compile and programs link; other queries leave
		// the buffer untouched.
		doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(inv -> status(inv.getArgument(1), inv.getArgument(2))).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(540);
		when(graphics.getHeight()).thenReturn(960);
		when(graphics.getBackBufferWidth()).thenReturn(540);
		when(graphics.getBackBufferHeight()).thenReturn(960);
		when(graphics.getDeltaTime()).thenReturn(1 / 60f);
		when(graphics.getGL20()).thenReturn(gl);
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = graphics;

		doAnswer(inv -> processor = inv.getArgument(0)).when(input).setInputProcessor(any());
		when(input.getInputProcessor()).thenAnswer(inv -> processor);
		Gdx.input = input;
		// Each load returns a fresh mock recorded by name, but fails as a real load would when the
		// asset file does not exist.
		when(audio.newSound(any())).thenAnswer(inv -> load(inv.getArgument(0), Sound.class));
		when(audio.newMusic(any())).thenAnswer(inv -> load(inv.getArgument(0), Music.class));
		Gdx.audio = audio;
		Gdx.net = net;
	}

	private static Object status(int pname, IntBuffer params) {
		// Writes 1 at index 0 only for compile and link status. For example, GL_COMPILE_STATUS
		// yields 1, while any other pname leaves params as it was.
		if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) params.put(0, 1);
		return null;
	}

	private <T> T load(FileHandle file, Class<T> type) {
		if (!file.exists()) throw new GdxRuntimeException("File not found: " + file);
		T t = mock(type);
		// Keyed by the bare file name, such as menu.ogg, which is how the tests look sounds up;
		// loading the same name again replaces the earlier mock.
		loaded.put(file.name(), t);
		return t;
	}

	@SuppressWarnings("unchecked")
	public <T> T loaded(String name) {
		// The cast is unchecked, so a wrong type fails only where the result is used, and an
		// unknown name gives null.
		return (T) loaded.get(name);
	}

	/** Starts the game as the desktop launcher does and lets the splash screen hand over. */
	public LuckyBalloonGame launch() {
		game = new LuckyBalloonGame(actionResolver);
		game.create();
		// A single render with a 1.1 second delta is enough to leave the splash; j01 shows 0.5
		// seconds is not, and a further 0.6 seconds is.
		game.getScreen().render(1.1f);
		return game;
	}

	/** A run in progress, as pause() hands it on, with nothing falling yet. */
	public static GameScreenState runningState(int balloonX, int balloonY) {
		// All timestamps are now, so no time has passed for scoring, spawning, help or difficulty.
		// trapSpecial -1 matches the value a finished special wave leaves behind.
		GameScreenState st = new GameScreenState();
		long now = com.badlogic.gdx.utils.TimeUtils.millis();
		st.isStarted = true;
		st.startGameTime = now;
		st.lastTrapTime = now;
		st.lastCloudTime = now;
		st.balloonX = balloonX;
		st.balloonY = balloonY;
		st.balloonOriginalY = balloonY;
		st.multiplier = 1;
		st.trapSpecial = -1;
		st.trapPeriod = 3000;
		return st;
	}

	/** Runs frames as the application's loop does, each followed by the runnables posted during it. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			// The harness has no loop of its own, so without executeRunnables anything posted to
			// Gdx.app during a frame would never run.
			game.render();
			((HeadlessApplication) Gdx.app).executeRunnables();
		}
	}

	public InputProcessor screenInput() {
		InputProcessor p = processor;
		// When input goes through a multiplexer, the stage is first and the screen's own processor
		// second; this returns the second, or the processor itself when there is no multiplexer.
		return p instanceof InputMultiplexer ? ((InputMultiplexer) p).getProcessors().get(1) : p;
	}

	public Stage stage() {
		// Expects that same multiplexer layout and throws ClassCastException when the current
		// processor is not a multiplexer.
		return (Stage) ((InputMultiplexer) processor).getProcessors().get(0);
	}

	/** The first actor on the stage that is a text button or label with this text, or a button in this skin style. */
	public <T extends Actor> T find(String textOrStyle) {
		// The search goes depth-first in child order, so when two actors match, the one added
		// earliest wins.
		Actor found = find(stage().getRoot(), textOrStyle);
		if (found == null) throw new AssertionError("not on the stage: " + textOrStyle);
		@SuppressWarnings("unchecked") T t = (T) found;
		return t;
	}

	private Actor find(Group group, String key) {
		for (Actor a : group.getChildren()) {
			if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(key)) return a;
			if (a instanceof Label && ((Label) a).getText().toString().equals(key)) return a;
			// A style name matches only by identity with the skin's ButtonStyle of that name. has
			// is checked first because Skin.get throws when the name is absent, and text matches
			// come first because a TextButton is also a Button.
			if (a instanceof Button && game.getSkin().has(key, Button.ButtonStyle.class)
					&& ((Button) a).getStyle() == game.getSkin().get(key, Button.ButtonStyle.class)) return a;
			if (a instanceof Group) {
				Actor inner = find((Group) a, key);
				if (inner != null) return inner;
			}
		}
		return null;
	}

	/** True when the actor and every parent are visible. */
	public static boolean shown(Actor actor) {
		for (Actor a = actor; a != null; a = a.getParent())
			if (!a.isVisible()) return false;
		return true;
	}

	/** Taps the middle of an actor through the screen's input processor. */
	public void tap(Actor actor) {
		// Rendering first lays out the stage, so the actor's size and position are current; as a
		// result every tap also runs one frame.
		game.render(); // lays the stage out
		// The actor's centre goes from local to stage to screen coordinates, which count y
		// downward, as touchDown expects.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		stage().stageToScreenCoordinates(p);
		processor.touchDown((int) p.x, (int) p.y, 0, 0);
		processor.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** Drags from one screen point to another in small steps, as a finger would. */
	public void drag(int fromX, int fromY, int toX, int toY) {
		processor.touchDown(fromX, fromY, 0, 0);
		for (int i = 1; i <= 40; i++)
			processor.touchDragged(fromX + (toX - fromX) * i / 40, fromY + (toY - fromY) * i / 40, 0);
		// A frame runs while the finger is still down, so per-frame handling sees the drag before
		// the release arrives.
		game.render();
		processor.touchUp(toX, toY, 0, 0);
	}
}
