/*
 * Pause menu drawn over a frozen snapshot of the game. show() rebuilds the falling objects and the
 * balloon from the GameScreenState, starts banner ads through the ActionResolver, and builds two
 * full-screen windows on one stage. The pause window shows the score and reset, resume and quit
 * buttons. Quit swaps it for the hidden exit-confirmation window, and No swaps back. Every handler
 * that leaves the screen stops the banner ads first, then restarts, resumes with the saved state,
 * or updates seconds played, ends the game and goes to the menu.
 */
package com.zaltefen.game.luckyballoon.screens;

import com.zaltefen.external.ActionResolver;
import com.zaltefen.game.luckyballoon.LuckyBalloonGame;
import com.zaltefen.game.luckyballoon.images.GradientSprite;
import com.zaltefen.game.luckyballoon.images.ImageProvider;
import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.zaltefen.game.luckyballoon.view.Balloon;
import com.zaltefen.game.luckyballoon.view.FallingObject;
import com.zaltefen.game.luckyballoon.view.FallingObjectFactory;
import com.zaltefen.game.luckyballoon.view.FallingObjectState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Acts as the fallback input processor behind the stage; only keyDown does anything, and every
 * other handler returns false.
 */
public class PauseScreen implements Screen, InputProcessor {
	private LuckyBalloonGame game;
	private SpriteBatch batch;
	private TextureRegion whitePixel;
	private GradientSprite gradient;
	private OrthographicCamera camera;
	private ImageProvider imageProvider;
	private FallingObjectFactory fallingObjectFactory;
	private Array<FallingObject> fallingObjects;
	/**
	 * Snapshot of the paused game, used for drawing, for the score label and for the start time;
	 * resume passes it back unchanged.
	 */
	private GameScreenState st;
	/**
	 * Used only for its width and height; the sprite's position is taken from st on each render.
	 */
	private Balloon balloon;
	private TextureRegion balloonRegion;
	private Sprite sprite;
	// stage and utilityClasses
	private Stage stage;
	private InputMultiplexer multiplexer;

	private Skin skin;

	private Window winOptions, winExit;

	/**
	 * Platform bridge for banner ads; started in show() and stopped by each handler that moves to
	 * another screen.
	 */
	private ActionResolver actionResolver;

	/**
	 * Only stores references; GL and UI objects are made in show(), so dispose() on a never-shown
	 * screen does nothing.
	 */
	public PauseScreen(LuckyBalloonGame game, GameScreenState st,
			ActionResolver actionResolver) {
		this.st = st;
		this.game = game;
		this.actionResolver = actionResolver;
	}

	@Override
	public void show() {
		imageProvider = game.getImageProvider();
		batch = new SpriteBatch();
		whitePixel = imageProvider.getWhitePixel();
		gradient = new GradientSprite(whitePixel);
		gradient.setBounds(0, 0, imageProvider.getScreenWidth(),
				imageProvider.getScreenHeight());
		gradient.setGradientColor(Color.BLUE, Color.WHITE, false);
		camera = new OrthographicCamera();
		camera.setToOrtho(false, imageProvider.getScreenWidth(),
				imageProvider.getScreenHeight());
		fallingObjectFactory = game.getFallingObjectFactory();
		fallingObjects = new Array<FallingObject>();
		for (FallingObjectState foState : st.fallingObjectStates) {
			// Each state becomes a new object owned by this screen, which disposes it in
			// dispose().
			fallingObjects.add(fallingObjectFactory.getObjectFromState(foState));
		}
		balloonRegion = imageProvider.getBalloon();
		balloon = new Balloon(imageProvider.getScreenWidth(), st.balloonX,
				st.balloonY, st.balloonOriginalY);
		sprite = new Sprite(balloonRegion);
		sprite.setSize(balloon.getWidth(), balloon.getHeight());

		stage = new Stage();
		multiplexer = new InputMultiplexer();
		// The stage comes first, so button presses reach the windows before the keyDown handler
		// here.
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);

		rebuildStage();
		// Catching back routes the device back key to keyDown instead of letting the platform act
		// on it.
		Gdx.input.setCatchBackKey(true);
		// Ads start only after the stage is built and input is routed.
		actionResolver.startBannerAdvertising();
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// Draw order is gradient, falling objects, then balloon; the stage is drawn after
		// batch.end(), so the menu overlays the frozen scene.
		gradient.draw(batch);
		for (FallingObject fallingObject : fallingObjects)
			fallingObject.draw(batch);
		sprite.setPosition(st.balloonX, st.balloonY);
		sprite.draw(batch);
		batch.end();

		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
		// batch is null if show() never ran; the stage and the objects are made with it.
		if (batch != null) {
			batch.dispose();
			stage.dispose();
			for (FallingObject fo : fallingObjects) fo.dispose();
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		// The back key goes straight down the same path as the Yes confirmation without showing
		// the exit window: stop ads, update seconds played from st.startGameTime, end the game and
		// open the menu. Unlike the buttons, it plays no sound or vibration.
		if (keycode == Keys.BACK) {
			actionResolver.stopBannerAdvertising();
			game.getGameState().setSecondsPlayed(
					game.getGameState().getSecondsPlayed()
							+ (int) (TimeUtils.millis() - (st.startGameTime + TimeUtils
									.millis())) / 1000);
			game.endGame();
			game.gotoMenuScreen();
		}
		// Every key is reported as handled, whether or not it was BACK.
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	private void rebuildStage() {
		skin = game.getSkin();
		// build all layers
		Table layerOptionsWindow = buildOptionsWindowLayer();
		Table layerExitWindow = buildExitWindowLayer();

		// assemble stage for pause screen
		stage.clear();
		// The exit window is added last so it draws above the pause window. It starts hidden, and
		// the quit and No handlers keep only one of the two visible.
		stage.addActor(layerOptionsWindow); // first layer Main window
		stage.addActor(layerExitWindow); // ontop of other components
	}

	private Table buildOptWinScore() {
		Table tbl = new Table();
		// + score label
		tbl.pad(10, 10, 0, 10);
		// The score is read once when the stage is built; it does not change while paused.
		final Label currentLabel = new Label("Score:" + st.score, skin,
				"default-font", Color.RED);
		currentLabel.setFontScale(GfxHelper.resizeHeight(2f));
		tbl.add(currentLabel).colspan(3);
		tbl.row();

		return tbl;
	}

	/**
	 * The first two rows are the grey divider lines spanning two columns. The third row holds the
	 * reset, resume and quit buttons, whose images come from the named skin styles.
	 */
	private Table buildOptWinSettings() {
		Table tbl = new Table();
		tbl.pad(10, 10, 0, 10);

		{
			// create horizontal line
			final Label lbl = new Label("", skin);
			lbl.setColor(0.75f, 0.75f, 0.75f, 1f);
			// The style is copied before the background is set, so the skin's shared label style
			// keeps no background.
			lbl.setStyle(new Label.LabelStyle(lbl.getStyle()));
			lbl.getStyle().background = skin.newDrawable("white");
			tbl.add(lbl).colspan(2).height(1f).width(220f).pad(0, 0, 0, 1);
			tbl.row();

			final Label lbl1 = new Label("", skin);
			lbl1.setColor(0.5f, 0.5f, 0.5f, 1f);
			lbl1.setStyle(new Label.LabelStyle(lbl1.getStyle()));
			lbl1.getStyle().background = skin.newDrawable("white");
			tbl.add(lbl1).colspan(2).height(1f).width(220f).pad(0, 1, 5, 0);
			tbl.row();
		}

		tbl.columnDefaults(0).padRight(10);
		tbl.columnDefaults(1).padRight(10);
		// Only the reset button has left padding, so the row starts 30 units in from the left.
		Button buttonReset = new Button(skin, "default-reset");
		tbl.add(buttonReset)
				.width(GfxHelper.resizeWidth(200.0f))
				.height(GfxHelper.resizeHeight(200.0f)).padRight(30f)
				.padLeft(30f);
		buttonReset.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				actionResolver.stopBannerAdvertising();
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
				// Passes null rather than st, so the saved snapshot is not handed back to the game
				// screen.
				game.gotoGameScreen(null);
			}
		});

		Button buttonResume = new Button(skin, "default-resume");
		tbl.add(buttonResume)
				.width(GfxHelper.resizeWidth(200.0f))
				.height(GfxHelper.resizeHeight(200.0f)).padRight(30f);
		buttonResume.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				actionResolver.stopBannerAdvertising();
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
				// Hands back the same snapshot so play continues from the paused state.
				game.gotoGameScreen(st);
			}
		});

		Button buttonQuit = new Button(skin, "default-quit");
		tbl.add(buttonQuit)
				.width(GfxHelper.resizeWidth(200.0f))
				.height(GfxHelper.resizeHeight(200.0f)).padRight(30f);
		buttonQuit.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// No navigation here: it only swaps which full-screen window is visible, so the
				// player must confirm with Yes.
				winExit.setVisible(true);
				winOptions.setVisible(false);
			}
		});

		return tbl;
	}

	private Table buildOptionsWindowLayer() {
		winOptions = new Window("Pause", skin);
		winOptions.setTransform(true);
		winOptions.setPosition(0, 0);
		winOptions.setSize(imageProvider.getScreenWidth(),
				imageProvider.getScreenHeight());
		// The score row gets a fixed height of 200, unscaled, while the button sizes go through
		// GfxHelper.
		winOptions.add(buildOptWinScore()).height(200).row();
		winOptions.add(buildOptWinSettings()).row();
		// Alpha 0.8 lets the frozen game show through; the exit window uses a slightly more opaque
		// 0.87.
		winOptions.setColor(1, 1, 1, 0.8f);
		winOptions.setVisible(true);
		return winOptions;
	}

	private Table buildExitWindowLayer() {
		winExit = new Window("Exit", skin);
		winExit.setTransform(true);
		winExit.setPosition(0, 0);
		winExit.setSize(imageProvider.getScreenWidth(),
				imageProvider.getScreenHeight());
		winExit.add(buildOptExit()).row();
		winExit.setColor(1, 1, 1, 0.87f);
		// Hidden until the quit button makes it visible.
		winExit.setVisible(false);
		return winExit;
	}

	private Table buildOptExit() {
		Table tbl = new Table();
		// + confirmation label
		tbl.pad(10, 10, 0, 10);
		tbl.row();
		final Label currentLabel = new Label("Are you sure you want to exit?",
				skin, "default-font", Color.ORANGE);
		currentLabel.setFontScale(GfxHelper.resizeHeight(1.5f));
		tbl.add(currentLabel).colspan(3);
		tbl.row().height(GfxHelper.resizeHeight(100));
		final TextButton btnWinOptYes = new TextButton("Yes", skin);
		btnWinOptYes.getLabel().setFontScale(GfxHelper.resizeWidth(1.3f));
		// Yes is padded on the left and No on the right, which pushes the two buttons toward the
		// centre.
		tbl.add(btnWinOptYes).expandX().center().padLeft(GfxHelper.resizeWidth(100));

		btnWinOptYes.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				actionResolver.stopBannerAdvertising();
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
				// Seconds played are updated before endGame() and the move to the menu.
				game.getGameState().setSecondsPlayed(
						game.getGameState().getSecondsPlayed()
								+ (int) (TimeUtils.millis() - (st.startGameTime + TimeUtils
										.millis())) / 1000);
				game.endGame();
				game.gotoMenuScreen();
			}
		});

		final TextButton btnWinOptNo = new TextButton("No", skin);
		btnWinOptNo.getLabel().setFontScale(GfxHelper.resizeWidth(1.3f));
		tbl.add(btnWinOptNo).expandX().center().padRight(GfxHelper.resizeWidth(100)).row();

		btnWinOptNo.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Restores the pause window, the reverse of the quit handler, and then plays the
				// button feedback.
				winExit.setVisible(false);
				winOptions.setVisible(true);
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
			}
		});
		return tbl;
	}
}
