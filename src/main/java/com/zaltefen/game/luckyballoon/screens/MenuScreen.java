/*
 * Runs the main menu, where the player picks an action by dragging a balloon instead of tapping
 * buttons. Each frame, render draws a gradient, falling clouds and the menu images. Then
 * processInput eases a released balloon back to the screen centre and checks whether the balloon
 * has crossed into one of four edge zones: play on the right, settings on the left, exit at the
 * bottom and statistics at the top. Touch callbacks only update touchDown and the balloon
 * position, so the zone checks act on the position they leave behind. The settings, exit and
 * statistics windows live on a scene2d stage that show rebuilds and that gets input before this
 * screen through an InputMultiplexer; settings edits apply live and are then committed by
 * saveSettings or rolled back from the snapshot loadSettings takes.
 */
package com.zaltefen.game.luckyballoon.screens;

import com.zaltefen.game.luckyballoon.LuckyBalloonGame;
import com.zaltefen.game.luckyballoon.images.GradientSprite;
import com.zaltefen.game.luckyballoon.images.ImageProvider;
import com.zaltefen.game.luckyballoon.state.State;
import com.zaltefen.game.luckyballoon.tools.GfxHelper;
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
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;

/**
 * Serves as the Screen and as the second InputProcessor of its own multiplexer; show has to run
 * before render or any input callback, since it creates the camera, batch, stage, windows and
 * button layout those use.
 */
public class MenuScreen implements Screen, InputProcessor {
	
	/**
	 * Distance per second, in camera units, that the balloon travels when easing back to the
	 * centre; all four move methods use it, and at 100 a frame of 0.016 seconds asks for a step of
	 * 1.6.
	 */
	int MOVE_UP_SPEED = 100;
	
	private LuckyBalloonGame game;
	private OrthographicCamera camera;

	// Rendering and UI
	private SpriteBatch 		batch;
	private ImageProvider 		imageProvider;
	private Stage 				stage;
	private Skin 				skin;
	private InputMultiplexer 	multiplexer;
	/**
	 * Carries lastCloudTime, in TimeUtils.millis milliseconds, and the cloud states that show
	 * turns back into falling objects.
	 */
	private GameScreenState 	st;
	
	// Images
	private TextureRegion 	logo;
	private GradientSprite 	gradient;
	private TextureRegion 	btnExit;
	private TextureRegion 	btnPlay;
	private TextureRegion 	btnSettings;
	private TextureRegion 	balloon;
	private TextureRegion 	whitePixel;
	/**
	 * Scaled balloon size, used both for drawing and for the centre position, screen size / 2 -
	 * balloon size / 2.
	 */
	private float 			balloonWidth;
	private float 			balloonHeight;
	/**
	 * Integer position of the balloon's lower left corner; the float steps added in the move
	 * methods are truncated when assigned back.
	 */
	private int 			balloonX;
	private int 			balloonY;
	private float 			btnExitX;
	private float 			btnExitY;
	private float 			btnExitWidth;
	private float 			btnExitHeight;
	private float 			btnPlayX;
	private float 			btnPlayY;
	private float 			btnPlayWidth;
	private float 			btnPlayHeight;
	private float 			btnSettingsX;
	private float 			btnSettingsY;
	private float 			btnSettingsWidth;
	private float 			btnSettingsHeight;
	/**
	 * True from a touch the stage did not consume until its release; while false, processInput
	 * pulls the balloon back to the centre. It is not set while the exit or statistics window is
	 * open.
	 */
	private boolean			touchDown;
	
	// Falling Objects (clouds)
	private FallingObjectFactory	fallingObjectFactory;
	private Array<FallingObject>	fallingObjects;
	/**
	 * Milliseconds between cloud spawns; show sets it to 2500.
	 */
	private int 					cloudPeriod;
	
	// Options Window
	private Window        		winOptions;
	private CheckBox      		chkSound;
	private CheckBox      		chkMusic;
	private CheckBox      		chkVibration;
	private CheckBox 			chkTilt;
    private CheckBox 			chkAnalog;
    private Slider        		sldMusic;
    private Slider        		sldSound;
	private TextButton    		btnWinOptSave;
	private TextButton    		btnWinOptCancel;
	
	// Values saved for cancelling changes
	private boolean	soundEnabled;
	/**
	 * Filled by loadSettings and written back by onCancelClicked; the analog choice is not
	 * included because only saveSettings writes it to State.
	 */
	private boolean	musicEnabled;
	private boolean	vibrateEnabled;
	
	private float soundVolumeSave;
	private float musicVolumeSave;
	
	// Exit Window
	private Window        	 	winExit;
	
	// States Window
	private Window        	 	winStates;
	
	/**
	 * Copies State into the widgets, then snapshots the same values for Cancel. In scene2d,
	 * setChecked and setValue fire ChangeEvents when they change a widget, so loading also runs
	 * the listeners built in buildOptWinSettings; the snapshot below is read after those listeners
	 * have run. It needs the widgets, so it only works after rebuildStage.
	 */
	private void loadSettings() {
		chkSound.setChecked(State.isSoundOn());
		sldSound.setValue(State.getSoundsVol());
		chkMusic.setChecked(State.isMusicOn());
		sldMusic.setValue(State.getMusicVol());
		chkVibration.setChecked(State.isVibrationOn());
		chkAnalog.setChecked(State.isAnalogOn());
		// Tilt is stored only as the opposite of analog; the ButtonGroup built in
		// buildOptWinController keeps exactly one of the two checked.
		chkTilt.setChecked(!State.isAnalogOn());
		
		musicEnabled = State.isMusicOn();
		musicVolumeSave = State.getMusicVol();
		soundEnabled = State.isSoundOn();
		soundVolumeSave = State.getSoundsVol();
		vibrateEnabled = State.isVibrationOn();
	}
	
	/**
	 * Runs once per MenuScreen instance, before show, switching playback to the menu music and
	 * resetting the cloud timer.
	 */
	public MenuScreen (LuckyBalloonGame game){
		this.game = game;
		
		// With no games played yet, settings are reset to defaults and pushed into the sound and
		// vibration managers through their own setters.
		if (game.getGameState().getGamesPlayed() == 0) {
			State.defaultSettings();
			this.game.getSoundManager().setSoundOn(State.isSoundOn());
			this.game.getSoundManager().setMusicOn(State.isMusicOn());
			this.game.getVibrateManager().setVibrationOn(State.isVibrationOn());
		}
		
		// Menu music is started only if it is not already playing, so coming back from another
		// screen does not restart it.
		if (!this.game.getSoundManager().isMenuMusicPlaying())
			this.game.getSoundManager().playMusic();
		
		this.game.getSoundManager().stopInGameMusic();
		
		st = new GameScreenState();
		// A zero start time makes the first processFallingObjects call spawn a cloud at once,
		// since TimeUtils.millis minus 0 exceeds 2500.
		st.lastCloudTime = 0;
	}
	
	/**
	 * Commits the widget values to State, then brings the sound and vibration managers in line.
	 * The controller choice is stored as the analog flag alone; tilt is derived from it on the
	 * next loadSettings.
	 */
	private void saveSettings() {
		State.setSoundOn(chkSound.isChecked());
		State.setSoundsVol(sldSound.getValue());
		State.setMusicOn(chkMusic.isChecked());
		State.setMusicVol(sldMusic.getValue());
		State.setVibrationOn(chkVibration.isChecked());
		State.setAnalogOn(chkAnalog.isChecked());
		
		if (!chkMusic.isChecked())
			game.getSoundManager().stopMusic();
		else if (chkMusic.isChecked() && !game.getSoundManager().isMenuMusicPlaying())
			game.getSoundManager().playMusic();
		
		// setSoundVolume and setMusicVolume take no argument, so the volumes written to State
		// above must be stored before these calls.
		game.getSoundManager().setSoundOn(chkSound.isChecked());
		game.getSoundManager().setSoundVolume();
		game.getSoundManager().setMusicOn(chkMusic.isChecked());
		game.getSoundManager().setMusicVolume();
		if (State.isMusicOn() && !game.getSoundManager().isMenuMusicPlaying())
			game.getSoundManager().playMusic();
		
		game.getVibrateManager().setVibrationOn(chkVibration.isChecked());
	}
	
	/**
	 * Save closes the window after committing; the button sound and vibration run after
	 * saveSettings has updated the managers' flags.
	 */
	private void onSaveClicked() {
		saveSettings();
		winOptions.setVisible(false);
		this.game.getSoundManager().playButtonSound();
		this.game.getVibrateManager().Vibrate();
	}
	
	/**
	 * Rolls back the live edits from the snapshot loadSettings took: first music playback, then
	 * State and the manager flags, then volumes, then vibration.
	 */
	private void onCancelClicked() {
		if (!musicEnabled)
			game.getSoundManager().stopMusic();
		else 
			game.getSoundManager().playMusic();
		State.setSoundOn(soundEnabled);
		State.setMusicOn(musicEnabled);
		game.getSoundManager().setSoundOn(soundEnabled);
		game.getSoundManager().setMusicOn(musicEnabled);
		
		// Volumes go back into State before the argument-less volume setters read them.
		State.setSoundsVol(soundVolumeSave);
		State.setMusicVol(musicVolumeSave);
		game.getSoundManager().setSoundVolume();
		game.getSoundManager().setMusicVolume();
		
		State.setVibrationOn(vibrateEnabled);
		game.getVibrateManager().setVibrationOn(vibrateEnabled);
		
		winOptions.setVisible(false);
		this.game.getSoundManager().playButtonSound();
		this.game.getVibrateManager().Vibrate();
	}
	
	
	/**
	 * Builds all three full-screen windows and replaces the stage's actors with them; the addActor
	 * order sets draw order, so the statistics window draws over the exit window, which draws over
	 * Settings. skin must be set first because every builder reads it.
	 */
	private void	rebuildStage() {
		skin = game.getSkin();
		Table layerOptionsWindow = buildOptionsWindowLayer();
		Table layerExitWindow = buildExitWindowLayer();
		Table layerStatesWindow = buildStatesWindowLayer();
		// Clearing after building keeps the old actors on the stage until the new ones are
		// complete.
		stage.clear();
		stage.addActor(layerOptionsWindow);
		stage.addActor(layerExitWindow);
		stage.addActor(layerStatesWindow);
	}
	
	
	/**
	 * Builds the Audio section: a title row, then rows of checkbox and label, plus a volume slider
	 * for sound and music. It creates chkSound, sldSound, chkMusic, sldMusic and chkVibration,
	 * which buildOptWinController, loadSettings and saveSettings rely on, so it must run before
	 * them.
	 */
	private Table buildOptWinSettings() {
		Table tbl = new Table();
		//--- Audio
		tbl.pad(10, 10, 0, 10);
		tbl.row();
		Label currentLabel = new Label("Audio", skin, "default-font", Color.ORANGE);
		currentLabel.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		// Gives the checkbox and label columns 10 units of right padding.
		tbl.columnDefaults(0).padRight(10);
		tbl.columnDefaults(1).padRight(10);
		chkSound = new CheckBox("", skin);
		tbl.add(chkSound).width(GfxHelper.resizeWidth(100F)).height(GfxHelper.resizeHeight(100F));
		Label currentLabel1 = new Label("Sound", skin);
		currentLabel1.setFontScale(GfxHelper.resizeHeight(1F));
		tbl.add(currentLabel1);

		// Range 0 to 1 in steps of 0.1, giving eleven positions.
		sldSound = new Slider( 0, 1, 0.1f, false, skin );
		// Toggling sound hides or shows its slider and applies the new flag to State and the sound
		// manager at once, so the change is live before Save or Cancel.
		chkSound.addListener(new ChangeListener() {	
			@Override
		    public void changed(ChangeEvent event, Actor actor) {
				 if (chkSound.isChecked())
			        	sldSound.setVisible(true);
			     else
			        	sldSound.setVisible(false);
				 State.setSoundOn(chkSound.isChecked());
				 game.getSoundManager().setSoundOn(chkSound.isChecked());
			     game.getVibrateManager().Vibrate();
			}       
		});
		// Moving the sound slider writes the volume to State and plays the button sound as a
		// sample; setSoundVolume is called in saveSettings and onCancelClicked, not here.
		sldSound.addListener(new ChangeListener() {			
			public void changed (ChangeEvent event, Actor actor) {
				State.setSoundsVol(sldSound.getValue());
				game.getSoundManager().playButtonSound();
			}
		});
		tbl.add(sldSound).width(GfxHelper.resizeWidth(450F)).height(GfxHelper.resizeHeight(100F));
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		chkMusic = new CheckBox("", skin);
		tbl.add(chkMusic).width(GfxHelper.resizeWidth(100F)).height(GfxHelper.resizeHeight(100F));
		Label currentLabel2 = new Label("Music", skin);
		currentLabel2.setFontScale(GfxHelper.resizeHeight(1F));
		tbl.add(currentLabel2);

		sldMusic = new Slider( 0, 1, 0.1f, false, skin );
		// Turning music off writes State and stops playback without calling setMusicOn. Turning it
		// on while menu music is silent also updates the manager's flag and volume before
		// playMusic.
		chkMusic.addListener(new ChangeListener() {	
			@Override
		    public void changed(ChangeEvent event, Actor actor) {
				 if (chkMusic.isChecked()) 
					 sldMusic.setVisible(true);
			     else
			        sldMusic.setVisible(false);
				 game.getVibrateManager().Vibrate();
				 
				 State.setMusicOn(chkMusic.isChecked());
				 if (!chkMusic.isChecked())
			        	game.getSoundManager().stopMusic();
			        else if (chkMusic.isChecked() && !game.getSoundManager().isMenuMusicPlaying())
			        {
			        	game.getSoundManager().setMusicOn(chkMusic.isChecked());
			        	game.getSoundManager().setMusicVolume();
			        	game.getSoundManager().playMusic();
			        }
			}       
		});
		// Music volume, unlike sound volume, is pushed to the sound manager on every change.
		sldMusic.addListener(new ChangeListener() {			
			public void changed (ChangeEvent event, Actor actor) {
				State.setMusicVol(sldMusic.getValue());
				game.getSoundManager().setMusicVolume();
			}
		});
		tbl.add(sldMusic).width(GfxHelper.resizeWidth(450F)).height(GfxHelper.resizeHeight(100F));
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		sldMusic.addListener(new ChangeListener() {			
			public void changed (ChangeEvent event, Actor actor) {
				State.setMusicVol(sldMusic.getValue());
				game.getSoundManager().setMusicVolume();
			}			
		});
		
		chkVibration = new CheckBox("", skin);
		tbl.add(chkVibration).width(GfxHelper.resizeWidth(100F)).height(GfxHelper.resizeHeight(100F));
		Label currentLabel3 = new Label("Vibration",skin);
		currentLabel3.setFontScale(GfxHelper.resizeHeight(1F));
		tbl.add(currentLabel3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		// Vibration changes reach State and the vibrate manager immediately, and Vibrate runs
		// after setVibrationOn, with the new flag in place.
		chkVibration.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor){
				 State.setVibrationOn(chkVibration.isChecked());
				 game.getVibrateManager().setVibrationOn(chkVibration.isChecked());
				 game.getVibrateManager().Vibrate();
			}			
		});	
	
		return tbl;
	}
	
	/**
	 * Builds the Controller section with Tilt and Analog checkboxes, placing each label before its
	 * box, unlike the Audio rows.
	 */
	private Table buildOptWinController() {
		Table tbl = new Table();
		//--- Controller
		tbl.pad(10, 10, 0, 10);
		
		Label currentLabel = new Label("Controller", skin, "default-font", Color.ORANGE);
		currentLabel.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		tbl.columnDefaults(0).padRight(10);
		tbl.columnDefaults(1).padRight(10);
		chkTilt = new CheckBox("", skin);
		Label currentLabel1 = new Label("Tilt", skin);
		currentLabel1.setFontScale(GfxHelper.resizeHeight(1F));
		tbl.add(currentLabel1);
        tbl.add(chkTilt).width(GfxHelper.resizeWidth(100F)).height(GfxHelper.resizeHeight(100F));
				
		tbl.row().height(GfxHelper.resizeHeight(100F));
		// Attaches a listener to chkMusic, which exists only because buildOptionsWindowLayer calls
		// buildOptWinSettings before this method; reversing those calls would leave chkMusic null
		// here.
		chkMusic.addListener( new ChangeListener() {
			@Override
	        public void changed(ChangeEvent event, Actor actor) {
	            game.getSoundManager().playButtonSound();
	            game.getVibrateManager().Vibrate();
	        }
		});

		chkAnalog = new CheckBox("", skin);
		Label currentLabel2 = new Label("Analog", skin);
		currentLabel2.setFontScale(GfxHelper.resizeHeight(1F));
        tbl.add(currentLabel2);
        tbl.add(chkAnalog).width(GfxHelper.resizeWidth(100F)).height(GfxHelper.resizeHeight(100F));
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		chkAnalog.addListener(new ChangeListener() {
			@Override
			public void changed (ChangeEvent event, Actor actor) {				
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
			}			
		});	
		// ButtonGroup defaults to at least one and at most one checked button, so checking one box
		// unchecks the other. The group need not be stored because it registers itself with both
		// buttons.
		new ButtonGroup(chkAnalog, chkTilt);
		
		return tbl;
	}
	
	/**
	 * Builds a two-line separator above the Save and Cancel buttons.
	 */
	private Table buildOptWinButtons() {
		Table tbl = new Table();	
		
		Label lbl = new Label("", skin);
		lbl.setColor(0.75F, 0.75F, 0.75F, 1F);
		// Copies the LabelStyle before giving it a background, so the skin's shared default style
		// is not changed for every other label.
		lbl.setStyle(new LabelStyle(lbl.getStyle()));
		lbl.getStyle().background = skin.newDrawable("white");
		// An empty label 1 unit high with a white background drawable, tinted by setColor, draws
		// as a 220-wide line; the second line is darker, 0.5 grey against 0.75.
		tbl.add(lbl).colspan(2).height(1F).width(220F).pad(0F, 0F, 0F, 1F);
		
		tbl.row();
		Label lbl1 = new Label("", skin);
		lbl1.setColor(0.5F, 0.5F, 0.5F, 1F);
		lbl1.setStyle(new LabelStyle(lbl1.getStyle()));
		lbl1.getStyle().background = skin.newDrawable("white");
		tbl.add(lbl1).colspan(2).height(1F).width(220F).pad(0F, 1F, 5F, 0F);
		
		tbl.row();
		
		btnWinOptSave = new TextButton("Save", skin);
		btnWinOptSave.getLabel().setFontScale(GfxHelper.resizeWidth(1F));
		tbl.add(btnWinOptSave).padRight(30);
		btnWinOptSave.addListener(new ChangeListener() {
	        public void changed(ChangeEvent event, Actor actor) {
	        	onSaveClicked();        	
	        }
	    });
		
		btnWinOptCancel = new TextButton("Cancel", skin);
		btnWinOptCancel.getLabel().setFontScale(GfxHelper.resizeWidth(1F));
		tbl.add(btnWinOptCancel);
		btnWinOptCancel.addListener(new ChangeListener() {
	        public void changed(ChangeEvent event, Actor actor) {
	        	onCancelClicked();	        
	        }
	    });
		
		return tbl;
	}
		
	/**
	 * Builds the Settings window full screen at the origin, stacks the three sections, gives it
	 * 0.8 alpha and hides it until onOptionsClicked.
	 */
	private Table buildOptionsWindowLayer() {
		
		winOptions = new Window( "Settings", skin );
		winOptions.setTransform(true);
		winOptions.setPosition(0, 0);
		winOptions.setSize(imageProvider.getScreenWidth(), imageProvider.getScreenHeight());
		
		winOptions.add(buildOptWinSettings()).row();
		winOptions.add(buildOptWinController()).row();
		winOptions.add(buildOptWinButtons()).pad(10, 0 , 10, 0);
		winOptions.setColor( 1, 1, 1, 0.8f );
		winOptions.setVisible(false);
		return winOptions;
	}
	
	/**
	 * Snapshots the settings before showing the window, so Cancel restores them as they were at
	 * this moment.
	 */
	private void onOptionsClicked() {
		loadSettings();
		winOptions.setVisible(true);
	}
	
	/**
	 * Full-screen exit confirmation at 0.87 alpha, hidden until processInput or the back key shows
	 * it.
	 */
	private Table buildExitWindowLayer() {
		winExit = new Window( "Exit", skin );
		winExit.setTransform(true);
		winExit.setPosition(0, 0);
		winExit.setSize(imageProvider.getScreenWidth(), imageProvider.getScreenHeight());
		winExit.add(buildOptExit()).row();
		winExit.setColor( 1, 1, 1, 0.87F);
		winExit.setVisible(false);
		return winExit;
	}
	
	
	private Table buildOptExit() {
		Table tbl = new Table();	
		
		tbl.pad(10, 10, 0, 10);
		tbl.row();
		Label currentLabel = new Label("Are you sure you want to exit?", skin, "default-font", Color.ORANGE);
		currentLabel.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		
		TextButton btnWinOptYes = new TextButton("Yes", skin);
		btnWinOptYes.getLabel().setFontScale(GfxHelper.resizeWidth(1.3F));
		tbl.add(btnWinOptYes).expandX().center().padLeft(GfxHelper.resizeWidth(100F));
		// Yes quits the application through Gdx.app.exit; No only hides the window.
		btnWinOptYes.addListener(new ChangeListener() {
	        public void changed(ChangeEvent event, Actor actor) {
	        	Gdx.app.exit();
	        }
	    });
		
		TextButton btnWinOptNo = new TextButton("No", skin);
		btnWinOptNo.getLabel().setFontScale(GfxHelper.resizeWidth(1.3F));
		tbl.add(btnWinOptNo).expandX().center().padRight(GfxHelper.resizeWidth(100F)).row();
		btnWinOptNo.addListener(new ChangeListener() {
	        public void changed(ChangeEvent event, Actor actor) {
	        	winExit.setVisible(false);
	        }
	    });
		
		return tbl;
	}
	
	/**
	 * Statistics window, built like the exit window. Its labels are filled when rebuildStage runs
	 * in show, so the figures reflect the game state at that point and are not refreshed while the
	 * screen stays open.
	 */
	private Table buildStatesWindowLayer() {
		winStates = new Window( "Status", skin );
		winStates.setTransform(true);
		winStates.setPosition(0, 0);
		winStates.setSize(imageProvider.getScreenWidth(), imageProvider.getScreenHeight());
		winStates.add(buildOptStates()).row();
		winStates.setColor( 1, 1, 1, 0.87F);
		winStates.setVisible(false);
		return winStates;
	}
	
	/**
	 * Lists high score, games played, minutes played and the four pop counts, then names the
	 * largest count as the worst enemy.
	 */
	private Table buildOptStates() {
		Table tbl = new Table();	
		
		tbl.pad(10, 10, 0, 10);
		tbl.row();
		Label currentLabel = new Label("High Score: "+game.getGameState().getHighScore(), skin, "default-font", Color.ORANGE);
		currentLabel.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		
		Label currentLabel2 = new Label("Games played: " + game.getGameState().getGamesPlayed(), skin, "default-font", Color.ORANGE);
		currentLabel2.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel2).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		// Seconds become minutes with two decimals, so 150 seconds shows as 2.50 and 45 seconds as
		// 0.75.
		NumberFormat df = new DecimalFormat("#0.00");
		String numberFormated = df.format(game.getGameState().getSecondsPlayed()/60F);
		
		Label currentLabel3 = new Label("Minutes played: " + numberFormated, skin, "default-font", Color.ORANGE);
		currentLabel3.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel3).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));	
		currentLabel3 = new Label("Popped by bird: " + game.getGameState().getPoppedByBird(), skin, "default-font", Color.ORANGE);
		currentLabel3.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel3).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));	
		currentLabel3 = new Label("Popped by meteorite: " + game.getGameState().getPoppedByMeteorite(), skin, "default-font", Color.ORANGE);
		currentLabel3.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel3).colspan(3);

		tbl.row().height(GfxHelper.resizeHeight(100F));	
		currentLabel3 = new Label("Popped by cyber trap: " + game.getGameState().getPoppedByWind(), skin, "default-font", Color.ORANGE);
		currentLabel3.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel3).colspan(3);
		
		tbl.row().height(GfxHelper.resizeHeight(100F));	
		currentLabel3 = new Label("Popped by laundry: " + game.getGameState().getPoppedByLaundry(), skin, "default-font", Color.ORANGE);
		currentLabel3.setFontScale(GfxHelper.resizeHeight(1.5F));
		tbl.add(currentLabel3).colspan(3);
		
		
		
		tbl.row().height(GfxHelper.resizeHeight(100F));
		
		// Keeps the largest of the four counts; a later count replaces it only when strictly
		// greater.
		int maxCount = game.getGameState().getPoppedByBird();
		
		if (game.getGameState().getPoppedByMeteorite() > maxCount)
			maxCount = game.getGameState().getPoppedByMeteorite();
		
		if (game.getGameState().getPoppedByWind() > maxCount)
			maxCount = game.getGameState().getPoppedByWind();
		
		if (game.getGameState().getPoppedByLaundry() > maxCount)
			maxCount = game.getGameState().getPoppedByLaundry();
		
		// With all counts at zero the row is left out. On a tie, the first match in the order
		// bird, meteorite, wind and laundry wins, so bird 3 and laundry 3 names Bird.
		if (maxCount != 0)
		{
			// One branch always matches, because maxCount was taken from one of these four counts,
			// so currentLabel3 is always replaced.
			if (maxCount == game.getGameState().getPoppedByBird())
				currentLabel3 = new Label("Your worst enemy is Bird!", skin, "default-font", Color.RED);
			else if (maxCount == game.getGameState().getPoppedByMeteorite())
				currentLabel3 = new Label("Your worst enemy is Meteorite!", skin, "default-font", Color.RED);
			else if (maxCount == game.getGameState().getPoppedByWind())
				currentLabel3 = new Label("Your worst enemy is Cyber Trap!", skin, "default-font", Color.RED);
			else if (maxCount == game.getGameState().getPoppedByLaundry())
				currentLabel3 = new Label("Your worst enemy is Laundry!", skin, "default-font", Color.RED);
			
			currentLabel3.setFontScale(GfxHelper.resizeHeight(1.5F));
			tbl.add(currentLabel3).colspan(3);
			tbl.row().height(GfxHelper.resizeHeight(100F));
		}
		
		// Same two-line separator as above the Settings buttons.
		Label lbl = new Label("", skin);
		lbl.setColor(0.75F, 0.75F, 0.75F, 1F);
		lbl.setStyle(new LabelStyle(lbl.getStyle()));
		lbl.getStyle().background = skin.newDrawable("white");
		tbl.add(lbl).colspan(2).height(1F).width(220F).pad(0F, 0F, 0F, 1F);
		
		tbl.row();
		Label lbl1 = new Label("", skin);
		lbl1.setColor(0.5F, 0.5F, 0.5F, 1F);
		lbl1.setStyle(new LabelStyle(lbl1.getStyle()));
		lbl1.getStyle().background = skin.newDrawable("white");
		tbl.add(lbl1).colspan(2).height(1F).width(220F).pad(0F, 1F, 5F, 0F);
		
		tbl.row();
		
		// Back hides the statistics window; processInput shows it again when the balloon next
		// enters the top zone.
		TextButton btnWinOptBack = new TextButton("Back", skin);
		btnWinOptBack.getLabel().setFontScale(GfxHelper.resizeWidth(1.8F));
		tbl.add(btnWinOptBack).expandX().center().row();
		btnWinOptBack.addListener(new ChangeListener() {
	        public void changed(ChangeEvent event, Actor actor) {
	        	winStates.setVisible(false);      	
	        }
	    });
		
		return tbl;
	}
	
	/**
	 * Draws the background, clouds and menu images in one batch and then runs input and cloud
	 * updates. It draws the stage last so open windows cover the menu. Changes from processInput
	 * and processFallingObjects appear on the next frame.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glClearColor( 0, 0, 0, 1 );
	
		camera.update();
		
		batch.setProjectionMatrix(camera.combined);		
		batch.begin();	
			
			// draw gradient
			gradient.draw(batch);
			
			// draw clouds
			for(FallingObject fallingObject : fallingObjects)
				fallingObject.draw(batch);
			
			// The menu images are skipped while Settings is open; the exit and statistics windows
			// are drawn over them instead.
			if (!winOptions.isVisible()) {
				// draw logo on screen
				batch.draw(logo, 0, imageProvider.getScreenHeight() - GfxHelper.resizeHeight(logo.getRegionHeight()), GfxHelper.resizeWidth(logo.getRegionWidth()), GfxHelper.resizeHeight(logo.getRegionHeight()));
							
				// draw play button on screen
				batch.draw(btnPlay, btnPlayX, btnPlayY, btnPlayWidth, btnPlayHeight);
				
				// draw exit button on screen
				batch.draw(btnExit, btnExitX, btnExitY, btnExitWidth, btnExitHeight);
								
				// draw settings button on screen
				batch.draw(btnSettings, 0, btnSettingsY, btnSettingsWidth, btnSettingsHeight);
				
				// draw balloon on screen
				batch.draw(balloon, balloonX, balloonY, balloonWidth, balloonHeight);
								
			}
			
			// The hint stays until the balloon is dragged, and returns once processInput finds the
			// balloon resting at the centre with no window open.
			if (!game.getBalloonWasDragged())
				renderExplanation(batch);
		batch.end();
		
		processInput();
		
		processFallingObjects();
		
		// draw stage
		stage.act(delta);
		stage.draw();			
	}
	
	/**
	 * Draws the two-line hint right of the settings button and below the vertical centre. It sets
	 * scale and black colour on the shared font from the font manager, and those stay set after
	 * the call.
	 */
	private void renderExplanation(SpriteBatch batch) {
		BitmapFont explanation = game.getFontManager().getFont();
		explanation.getData().setScale(GfxHelper.resizeHeight(1.2F));
		explanation.setColor(0, 0, 0, 1);
		explanation.draw(batch, "Drag balloon", btnSettingsWidth + GfxHelper.resizeWidth(120), imageProvider.getScreenHeight()/2 - GfxHelper.resizeHeight(200F));	
		explanation.draw(batch, "to your choice" , btnSettingsWidth + GfxHelper.resizeWidth(105), imageProvider.getScreenHeight()/2 - GfxHelper.resizeHeight(260F));
	}
	
	/**
	 * Raises the balloon toward the centre row and clamps it there so it never overshoots;
	 * processInput calls it only while the balloon is below that row.
	 */
	public void moveUp(float delta) {
		// The float step is added to an int and the compound assignment truncates: at y 100 a step
		// of 1.6 gives 101, while moveDown from y 300 gives 298.
		balloonY += MOVE_UP_SPEED * delta;
		// With a 1280-high screen and a 200-high balloon, the centre row is 540, so a step
		// reaching 541 is set back to 540.
		if (balloonY > imageProvider.getScreenHeight() / 2 - balloonHeight / 2)
			balloonY = (int)(imageProvider.getScreenHeight() / 2 - balloonHeight / 2);
	}
	
	/**
	 * Lowers the balloon toward the centre row; if it would end up below that row, it is set onto
	 * it.
	 */
	public void moveDown(float delta) {
		balloonY -= MOVE_UP_SPEED * delta;
		if (balloonY < imageProvider.getScreenHeight() / 2 - balloonHeight / 2)
			balloonY = (int)(imageProvider.getScreenHeight() / 2 - balloonHeight / 2);
	}
	
	/**
	 * Horizontal counterparts of moveDown and moveUp, clamped at the centre column.
	 */
	public void moveLeft(float delta) {
		balloonX -= MOVE_UP_SPEED * delta;
		if (balloonX < imageProvider.getScreenWidth() / 2 - balloonWidth / 2)
			balloonX = (int)(imageProvider.getScreenWidth() / 2 - balloonWidth / 2);
	}
	
	public void moveRight(float delta) {
		balloonX += MOVE_UP_SPEED * delta;
		if (balloonX > imageProvider.getScreenWidth() / 2 - balloonWidth / 2)
			balloonX = (int)(imageProvider.getScreenWidth() / 2 - balloonWidth / 2);
	}
	
	/**
	 * Puts the balloon back at the centre at once, using the same formula as show.
	 */
	public void resetBalloonPosition() {
		balloonX = (int)(imageProvider.getScreenWidth() / 2 - balloonWidth / 2);
		balloonY = (int)(imageProvider.getScreenHeight() / 2 - balloonHeight / 2);
	}
	
	/**
	 * Without a touch, the balloon steps back toward the centre on each axis. Then, touching or
	 * not, its position is tested against four edge zones in the order play, settings, exit and
	 * statistics, and only the first match acts. Each test requires the balloon's edge to reach
	 * more than 55 scaled units past the zone's edge.
	 */
	private void processInput() {
		if (!touchDown) {
			// not touching, balloon goes back to center of screen
			if (balloonY < imageProvider.getScreenHeight() / 2 - balloonHeight / 2)
				moveUp(Gdx.graphics.getDeltaTime());
			else if (balloonY > imageProvider.getScreenHeight() / 2 - balloonHeight / 2)
				moveDown(Gdx.graphics.getDeltaTime());
		
			if (balloonX < imageProvider.getScreenWidth() / 2 - balloonWidth / 2)
				moveRight(Gdx.graphics.getDeltaTime());
			else if (balloonX > imageProvider.getScreenWidth() / 2 - balloonWidth / 2)
				moveLeft(Gdx.graphics.getDeltaTime());
			
			// Compares against the same int cast the move methods clamp to, so this holds once the
			// balloon has settled exactly at the centre; the drag flag is then cleared so the hint
			// shows again, but not while any window is open.
			if (balloonX == (int)(imageProvider.getScreenWidth() / 2 - balloonWidth / 2) && balloonY == (int)(imageProvider.getScreenHeight() / 2 - balloonHeight / 2) && !winOptions.isVisible() && !(winExit.isVisible() | winStates.isVisible()))
				game.setBalloonWasDragged(false);
		}
		
		// Dragging the balloon to open the game screen
		if (balloonX + balloonWidth - GfxHelper.resizeWidth(55) > btnPlayX) {
			// Play zone: the balloon's right edge is more than 55 units past the play button's
			// left edge. This test runs first, so it wins over any other zone the balloon also
			// reaches.
			game.getSoundManager().playButtonSound();
			game.getVibrateManager().Vibrate();
			game.gotoGameScreen(null);	
		}
		
		// Dragging the balloon to open settings
		else if (balloonX + GfxHelper.resizeWidth(55) < btnSettingsX + btnSettingsWidth) {
			// Settings zone: the left edge is more than 55 units inside the settings button.
			// Feedback plays only when the window is not yet open, and the balloon jumps back to
			// the centre so the zone is not hit again on the next frame.
			if (!winOptions.isVisible()) {
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
			}
			resetBalloonPosition();
			onOptionsClicked();
		}
		
		// Dragging the balloon to open exit window
		else if (balloonY + GfxHelper.resizeWidth(55) < btnExitY + btnExitHeight) {
			// Exit zone, measured against the top of the exit button. The balloon is not recentred
			// here, so the visibility check makes feedback play once even while the balloon stays
			// in the zone.
			if (!winExit.isVisible()) {
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
			}
			// Clearing touchDown lets the balloon drift back to the centre, and touchDown and
			// touchDragged leave the balloon alone while this window is open.
			touchDown = false;
			winExit.setVisible(true);
		}
		
		// Dragging the balloon to open states window
		else if (balloonY + balloonHeight - GfxHelper.resizeWidth(55) > imageProvider.getScreenHeight() - btnExitHeight) {
			// Statistics zone: the top edge is more than 55 units above a line one exit-button
			// height below the screen top. It releases touchDown like the exit zone.
			if (!winStates.isVisible()) {
				game.getSoundManager().playButtonSound();
				game.getVibrateManager().Vibrate();
			}
			touchDown = false;
			winStates.setVisible(true);
		}
		

	}
	
	/**
	 * Spawns at most one cloud per call once more than cloudPeriod milliseconds have passed. It
	 * then moves every cloud down by the frame time and removes, through the iterator, those that
	 * report reaching the bottom.
	 */
	public void processFallingObjects() {
		if(TimeUtils.millis() - st.lastCloudTime > cloudPeriod)
			spawnCloud();
		
		Iterator<FallingObject> iter = fallingObjects.iterator();
		while(iter.hasNext()) {
			FallingObject fo = iter.next();
			fo.moveDownCloud(Gdx.graphics.getDeltaTime());
			if(fo.isBottomOfScreen())
				iter.remove();
		}
	}
	
	/**
	 * Stamps lastCloudTime after adding, so the next cloud is due cloudPeriod milliseconds from
	 * now.
	 */
	private void spawnCloud() {
		fallingObjects.add(fallingObjectFactory.getCloud());
		st.lastCloudTime = TimeUtils.millis();
	}
	
	@Override
	public void resize(int width, int height) {
	}

	/**
	 * Builds everything the screen draws or hit-tests, in an order that matters: first camera and
	 * image sizes, then button layout from the scaled logo height, clouds from the saved states,
	 * then stage and input routing, and last rebuildStage, which needs imageProvider and the
	 * stage.
	 */
	@Override
	public void show() {
		imageProvider = game.getImageProvider();
		camera = new OrthographicCamera();
		camera.setToOrtho(false, imageProvider.getScreenWidth(), imageProvider.getScreenHeight()); 
		batch = new SpriteBatch();
		
		// Load logo image
		logo = imageProvider.getLogo();
		
		// Load balloon image
		balloon = imageProvider.getMenuBalloon();
		balloonWidth = GfxHelper.resizeWidth(balloon.getRegionWidth());
		balloonHeight = GfxHelper.resizeHeight(balloon.getRegionHeight());
		balloonX = (int) (imageProvider.getScreenWidth() / 2 - balloonWidth / 2);
		balloonY = (int) (imageProvider.getScreenHeight() / 2 - balloonHeight / 2);
		
		// Load settings button image and its clickable coordinates
		btnSettings = imageProvider.getButtonSettings();
		btnSettingsX = 0;
		// The two screen-height terms cancel, leaving the scaled logo height, so the settings and
		// play buttons have their bottom edges at that height, for example y 300 under a 300-high
		// logo.
		btnSettingsY = imageProvider.getScreenHeight() - (imageProvider.getScreenHeight() - GfxHelper.resizeHeight(logo.getRegionHeight()));
		btnSettingsWidth = GfxHelper.resizeWidth(btnSettings.getRegionWidth());
		btnSettingsHeight = GfxHelper.resizeHeight(btnSettings.getRegionHeight());
		
		// Load play button image
		btnPlay = imageProvider.getButtonPlay();
		// Right-aligned: x is the screen width minus the scaled button width, the edge the play
		// zone in processInput measures from.
		btnPlayX = imageProvider.getScreenWidth() - GfxHelper.resizeWidth(btnPlay.getRegionWidth());
		btnPlayY = imageProvider.getScreenHeight() - (imageProvider.getScreenHeight() - GfxHelper.resizeHeight(logo.getRegionHeight()));
		btnPlayWidth = GfxHelper.resizeWidth(btnPlay.getRegionWidth());
		btnPlayHeight = GfxHelper.resizeHeight(btnPlay.getRegionHeight());
		
		// Load exit button image and its clickable coordinates
		btnExit = imageProvider.getButtonExit();
		btnExitX = 0;
		btnExitY = 0;
		btnExitWidth = GfxHelper.resizeWidth(btnExit.getRegionWidth());
		btnExitHeight = GfxHelper.resizeHeight(btnExit.getRegionHeight());
		
		whitePixel = imageProvider.getWhitePixel();
		
		// Gradient setup
		gradient = new GradientSprite(whitePixel);
		gradient.setBounds(0, 0, imageProvider.getScreenWidth(), imageProvider.getScreenHeight());
		// Blue-to-white gradient over the whole screen, drawn first every frame.
		gradient.setGradientColor(Color.BLUE, Color.WHITE, false);
		
		// Setup clouds
		fallingObjectFactory = game.getFallingObjectFactory();
		fallingObjects = new Array<FallingObject>();
		// Rebuilds clouds from the states kept in st instead of starting with none.
		for(FallingObjectState foState : st.fallingObjectStates) {
			fallingObjects.add(fallingObjectFactory.getObjectFromState(foState));
		}
		
		cloudPeriod = 2500;
		
		// stage setup
		stage = new Stage();
		// The stage is added first, so window widgets see each event before this screen, and this
		// screen's handlers get only what the stage leaves unhandled.
		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);
		
		rebuildStage();
		
	}

	@Override
	public void hide() {
		// Disposes the stage, which show creates anew on its next call; the batch is released in
		// dispose.
		stage.dispose();
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void dispose() {
		if (batch != null) batch.dispose();
	}
	
	@Override
    public boolean keyDown(int keycode) {
		// Back cancels Settings if it is open, else hides statistics if they are open, else shows
		// the exit window; it reports the event handled only in the first two cases.
		if (Keys.BACK == keycode) {
			if (winOptions.isVisible()) {
				onCancelClicked();
				return true;
			}
			if (winStates.isVisible()) {
				winStates.setVisible(false);
				return true;
			}
			winExit.setVisible(true);
        }
        return false;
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
		// Sets the touch flag unless the exit or statistics window is open, and returns true in
		// every case. The non-short-circuit | evaluates both visibility checks, with the same
		// result as ||.
		Vector3 touchPos = new Vector3();
		touchPos.set(screenX, screenY, 0);
		camera.unproject(touchPos);
		
		// Set flag of touching the screen
		if (!(winExit.isVisible() | winStates.isVisible()))
			touchDown = true;
		
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Releasing any pointer clears the flag, which starts the balloon's return to the centre
		// on the next frame.
		touchDown = false;
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		// Converts the screen point to camera units, with y pointing up as in the balloon's
		// coordinates.
		Vector3 touchPos = new Vector3();
		touchPos.set(screenX, screenY, 0);
		camera.unproject(touchPos);
		
		// User can drag the balloon around, but only if the Exit and States windows are not active
		if (!(winExit.isVisible() | winStates.isVisible()))
			if ((int)touchPos.x >= balloonX && (int)touchPos.x <= balloonX + balloonWidth)
				if ((int)touchPos.y >= balloonY && (int)touchPos.y <= balloonY + balloonHeight) {
					// Recentres the balloon on the touch point only if the point lies inside its
					// bounds; for a 200-wide balloon at x 400, a touch at 520 moves it to x 420.
					balloonX = (int)(touchPos.x - balloonWidth / 2);
					balloonY = (int)(touchPos.y - balloonHeight / 2);
				}		
		
		// Set on every drag event, even one outside the balloon or while a window is open, which
		// hides the hint until processInput clears it.
		game.setBalloonWasDragged(true);
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
