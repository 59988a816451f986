/*
 * Shows a help overlay on top of a frozen snapshot of a running game. show() rebuilds the falling
 * objects and the balloon from the GameScreenState it was given, and render() redraws them under a
 * translucent scene2d window holding the instructions. Input goes through a multiplexer, so the
 * stage's Back button sees events first and keyDown here handles the device back key. Both paths
 * mark help as viewed and hand the same state back to gotoGameScreen. show() must run before
 * render(), since every drawing resource is created there.
 */
package com.zaltefen.game.luckyballoon.screens;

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
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

/**
 * Implements InputProcessor itself so it can sit in the multiplexer behind the stage; every
 * handler except keyDown returns false and lets events pass on.
 */
public class HelpScreen implements Screen, InputProcessor {
	private LuckyBalloonGame game;
	private SpriteBatch batch;
	private TextureRegion whitePixel;
	private GradientSprite gradient;
	private OrthographicCamera camera;
	private ImageProvider imageProvider;
	private FallingObjectFactory fallingObjectFactory;
	private Array<FallingObject> fallingObjects;
	/**
	 * Snapshot of the interrupted game; it is only read here, for drawing and for the balloon
	 * position, and is passed back unchanged when leaving.
	 */
	private GameScreenState st;
	/**
	 * Built only to get the balloon's width and height for the sprite; the drawn position comes
	 * from st each frame.
	 */
	private Balloon balloon;
	private TextureRegion balloonRegion;
	private Sprite sprite;
	// stage and utilityClasses
	private Stage stage;
	private InputMultiplexer multiplexer;

	private Skin skin;

	private Window winOptions;

	/**
	 * Only stores references; nothing is allocated until show(), which is why dispose() checks
	 * batch for null.
	 */
	public HelpScreen(LuckyBalloonGame game,GameScreenState st) {
		this.st = st;
		this.game = game;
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
		// Each saved state becomes a new object via the factory, so this screen has its own
		// instances and disposes them itself.
		for (FallingObjectState foState : st.fallingObjectStates) {
			fallingObjects.add(fallingObjectFactory.getObjectFromState(foState));
		}
		balloonRegion = imageProvider.getBalloon();
		balloon = new Balloon(imageProvider.getScreenWidth(), st.balloonX,
				st.balloonY, st.balloonOriginalY);
		sprite = new Sprite(balloonRegion);
		sprite.setSize(balloon.getWidth(), balloon.getHeight());

		stage = new Stage();
		multiplexer = new InputMultiplexer();
		// The stage is added before this screen, so the UI gets touches and keys first; events the
		// stage does not handle fall through to the handlers below.
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);

		rebuildStage();
		// Catching the back key keeps the platform from acting on it, so keyDown receives
		// Keys.BACK instead.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		// The gradient is drawn first, then the falling objects, then the balloon, so later draws
		// appear on top; the stage is drawn after batch.end() so the help window overlays
		// everything.
		batch.begin();
		gradient.draw(batch);
		for (FallingObject fallingObject : fallingObjects)
			fallingObject.draw(batch);
		// Position is re-read from st every frame, and nothing on this screen changes it, so the
		// balloon stays where the game left it.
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
		// batch, stage and the objects are all created only in show(), so a non-null batch means
		// they all exist.
		if (batch != null) {
			batch.dispose();
			stage.dispose();
			for (FallingObject fo : fallingObjects) fo.dispose();
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		// Same exit path as the Back button: sound, vibration, mark help as viewed, then resume
		// the game with the unchanged state st.
		if (keycode == Keys.BACK) {
			game.getSoundManager().playButtonSound();
			game.getVibrateManager().Vibrate();
			game.setIsHelpViewed(true);
			game.gotoGameScreen(st);
		}
		// Reports every key as handled, including keys other than BACK that trigger nothing.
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

	/**
	 * Clears the stage before adding the window, so a second call replaces the layer rather than
	 * stacking another copy.
	 */
	private void rebuildStage() {
		skin = game.getSkin();
		// build all layers
		Table layerOptionsWindow = buildOptionsWindowLayer();

		// assemble stage for help screen
		stage.clear();
		stage.addActor(layerOptionsWindow); // first layer Main window

	}

	/**
	 * Builds one column of rows: an orange title, then the instruction lines each in a row of
	 * height resizeHeight(100), then a two-line divider and the Back button.
	 */
	private Table buildOptWinHelp() {
		Table tbl = new Table();
		// + title label
		tbl.pad(10, 10, 0, 10);
		tbl.row();
		final Label currentLabel = new Label("How to play", skin,
				"default-font", Color.ORANGE);
		currentLabel.setFontScale(GfxHelper.resizeHeight(1.5f));
		tbl.add(currentLabel).colspan(3);

		// + how to play
		tbl.row().height(GfxHelper.resizeHeight(100));
		// Each numbered point is split over two labels, each in its own row, so a long sentence
		// takes two lines instead of one wide label.
		final Label currentLabel1 = new Label("1. Your only goal is to dodge all", skin,
				"default-font", Color.MAROON);
		currentLabel1.setFontScale(GfxHelper.resizeHeight(1.1f));
		tbl.add(currentLabel1).colspan(3);
		tbl.row().height(GfxHelper.resizeHeight(100));
		final Label currentLabel2 = new Label("the obstacles. ", skin,
				"default-font", Color.MAROON);
		currentLabel2.setFontScale(GfxHelper.resizeHeight(1.1f));
		tbl.add(currentLabel2).colspan(3);
		tbl.row().height(GfxHelper.resizeHeight(100));
		final Label currentLabel3 = new Label("2. Dodging the obstacles near them", skin,
				"default-font", Color.MAROON);
		currentLabel3.setFontScale(GfxHelper.resizeHeight(1.1f));
		tbl.add(currentLabel3).colspan(3);
		tbl.row().height(GfxHelper.resizeHeight(100));
		final Label currentLabel4 = new Label("will give you a score multiplier. ", skin,
				"default-font", Color.MAROON);
		currentLabel4.setFontScale(GfxHelper.resizeHeight(1.1f));
		tbl.add(currentLabel4).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100));
		final Label currentLabel5 = new Label("3. Dodge as many obstacles you can", skin,
				"default-font", Color.MAROON);
		currentLabel5.setFontScale(GfxHelper.resizeHeight(1.1f));
		tbl.add(currentLabel5).colspan(3);
		tbl.row().height(GfxHelper.resizeHeight(100));
		final Label currentLabel6 = new Label("before you get lucky.", skin,
				"default-font", Color.MAROON);
		currentLabel6.setFontScale(GfxHelper.resizeHeight(1.1f));
		tbl.add(currentLabel6).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100));
		
		{
			// create horizontal line
			final Label lbl = new Label("", skin);
			lbl.setColor(0.75f, 0.75f, 0.75f, 1f);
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

		final TextButton btnWinOptBack = new TextButton("Back", skin);
		// The button font is scaled with resizeWidth while the labels use resizeHeight, so they
		// follow different screen dimensions.
		btnWinOptBack.getLabel().setFontScale(GfxHelper.resizeWidth(1.8f));
		tbl.add(btnWinOptBack).expandX().center().row();

		btnWinOptBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
				game.setIsHelpViewed(true);
				game.gotoGameScreen(st);
			}
		});

		return tbl;
	}

	private Table buildOptionsWindowLayer() {
		// A full-screen window at the origin with alpha 0.7, so the frozen game stays faintly
		// visible behind the text.
		winOptions = new Window("Help", skin);
		winOptions.setTransform(true);
		winOptions.setPosition(0, 0);
		winOptions.setSize(imageProvider.getScreenWidth(),
				imageProvider.getScreenHeight());
		winOptions.add(buildOptWinHelp()).row();
		winOptions.setColor(1, 1, 1, 0.7f);
		winOptions.setVisible(true);
		return winOptions;
	}
}
