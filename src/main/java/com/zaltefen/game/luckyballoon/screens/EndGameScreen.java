/*
 * Shows the end of a round: a blue-to-white gradient with drifting clouds, drawn behind a scene2d
 * Stage that holds two full-screen windows, one for score and options and one for a rating prompt.
 * The constructor only stores the game, the GameScreenState snapshot and the ActionResolver.
 * show() builds everything else, so render() and dispose() depend on show() having run first.
 * Clouds are rebuilt from the snapshot's falling-object states and keep spawning on the snapshot's
 * own lastCloudTime timer. Buttons either switch between the two windows or leave the screen
 * through the game object.
 */
package com.zaltefen.game.luckyballoon.screens;

import com.zaltefen.external.ActionResolver;
import com.zaltefen.game.luckyballoon.LuckyBalloonGame;
import com.zaltefen.game.luckyballoon.images.GradientSprite;
import com.zaltefen.game.luckyballoon.images.ImageProvider;
import com.zaltefen.game.luckyballoon.models.FallingObjectType;
import com.zaltefen.game.luckyballoon.tools.FacebookShare;
import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.zaltefen.game.luckyballoon.view.FallingObject;
import com.zaltefen.game.luckyballoon.view.FallingObjectFactory;
import com.zaltefen.game.luckyballoon.view.FallingObjectState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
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

import java.util.Iterator;

public class EndGameScreen implements Screen, InputProcessor {

    private SpriteBatch batch;
    private GradientSprite gradient;
    private FallingObjectFactory fallingObjectFactory;
    private Array<FallingObject> fallingObjects;
    /**
     * Minimum gap in milliseconds between cloud spawns, set to 2500 in show().
     */
    private int cloudPeriod;

    private Skin skin;
    private Stage stage;
    private InputMultiplexer multiplexer;
    private OrthographicCamera camera;
    private LuckyBalloonGame game;
    /**
     * Snapshot handed over from the game screen; this screen reads score and fallingObjectStates
     * from it and writes lastCloudTime back into it.
     */
    private GameScreenState st;
    private ImageProvider imageProvider;

    private TextureRegion whitePixel;
    private ActionResolver actionResolver;

    /**
     * Both windows are assigned inside the build methods called by rebuildStage() and are toggled
     * by the buttons. After show(), exactly one of them is visible.
     */
    private Window winOptions;
    private Window winRating;

    public EndGameScreen(LuckyBalloonGame game,
                         GameScreenState state,
                         ActionResolver actionResolver) {
        st = state;
        this.game = game;
        this.actionResolver = actionResolver;

    }

    @Override
    public void show() {

        imageProvider = game.getImageProvider();

        batch = new SpriteBatch();

        whitePixel = imageProvider.getWhitePixel();
        gradient = new GradientSprite(whitePixel);
        gradient.setBounds(0, 0, imageProvider.getScreenWidth(), imageProvider.getScreenHeight());
        gradient.setGradientColor(Color.BLUE, Color.WHITE, false);

        fallingObjectFactory = game.getFallingObjectFactory();

        // The list is rebuilt from the snapshot's saved states, so the clouds of the finished
        // round stay on screen here.
        fallingObjects = new Array<FallingObject>();
        for (FallingObjectState foState : st.fallingObjectStates) {
            fallingObjects.add(fallingObjectFactory.getObjectFromState(foState));
        }

        cloudPeriod = 2500;

        camera = new OrthographicCamera();
        camera.setToOrtho(false, imageProvider.getScreenWidth(), imageProvider.getScreenHeight());

        stage = new Stage();
        multiplexer = new InputMultiplexer();
        // The Stage is added before this screen, so widgets get touches and keys first; only
        // events the Stage leaves unhandled reach keyDown() below.
        multiplexer.addProcessor(stage);
        multiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(multiplexer);

        // This must run before the visibility check below, because it is what assigns winOptions
        // and winRating.
        rebuildStage();
        // catch android hardware back button
		Gdx.input.setCatchBackKey(true);

        // The rating window is offered every tenth game until the player rates. For example, 20
        // games played shows it and 23 does not; a count of 0 also passes the modulo test.
        if ((!game.getGameState().getIsRated()) && ((game.getGameState().getGamesPlayed() % 10) == 0)) {

            winRating.setVisible(true);
            winOptions.setVisible(false);
        } else {

            // Otherwise an interstitial is shown with a 50% chance, since MathUtils.random(0, 1)
            // includes both ends.
            int rndAnim = MathUtils.random(0, 1);
            if (rndAnim == 1) {
                actionResolver.showInterstital();
            }
        }

    }

    @Override
    public void render(float delta) {

        // draw background
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glClearColor(0, 0, 0, 1);

        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // The gradient is drawn first so the clouds cover it. Only Cloud-type objects are drawn,
        // although processFallingObjects() moves every object in the list.
        gradient.draw(batch);
        // draw clouds
        for (FallingObject fallingObject : fallingObjects)
            if (fallingObject.objectType == FallingObjectType.Cloud)
                fallingObject.draw(batch);
        batch.end();

        // Movement runs after drawing, so each frame shows the positions from the previous update.
        processFallingObjects();

        // The Stage is drawn after batch.end(), so the windows sit above the background.
        stage.act(delta);
        stage.draw();

    }

    /**
     * Move clouds
     */
    public void processFallingObjects() {
        // generate a new cloud every 2.5 seconds
        if (TimeUtils.millis() - st.lastCloudTime > cloudPeriod) {
            // lastCloudTime comes from the snapshot, so if the game screen's last spawn is more
            // than cloudPeriod old, a cloud appears on the first frame. At most one cloud spawns
            // per frame, however long the gap.
            spawnCloud();
        }

        // An iterator is used so objects can be removed mid-loop. Each object that reaches the
        // bottom is disposed before removal so its resources are released.
        Iterator<FallingObject> iter = fallingObjects.iterator();
        while (iter.hasNext()) {
            FallingObject fo = iter.next();
            fo.moveDownCloud(Gdx.graphics.getDeltaTime());
            if (fo.isBottomOfScreen()) {
                fo.dispose();
                iter.remove();
            }
        }
    }

    /**
     * Creates cloud at the top of the screen
     */
    private void spawnCloud() {
        fallingObjects.add(fallingObjectFactory.getCloud());
        // Resetting the shared timestamp restarts the 2500 ms countdown.
        st.lastCloudTime = TimeUtils.millis();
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
        // batch, stage and fallingObjects are only created in show(), so this check skips disposal
        // when show() never ran.
        if (batch != null) {
            batch.dispose();
            stage.dispose();
            for (FallingObject fo : fallingObjects) fo.dispose();
        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // This handles the Android back key, which show() makes catchable, and takes the same exit
        // path as the Quit button.
        if (keycode == Input.Keys.BACK) {
            game.getSoundManager().playButtonSound();
            game.endGame();
            game.gotoMenuScreen();
        }
        // Returns true for every key, so keys the Stage passes on stop here, at the last processor
        // in the multiplexer.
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
        // Every build method below reads this skin field, so it is set before any of them runs.
        skin = game.getSkin();

        // Both windows are built before stage.clear(). The rating layer is added last, so it draws
        // above the options window.
        Table layerOptionsWindow = buildOptionsWindowLayer();
        Table layerRatingWindow = buildRatingWindowLayer();

        stage.clear();

        stage.addActor(layerOptionsWindow);
        stage.addActor(layerRatingWindow);

    }


    /**
     * Build the score part of the options window
     * @return the table
     */
    private Table buildOptWinScore() {

        Table tbl = new Table();

        // Padding order is top, left, bottom, right, with no bottom padding.
        tbl.pad(10.0f, 10.0f, 0.0f, 10.0f);

        //+ High Score
        Label currentLabel = new Label("Your HighScore is:" + game.getGameState().getHighScore(), skin, "default-font",
                new Color(0.83f, 0.83f, 0.83f, 1));
        currentLabel.setFontScale(GfxHelper.resizeHeight(2));
        tbl.add(currentLabel).colspan(3);

        tbl.row();
        //- High Score

        //+ Current Score
        Label currentLabel1 = new Label("Your Score is:" + st.score, skin, "default-font",
                new Color(0.83f, 0.83f, 0.83f, 1));
        currentLabel1.setFontScale(GfxHelper.resizeHeight(2));
        tbl.add(currentLabel1).colspan(3);

        tbl.row();
        //- Current Score

        //+ Skill
        Label currentLabel2 = new Label("Skill: " + (getSkillName(st.score)).replace('+', ' ') + " level", skin, "default-font",
                new Color(0.0f, 0.4f, 0.6f, 1));
        // getSkillName() separates words with '+', and this label turns them into spaces; for
        // example, Balloon+Tamer shows as Balloon Tamer. The share link below gets the raw form.
        currentLabel2.setFontScale(GfxHelper.resizeHeight(1.7f));
        tbl.add(currentLabel2).colspan(3);

        tbl.row();
        //- Skill

        // +Facebook
        Button buttonFacebook = new Button(skin, "default-facebook");

        tbl.add(buttonFacebook).width(GfxHelper.resizeWidth(542)).height(GfxHelper.resizeHeight(174)).expandX().center();
        buttonFacebook.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Builds the share link from this round's score and skill name and opens it
                // through Gdx.net.
                Gdx.net.openURI(new FacebookShare(st.score, getSkillName(st.score)).getUri());
            }
        });

        // -Facebook
        // +Rank
        Button buttonRank = new Button(skin, "default-rank");
        // Both buttons use expandX and center, so the row's spare width is split between the two
        // cells.
        tbl.add(buttonRank).width(GfxHelper.resizeWidth(300)).height(GfxHelper.resizeHeight(165)).expandX().center().row();

        buttonRank.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // When signed in, this submits the stored high score rather than this round's
                // score, then opens the leaderboard; otherwise it starts sign-in.
                if (actionResolver.getSignedInGPGS()) {
                    actionResolver.submitScoreGPGS(game.getGameState().
                            getHighScore());
                }

                if (actionResolver.getSignedInGPGS()) {
                    actionResolver.getLeaderboardGPGS();
                } else {
                    actionResolver.loginGPGS();
                }
            }
        });
        //- Rank

        //+ Spacer
        tbl.row();
        tbl.row();

        //- Spacer

        //+ question
        Label currentLabel3 = new Label("Have another try?", skin, "default-font", Color.ORANGE);
        currentLabel3.setFontScale(GfxHelper.resizeHeight(2));
        tbl.add(currentLabel3).colspan(3);
        tbl.row();
        //- question

        return tbl;
    }


    /**
     * Build the buttons part of the options window
     */
    private Table buildOptWinSettings() {
        Table tbl = new Table();
        tbl.pad(10.0f, 10.0f, 0.0f, 10.0f);

        //+ Separator
        Label lbl = new Label("", skin);
        // Two rows 1 pixel high, one light gray and one darker gray, form the divider line.
        lbl.setColor(0.75f, 0.75f, 0.75f, 1.0f);
        // The style is copied before a background is set, so the skin's shared label style stays
        // unchanged for every other label.
        lbl.setStyle(new Label.LabelStyle(lbl.getStyle()));
        lbl.getStyle().background = skin.newDrawable("white");
        tbl.add(lbl).colspan(2).height(1.0f).width(220.0f).pad(0.0f,
                0.0f, 0.0f, 1.0f);
        tbl.row();
        Label lbl1 = new Label("", skin);
        lbl1.setColor(0.5f, 0.5f, 0.5f, 1.0f);
        lbl1.setStyle(new Label.LabelStyle(lbl1.getStyle()));
        lbl1.getStyle().background = skin.newDrawable("white");
        tbl.add(lbl1).colspan(2).height(1.0f).width(220.0f).pad(0.0f, 1.0f,
                5.0f, 0.0f);
        tbl.row();
        //- Separator

        // +Reset
        tbl.columnDefaults(0).padRight(10);
        tbl.columnDefaults(1).padRight(10);

        Button buttonReset = new Button(skin, "default-reset");
            tbl.add(buttonReset).width(GfxHelper.resizeWidth(200)).height(GfxHelper.resizeHeight(200)).padRight(30).padLeft(30);
        buttonReset.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.getSoundManager().playButtonSound();
                game.getVibrateManager().Vibrate();
                // Starts a new game, passing null rather than the st snapshot.
                game.gotoGameScreen(null);
            }
        });

        // -Reset
        Button buttonQuit = new Button(skin, "default-quit");
        tbl.add(buttonQuit).width(GfxHelper.resizeWidth(200)).height(GfxHelper.resizeHeight(200)).padRight(30);
        buttonQuit.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.getSoundManager().playButtonSound();
                game.getVibrateManager().Vibrate();
                // endGame() is called before the screen switch, in the same order as the back-key
                // path in keyDown().
                game.endGame();
                game.gotoMenuScreen();
            }
        });

        return tbl;
    }


    /**
     * Build the options window layer
     */
    private Table buildOptionsWindowLayer() {
        winOptions = new Window("Game Over", skin);
        winOptions.setTransform(true);
        winOptions.setPosition(0.0f, 0.0f);
        // The window covers the whole screen from the origin.
        winOptions.setSize(imageProvider.getScreenWidth(), imageProvider.getScreenHeight());
        winOptions.add(buildOptWinScore()).row();
        winOptions.add(buildOptWinSettings()).row();
        // Alpha 0.85 lets the gradient and clouds show through the window.
        winOptions.setColor(1, 1, 1, 0.85f);
        winOptions.setVisible(true);

        return winOptions;
    }

    /**
     * Maps a score to a tier using strict greater-than thresholds, checked from the highest down.
     * For example, 5000 gives Obsessed and 5001 gives At+least+God, while 50 or any negative score
     * gives Blind. Words are joined with '+' for the share link, and the on-screen label swaps
     * them for spaces.
     */
    public String getSkillName(long score) {

        String skillName;
        if (score > 10000L) {
            skillName = "Lonely";
        } else if (score > 5000L) {
            skillName = "At+least+God";
        } else if (score > 4000L) {
            skillName = "Obsessed";
        } else if (score > 3000L) {
            skillName = "Balloon+Tamer";
        } else if (score > 2000L) {
            skillName = "Master";
        } else if (score > 1000L) {
            skillName = "Sky+Traveller";
        } else if (score > 600L) {
            skillName = "Ninja";
        } else if (score > 300L) {
            skillName = "YOLO!";
        } else if (score > 50L) {
            skillName = "Apprentice";
        } else if (score <= 50L) {
            skillName = "Blind";
        } else {
            skillName = "Blind";
        }

        return skillName;
    }


    private Table buildRatingWindowLayer() {
        winRating = new Window("Rate!", skin);

        winRating.setTransform(true);
        winRating.setPosition(0.0f, 0.0f);
        winRating.setSize(imageProvider.getScreenWidth(), imageProvider.getScreenHeight());
        winRating.add(buildOptRating()).row();
        winRating.setColor(1, 1, 1, 0.87f);
        // Hidden by default; show() reveals it only when the every-tenth-game rating condition
        // holds.
        winRating.setVisible(false);
        return winRating;
    }


    private Table buildOptRating() {
        Table tbl = new Table();
        tbl.pad(10.0f, 10.0f, 0.0f, 10.0f);
        tbl.row();

        Label currentLabel = new Label("Did you enjoy this game? Rate it!", skin, "default-font", Color.ORANGE);
        currentLabel.setFontScale(GfxHelper.resizeHeight(1.3f));
        tbl.add(currentLabel).colspan(3);
        // Fixes the height of the next row, which holds the Yes and Later buttons.
        tbl.row().height(GfxHelper.resizeHeight(100));

        TextButton btnWinOptYes = new TextButton("Yes", skin);
        btnWinOptYes.getLabel().setFontScale(GfxHelper.resizeWidth(1.3f));
        tbl.add(btnWinOptYes).expandX().center().padLeft(GfxHelper.resizeWidth(100));
        btnWinOptYes.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                winOptions.setVisible(true);
                winRating.setVisible(false);
                // Setting the rated flag stops show() from offering this window in later rounds.
                game.getGameState().setIsRated(true);
                Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.zaltefen.game.luckyballoon");
                game.getSoundManager().playButtonSound();
                game.getVibrateManager().Vibrate();
            }
        });

        TextButton btnWinOptNo = new TextButton("Later", skin);
        btnWinOptNo.getLabel().setFontScale(GfxHelper.resizeWidth(1.3f));
        tbl.add(btnWinOptNo).expandX().center().padRight(GfxHelper.resizeWidth(100)).row();
        btnWinOptNo.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Later hides the prompt without setting the rated flag, so it comes back on the
                // next game count divisible by 10.
                winRating.setVisible(false);
                winOptions.setVisible(true);
                game.getSoundManager().playButtonSound();
                game.getVibrateManager().Vibrate();
            }
        });



        return tbl;
    }
}
