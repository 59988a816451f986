package com.zaltefen.game.luckyballoon;

import com.zaltefen.external.ActionResolver;
import com.zaltefen.game.luckyballoon.images.ImageProvider;
import com.zaltefen.game.luckyballoon.models.GameState;
import com.zaltefen.game.luckyballoon.screens.EndGameScreen;
import com.zaltefen.game.luckyballoon.screens.GameScreen;
import com.zaltefen.game.luckyballoon.screens.GameScreenState;
import com.zaltefen.game.luckyballoon.screens.HelpScreen;
import com.zaltefen.game.luckyballoon.screens.MenuScreen;
import com.zaltefen.game.luckyballoon.screens.PauseScreen;
import com.zaltefen.game.luckyballoon.screens.SplashScreen;
import com.zaltefen.game.luckyballoon.sound.SoundManager;
import com.zaltefen.game.luckyballoon.state.State;
import com.zaltefen.game.luckyballoon.tools.FontsManager;
import com.zaltefen.game.luckyballoon.tools.VibrateManager;
import com.zaltefen.game.luckyballoon.view.FallingObjectFactory;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The main game class. Manages the lifecycle of the main screens and sets up the game. Also carries reference to resource managers.
 */
public class LuckyBalloonGame extends Game implements ApplicationListener {

    private ImageProvider imageProvider;
    private SoundManager soundManager;
    private StateManager stateManager;
    private FontsManager fontsManager;
    private GameState gameState;
    private VibrateManager vibrateManager;
    private Skin skin;
    private FallingObjectFactory fallingObjectFactory;
    /**
     * Both flags live only in memory and are not part of GameState, so they reset to false on
     * every launch.
     */
    private boolean isHelpViewed = false;
    private boolean balloonWasDragged = false;

    private ActionResolver actionResolver;
    
    /**
     * Stored here and handed only to the pause and end-game screens.
     */
    public LuckyBalloonGame(ActionResolver actionResolver){
    	this.actionResolver = actionResolver;
    }
    
    @Override
    public void create () {
    	// initialize() is not called here, so every manager and gameState stay null until it runs.
    	gotoSplashScreen();
    }

    /**
     * Activates the menu screen
     */
    public void gotoMenuScreen() {
        setScreen(new MenuScreen(this));

    }

    /**
     * Activates the splash screen
     */
    public void gotoSplashScreen() {
        setScreen(new SplashScreen(this));

    }

    /**
     * Activates the game screen
     * @param gameScreenState the state to start the game with or null for default state.
     */
    public void gotoGameScreen(GameScreenState gameScreenState) {
        setScreen(new GameScreen(this, gameScreenState));
    }

    public void gotoPauseScreen(GameScreenState state) {
        setScreen(new PauseScreen(this, state,actionResolver));
    }

    public void gotoHelpScreen(GameScreenState state) {
        setScreen(new HelpScreen(this, state));
    }

    public void gotoEndGameScreen(GameScreenState state) {
        setScreen(new EndGameScreen(this, state, actionResolver));
    }

    /**
     * Every goto makes a new screen, so the one replaced is never shown again. It is disposed once
     * the frame that replaced it has ended, as its own render may still be running.
     */
    @Override
    public void setScreen(Screen screen) {
        final Screen replaced = getScreen();
        super.setScreen(screen);
        if (replaced != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    replaced.dispose();
                }
            });
        }
    }

    @Override
    public void dispose() {
        // Requires initialize() to have run, because every manager is dereferenced without a null
        // check.
        imageProvider.dispose();
        soundManager.dispose();
        vibrateManager.dispose();
        fontsManager.dispose();
        skin.dispose();
    }

    /**
     * Provides access to the images used in the game
     * @return ImageProvider
     */
    public ImageProvider getImageProvider() {
        return imageProvider;
    }

    /**
     * Provides access to the sounds used in the game
     * @return SoundManager
     */
    public SoundManager getSoundManager() {
        return soundManager;
    }

    /**
     * Provides access to the fonts used in the game
     * @return FontsManager
     */
    public FontsManager getFontManager() {
        return fontsManager;
    }

    /**
     * Carries information about the current state of the game, like the score
     * @return GameState
     */
    public GameState getGameState() {
        return gameState;
    }

    /**
     * Store the given state in persistent storage.
     */
    public void persist(GameScreenState state) {
        // The live gameState is saved alongside the screen state, so both are restored together by
        // retrieveState().
        stateManager.persist(state, gameState);
    }

    /**
     * Marks the game as active and resets the score
     */
    public void startGame() {
        gameState.setActive(true);
        // Only the current run's score is reset; the high score and other counters carry over.
        gameState.setTotalScore(0);


    }

    public void endGame() {

        // Cleared before persisting so the saved GameState is inactive and the next launch opens
        // the menu instead of resuming. Swapping these two lines would save active=true.
        gameState.setActive(false);
        persist(new GameScreenState());


    }

    public VibrateManager getVibrateManager() {
        return vibrateManager;
    }

    private void initSkin(){
        // Skin.dispose() in dispose() also releases this atlas.
        skin = new Skin(Gdx.files.internal("gui/uiskin.json"), new TextureAtlas("gui/uiskin.atlas"));
    }

    public Skin getSkin(){
        return skin;
    }

    public FallingObjectFactory getFallingObjectFactory() {
        return fallingObjectFactory;
    }

    /**
     * Initializes the resources and restores the saved state, then opens the first screen.
     */
    public void initialize() {
        // Images must load before the factory that is built from them.
        imageProvider = new ImageProvider();
        imageProvider.load();
        fallingObjectFactory = new FallingObjectFactory(imageProvider);

        soundManager = new SoundManager();
        soundManager.load();
        vibrateManager = new VibrateManager();

        // Saved preferences are applied only after each manager is created, and they are applied
        // again on every start.
        soundManager.setSoundOn(State.isSoundOn());
        soundManager.setMusicOn(State.isMusicOn());
        vibrateManager.setVibrationOn(State.isVibrationOn());

        fontsManager = new FontsManager();
        fontsManager.load();
        initSkin();
        stateManager = new StateManager();
        // Screens are created only after gameState is assigned, so getGameState() is non-null by
        // the time any screen exists.
        StateManager.StateBundle bundle = stateManager.retrieveState();
        // No saved data means a first run, which gets fresh default counters and the menu.
        if (bundle == null) {
            gameState = new GameState();
            gotoMenuScreen();
        } else {
            this.gameState = bundle.gameState;
            if(gameState.isActive()){
                // A run that was active when last saved resumes; null asks GameScreen for its
                // default state.
                gotoGameScreen(null);
            } else {
                gotoMenuScreen();
            }
        }
    }

    public boolean getIsHelpViewed(){
        return this.isHelpViewed;
    }

    public void setIsHelpViewed(boolean val){
        this.isHelpViewed = val;
    }

    public boolean getBalloonWasDragged(){
        return this.balloonWasDragged;
    }

    public void setBalloonWasDragged(boolean val){
        this.balloonWasDragged = val;
    }
}
