/*
 * Runs one round of the balloon game as a libGDX screen that is also its own input processor. Each
 * render draws the world through one camera, then draws the score, multiplier, pause button and
 * optional arrows through a GUI camera. After drawing, it reads input, spawns and moves falling
 * objects, scores them, resolves collisions and raises the difficulty. Round data that must
 * outlive the screen lives in a shared GameScreenState. pause() and the first-time help path
 * snapshot that state before handing it to another screen, and the constructor takes it back and
 * rebases its times. show() must run before render(), since it builds the cameras, batch, balloon
 * and object list that every later call uses.
 */
package com.zaltefen.game.luckyballoon.screens;

import com.zaltefen.game.luckyballoon.LuckyBalloonGame;
import com.zaltefen.game.luckyballoon.images.GradientSprite;
import com.zaltefen.game.luckyballoon.images.ImageProvider;
import com.zaltefen.game.luckyballoon.models.FallingObjectType;
import com.zaltefen.game.luckyballoon.state.State;
import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.zaltefen.game.luckyballoon.view.Arrow;
import com.zaltefen.game.luckyballoon.view.Balloon;
import com.zaltefen.game.luckyballoon.view.Button;
import com.zaltefen.game.luckyballoon.view.FallingObject;
import com.zaltefen.game.luckyballoon.view.FallingObjectFactory;
import com.zaltefen.game.luckyballoon.view.FallingObjectState;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

public class GameScreen implements Screen, InputProcessor{
  
	//falling object group
	private Array<FallingObject> fallingObjects;
	private FallingObjectFactory fallingObjectFactory;
	
	//controllers
	private Button buttonPause;
	
	//background gradient
	private GradientSprite gradient;
	
	//balloon
	private Balloon balloon;
	private Sprite sprite;
	/**
	 * Tilt value from getRotationAngle, refreshed each frame by processInput while the round runs;
	 * renderBalloon turns it into degrees through a sine.
	 */
	private float rot = 0;
	
	//arrows
	private Arrow leftArrow;
	private Arrow rightArrow;
	private Arrow leftArrowPressed;
	private Arrow rightArrowPressed;
	
	
	private OrthographicCamera camera;
	private OrthographicCamera cameraGUI;
	private SpriteBatch batch;
	
	//variables used for rendering world objects
	private TextureRegion balloonRegion;
	private TextureRegion whitePixel;
	
	/**
	 * Milliseconds between cloud spawns, set to 2700 in initGame and compared against
	 * st.lastCloudTime.
	 */
	private int cloudPeriod;
	
	//warning animation
	TextureRegion[] warningFrames;
	TextureRegion currentFrame;	
	Texture warningSheet;
	public boolean changeSuccesfull = false;
	public Animation<TextureRegion> warningAnimation;
	/**
	 * Seconds fed to warningAnimation; renderWarningAnimation advances it on each call, so it
	 * moves once per meteorite still above the top edge in a frame.
	 */
	public float stateTime;
	//particles
	public ParticleEffect dustParticles;
	Array<ParticleEmitter> emitters;
	/**
	 * Round state shared with the pause, help and end screens; its times are absolute millisecond
	 * stamps while running and offsets by the pause moment while paused.
	 */
	private GameScreenState st;

    private LuckyBalloonGame game;
    /**
     * Read from State once per screen: true means on-screen arrows steer the balloon, false means
     * the accelerometer does.
     */
    private boolean isAnalogOn;

    private ImageProvider imageProvider;

    /**
     * A given state comes back from another screen; if it was saved as paused, resume() turns its
     * stored offsets back into timestamps before show() rebuilds objects from it. A null state
     * starts a fresh round through resetState().
     */
    public GameScreen(LuckyBalloonGame game, GameScreenState state) {
        if (state != null) {
            st = state;
            if(st.isPaused){
            	resume();
            }
        }
        else {
            st = new GameScreenState();
            resetState();
        }
        this.game = game;
        isAnalogOn = State.isAnalogOn();
        // Current music is stopped first; in-game music then starts only if neither game nor menu
        // music is still reported as playing.
        game.getSoundManager().stopMusic();
        if (!game.getSoundManager().isGameMusicPlaying() && !game.getSoundManager().isMenuMusicPlaying()) {
			game.getSoundManager().playInGameMusic();
		}

    }

	@Override
	public void render(float delta) {

		// World and GUI are drawn before the logic step, so each frame shows the state left by the
		// previous frame's logic.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		Gdx.gl.glClearColor(0, 0, 0, 1);

		renderWorld(batch);
		renderGui(batch);

		//-----------------------------------
		//				Logic
		//-----------------------------------

		processInput();
		
		// Spawning runs before changeDifficulty, so a trapPeriod of 0 set by meteoriteTrapSpecial
		// is replaced by the normal period within the same frame.
		processFallingObjects();
		increaseSpecialTrapChance();
		changeDifficulty();
		
		goToFirstTimeHelpScreen();
	}


	@Override
	public void resize(int width, int height) {
		cameraGUI.viewportHeight = imageProvider.getScreenHeight();
		// Height stays at the provider's screen height and width follows the window's aspect: with
		// a provider height of 1920 and a 720 by 1280 window, the width is 1920 / 1280 * 720 =
		// 1080.
		cameraGUI.viewportWidth = ((float)imageProvider.getScreenHeight() / height) * width;
		cameraGUI.position.set(cameraGUI.viewportWidth / 2, cameraGUI.viewportHeight / 2, 0);
		cameraGUI.update();

	}

	@Override
	public void show() {

        imageProvider = game.getImageProvider();
		//back camera initialization
		camera = new OrthographicCamera(
				imageProvider.getScreenWidth(),
				imageProvider.getScreenHeight());
		// The world camera maps one unit to one provider pixel, with y pointing up and the origin
		// at the bottom left.
		camera.setToOrtho(false,
						  imageProvider.getScreenWidth(),
						  imageProvider.getScreenHeight());
		camera.update();
		batch = new SpriteBatch();
		
		//loading balloon region and creating player 
		balloonRegion = imageProvider.getBalloon();
		// The balloon starts from the saved position, so a returning round puts it back where it
		// was when paused.
		balloon = new Balloon(	imageProvider.getScreenWidth(),
								st.balloonX, 
								st.balloonY,
								st.balloonOriginalY);
	    sprite  = new Sprite(balloonRegion);	
	    sprite.setSize(balloon.getWidth(), balloon.getHeight());
	    // A centred origin makes setRotation in renderBalloon swing the sprite about its middle.
	    sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
	    balloon.initAnimation();
	    
	    fallingObjectFactory = game.getFallingObjectFactory();

	    //initialize arrow images and send them to proper positions
		if(isAnalogOn){
	    leftArrow = new Arrow(imageProvider.getLeftArrow());
	    rightArrow = new Arrow(imageProvider.getRightArrow());
	    leftArrowPressed = new Arrow(imageProvider.getLeftArrowPressed());
	    rightArrowPressed = new Arrow(imageProvider.getRightArrowPressed());   
	    leftArrow.setPos(0, 0);
	    rightArrow.setPos(imageProvider.getScreenWidth()/2, 0);
	    leftArrowPressed.setPos(0, 0);
	    rightArrowPressed.setPos(imageProvider.getScreenWidth()/2, 0);
		}

		// initGame relies on imageProvider and fallingObjectFactory being set above.
		initGame();

		//set image input controller
		Gdx.input.setInputProcessor(this);
		
		// Catching the back key lets keyDown turn it into a pause instead of the platform leaving
		// the app.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
		// The guard makes a second pause, or a pause before the round has started, do nothing.
		if (!st.isPaused && st.isStarted) {
			st.isPaused = true;
			long pausedTime = TimeUtils.millis();
			// Subtracting the pause moment stores elapsed time as a negative offset, and resume()
			// adds the resume moment back. A round started at 10000 and paused at 25000 stores
			// -15000; resuming at 40000 gives 25000, so the round again reads 15 seconds old.
			st.startGameTime -= pausedTime;
			st.lastTrapTime -= pausedTime;
			// Objects are saved as state records, because initGame on the next GameScreen rebuilds
			// them through the factory.
			st.fallingObjectStates = new Array<FallingObjectState>();
			for (FallingObject fo : fallingObjects) {
				st.fallingObjectStates.add(fo.getState());
			}
			st.balloonX = (int)balloon.getPosition().x;
			st.balloonY = (int)balloon.getPosition().y;
			game.gotoPauseScreen(st);
		}
	}

	@Override
	public void resume() {
		// Acts only on a state that pause() or the help path marked, so the offsets are never
		// added twice.
		if (st.isPaused) {
			st.isPaused = false;
			long now = TimeUtils.millis();
			st.lastTrapTime += now;
			st.startGameTime += now;
		}
	}

	@Override
	public void dispose() {
		// batch, the balloon's sheet, the warning sheet and the objects are all made in show().
		if (batch != null) {
			batch.dispose();
			balloon.dispose();
			warningSheet.dispose();
			for (FallingObject fo : fallingObjects) fo.dispose();
		}
	}

	private void initGame() {

		//camera for gui
		cameraGUI = new OrthographicCamera(
				imageProvider.getScreenWidth(),
				imageProvider.getScreenHeight());
		cameraGUI.setToOrtho(false,
							 imageProvider.getScreenWidth(),
							 imageProvider.getScreenHeight());
		cameraGUI.update();
		buttonPause = new Button(imageProvider.getPause());
		buttonPause.setPos(0,
						   imageProvider.getScreenHeight());
		whitePixel = imageProvider.getWhitePixel();
		
		
		gradient =  new GradientSprite(whitePixel);
		gradient.setBounds(0, 0,
						   imageProvider.getScreenWidth(),
						   imageProvider.getScreenHeight());
		// Colours depend on spawnSpecialTrapChance, so a restored round resumes with the shade it
		// had when it was saved.
		gradient.setGradientColor(new Color (0, 0, 0.6f - st.spawnSpecialTrapChance / 66, 1),
								  new Color (st.spawnSpecialTrapChance / 66, 0.6f, 0.8f, 1), false);
		
		fallingObjects = new Array<FallingObject>();
		
		// Restoring from saved states keeps traps and clouds in flight across a pause or a help
		// visit; a fresh round starts with an empty list.
		for (FallingObjectState foState : st.fallingObjectStates) {
			fallingObjects.add(fallingObjectFactory.getObjectFromState(foState));
		}
		cloudPeriod = 2700;
		// Only the first initGame of a round stamps the start time; a restored round keeps the
		// time that resume() rebased.
		if(!st.isStarted) {
			st.isStarted = true;
			st.startGameTime = TimeUtils.millis();
		}
		
	
		initWarningAnimation();
	}

	private void spawnTrap() {
		
		// A special round starts when a draw between 1 and 100 divided by spawnSpecialTrapChance
		// comes out as 1. A larger chance narrows that range and so makes a special round
		// likelier.
		if(!st.isSpecialTrapActive){
			int trapSpecialValue = (int) MathUtils.random(1, 100/st.spawnSpecialTrapChance);
			if(trapSpecialValue == 1){
				st.isSpecialTrapActive = true;
			}
		}	
		
		if(!st.isSpecialTrapActive){
			int trapValue = MathUtils.random(0,3);
			switch (trapValue) {
			case 0:
				//laundry
				fallingObjects.add(fallingObjectFactory.getWireLaundry());
				fallingObjects.add(fallingObjectFactory.getLaundry());
				break;
			case 1:
				fallingObjects.add(fallingObjectFactory.getWindTrap());
				break;
			case 2:
				fallingObjects.add(fallingObjectFactory.getMeteoriteTrap());
				break;
			case 3:
				fallingObjects.add(fallingObjectFactory.getBirdTrap());
				break;
			default:break;
			}			
		} else {
			// The special kind is drawn once per special round and kept in st.trapSpecial until
			// that round's handler resets it to -1.
			if(st.trapSpecial == -1){
				st.trapSpecial = MathUtils.random(0,4);
			}
			switch (st.trapSpecial){
				case 0:
					birdTrapSpecial();
					break;
				case 1:
					windTrapSpecial();
					break;
				case 2:
					meteoriteTrapSpecial();
					break;
				case 3:
					meteoriteTrapSpecialRandom();
					break;
				case 4:
					laundryTrapSpecialRandom();
					break;
				default:break;
			}
		}
		// The stamp is taken after spawning, so processFallingObjects waits a full trapPeriod
		// before the next spawn, including any period a special handler has just set.
		st.lastTrapTime = TimeUtils.millis();	
		
	}
	private void spawnCloud() {
		fallingObjects.add(fallingObjectFactory.getCloud());
		
		st.lastCloudTime = TimeUtils.millis();
	}

	/**
	 * balloonOriginalY 1100 is the marker that processFallingObjects replaces with the balloon's
	 * real resting height. trapPeriod 3000 matches the first value changeDifficulty computes,
	 * 1050000 / 350.
	 */
	private void resetState() {
		st.score = 0;
		st.startGameTime = 0;
		st.lastTrapTime = 0;
		st.lastCloudTime = 0;
		st.isStarted = false;
		st.isPaused = false;
		st.fallingObjectStates = new Array<FallingObjectState>();
		st.balloonX = -1;
		st.balloonY = -1;
		st.balloonOriginalY = 1100;
		st.multiplier = 1; 
		st.spawnSpecialTrapChance = 0;
		st.trapSpecial = -1;
		st.isSpecialTrapActive = false;
		st.counter = 0;
		st.trapPeriod = 3000;
	}

	@Override
	/*pause by pressing device's back button, delete or P*/
	public boolean keyDown(int keycode) {
        if (keycode == Keys.BACK || keycode == Keys.DEL) {
            pause();
        }
        if (keycode == Keys.P) {
        	pause();
		}
        // Every key is reported as handled, including keys this screen ignores.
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
		Vector3 touchPos = new Vector3();
        touchPos.set(screenX, screenY, 0);
        // Screen coordinates have y pointing down; unprojecting through the GUI camera puts the
        // touch in the same space as the button.
        cameraGUI.unproject(touchPos);

        if (buttonPause.isPressed(touchPos)) {
			game.getSoundManager().playButtonSound();
			game.getVibrateManager().Vibrate();
            pause();
        }

        return true;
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

    private void processInput() {
        if (st.isStarted) {
            float delta = Gdx.graphics.getDeltaTime();

            // Keyboard steering passes a bare direction of 1. Touch arrows pass a resized 4.5, and
            // tilt mode passes the negated, resized accelerometer x, so the push grows with the
            // tilt.
            if (Gdx.input.isKeyPressed(Keys.LEFT)) {
                balloon.moveX(-1, delta);
            }

            if (Gdx.input.isKeyPressed(Keys.RIGHT)) {
                balloon.moveX(1, delta);
            }
            if (isAnalogOn) {
                if (Gdx.input.isTouched()) {
                    if (leftArrow.isPressed(Gdx.input.getX(), Gdx.input.getY())) {
                        balloon.moveX(-GfxHelper.resizeWidth(4.5f), delta);
                    }
                    if (rightArrow.isPressed(Gdx.input.getX(), Gdx.input.getY())) {
                        balloon.moveX(GfxHelper.resizeWidth(4.5f), delta);
                    }
                }
			} else {
                balloon.moveX(-GfxHelper.resizeWidth(Gdx.input.getAccelerometerX()), delta);
            }
            // rot is refreshed only once the round has started.
            rot = getRotationAngle();
        }
    }

    private void renderGuiScore(SpriteBatch batch) {
        BitmapFont score = game.getFontManager().getFont();
        // The font object is shared with the multiplier texts, so its scale and colour are set on
        // every call before drawing.
        score.getData().setScale(GfxHelper.resizeHeight(1.2f));
        score.setColor(0.9f, 0.9f, 0.9f, 1);
        score.draw(batch,
                   "Score: " + st.score, 
				   imageProvider.getScreenWidth() / 1.5f,
                   imageProvider.getScreenHeight() / 1.02f);
    }
    private void renderGuiMultiplier(SpriteBatch batch){
    	BitmapFont multiplier = game.getFontManager().getFont();
    	multiplier.getData().setScale(GfxHelper.resizeHeight(1.2f));
    	multiplier.setColor(0.9f, 0.9f, 0.9f, 1);
    	multiplier.draw(batch,
    					"Near miss: " + st.multiplier,
					    imageProvider.getScreenWidth() / 1.5f,
					    imageProvider.getScreenHeight() / 1.06f);
			    				    				
    }
    
    private void renderMultiplierBalloon(SpriteBatch batch, float rot) {
    	BitmapFont multiplier = game.getFontManager().getFont();
        // Multipliers of ten and above get a smaller scale so the wider text fits on the balloon.
        if(st.multiplier < 10) {
        	multiplier.getData().setScale(GfxHelper.resizeHeight(1.0f)); 
        }
        else {
        	multiplier.getData().setScale(GfxHelper.resizeHeight(0.9f));
        }
        multiplier.setColor(0.251f, 0.1f, 0.021f, 0.5f);
                
        if(st.multiplier < 10) { //two-digit multipliers need a different offset
        multiplier.draw(batch,
        			 "x" + st.multiplier,
        			 balloon.getPositionX() + GfxHelper.resizeWidth(30),
        			 balloon.getPositionY() + GfxHelper.resizeWidth(90));    
         }
        else {
        multiplier.draw(batch,
					      "x" + st.multiplier,
					      balloon.getPositionX() + GfxHelper.resizeWidth(20),
					      balloon.getPositionY() + GfxHelper.resizeWidth(90));    
   
        }   
    }

    private void renderGui(SpriteBatch batch) {

        batch.setProjectionMatrix(cameraGUI.combined);
        batch.begin();

        renderGuiScore(batch);
        renderGuiMultiplier(batch);
        buttonPause.draw(batch);

        // While the screen is touched, the arrows are drawn only if the touch lies on one of them,
        // with that arrow swapped for its pressed image; a touch elsewhere hides both until
        // release.
        if (Gdx.input.isTouched()) {
            if(isAnalogOn){
                if (leftArrow.isPressed(Gdx.input.getX(), Gdx.input.getY())) {
                    leftArrowPressed.draw(batch);
                    rightArrow.draw(batch);
                } else if (rightArrow.isPressed(Gdx.input.getX(), Gdx.input.getY())) {
                    leftArrow.draw(batch);
                    rightArrowPressed.draw(batch);
                }
            }
        } else {
			if(isAnalogOn) {
				leftArrow.draw(batch);
				rightArrow.draw(batch);
			}
        }
        batch.end();
    }


	private void renderWorld(SpriteBatch batch) {
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		
		renderBackground(batch);
		
		if (st.isStarted) {
			if(!balloon.getIsPoped()){
				renderTraps(batch);
				renderBalloon(batch);
			}
            else balloon.renderBalloonPopAnimation(batch);
            // Checked every frame once the round has started, popped or not. When the pop
            // animation reports finished, the round's statistics are recorded and the end screen
            // takes over.
            if (balloon.popAnimation.isAnimationFinished(balloon.stateTime)){
				game.getSoundManager().playBalloonPop();
				game.getVibrateManager().Vibrate();
				// update highScore, gamesPlayed
				if (st.score > game.getGameState().getHighScore()) {
					game.getGameState().setHighScore(st.score);
				}
				game.getGameState().setGamesPlayed(game.getGameState().getGamesPlayed() + 1);
				// update popedBy
				switch (balloon.getPopedByTrap()) {
				case 2:
					game.getGameState().setPoppedByWind(game.getGameState().getPoppedByWind() + 1);
					break;
				case 3:
					game.getGameState().setPoppedByMeteorite(game.getGameState().getPoppedByMeteorite() + 1);
					break;
				case 4:
					game.getGameState().setPoppedByBird(game.getGameState().getPoppedByBird() + 1);
					break;
				default:break;
				}
				// update timePlayed
				game.getGameState().setSecondsPlayed(game.getGameState().getSecondsPlayed() +
						(int) (TimeUtils.millis() - st.startGameTime) / 1000);

				// The seconds added above are truncated: the long difference is cast to int before
				// it is divided by 1000.
				game.gotoEndGameScreen(st);
			}		
		}
		
		batch.end();
		// The lower colour here uses a different formula from the one in initGame, so a new screen
		// shows initGame's colours for one frame only. Recomputing after the batch ends means the
		// change shows from the next draw on.
		gradient.setGradientColor(new Color (0, 0, 0.6f - st.spawnSpecialTrapChance / 66, 1),
								  new Color (0.6f - st.spawnSpecialTrapChance / 66, 0.8f - st.spawnSpecialTrapChance / 275, 0.8f, 1)
								  , false);

	}

    public void renderBackground(SpriteBatch batch) {
        gradient.draw(batch);
    }

	public void renderBalloon(SpriteBatch batch) {
		
		
        // The sine bounds the swing to 45 degrees either way; for example, rot 0.5 gives 45 *
        // 0.479 ≈ 21.6 degrees.
        float shake = MathUtils.sin(rot) * 45;
        sprite.setRotation(shake);
        sprite.setPosition(balloon.getPosition().x, balloon.getPosition().y);
        sprite.draw(batch);
        renderMultiplierBalloon(batch, shake);
    }

	
	public void renderTraps(SpriteBatch batch) {
		
            for (FallingObject fallingObject : fallingObjects) {
            	fallingObject.draw(batch);
            	// Meteorites still above the top edge get a warning drawn at their x position.
            	if(fallingObject.objectType == FallingObjectType.MeteoriteTrap) {
            		if(fallingObject.getPositionY()>imageProvider.getScreenHeight()){
            			renderWarningAnimation(batch, fallingObject.getPositionX());
            		}
            	}
            }
        
    }

   
	
	public void processFallingObjects() {
		// New objects spawn only while the round is running, but existing objects still move and
		// collide in the loop below.
		if (st.isStarted && !st.isPaused) {
			//generate new cloud
			if(TimeUtils.millis() - st.lastCloudTime > cloudPeriod) {
				spawnCloud();
			}

			//generate new falling object
			if (TimeUtils.millis() - st.lastTrapTime > st.trapPeriod) {
				spawnTrap();
			}
		}

		Iterator<FallingObject> iter = fallingObjects.iterator();

		// 1100 marks an uncaptured resting height. resetState sets it, and so does the snap-back
		// at the end of this method; here it is replaced by the current y, which is also saved for
		// later screens.
		if(balloon.getOriginalY() == 1100) {
			balloon.setOriginalY(balloon.getPositionY());
			st.balloonOriginalY = (int) balloon.getPositionY();
		}

		while (iter.hasNext()) {
			FallingObject fo = iter.next();
			// Each listed type has its own movement routine; other types, such as laundry and its
			// wire, use plain moveDown.
			if (fo.objectType == FallingObjectType.BirdTrap){
				fo.moveDownBird(Gdx.graphics.getDeltaTime());
			}
			else if (fo.objectType == FallingObjectType.Cloud){
				fo.moveDownCloud(Gdx.graphics.getDeltaTime());
			}
			else if (fo.objectType == FallingObjectType.WindTrap){
				fo.moveDownWindTrap(Gdx.graphics.getDeltaTime());
			}
			else if (fo.objectType == FallingObjectType.MeteoriteTrap){
				fo.moveDownMeteorite(Gdx.graphics.getDeltaTime());
			}
			else{
				fo.moveDown(Gdx.graphics.getDeltaTime());
			}

			// Removal goes through the iterator so the list can shrink during the loop.
			if (fo.isBottomOfScreen()) {				
				fo.dispose();
				iter.remove();
			}

			//check if fallingObject passes close to the balloon
			if (fo.checkNearMiss(balloon.getPosition()) && !fo.getIsMultiplied() && fo.objectType != FallingObjectType.Cloud && fo.objectType != FallingObjectType.WireLaundry) {

				fo.setIsMultiplied(true);
			}
			//counting points an multiplier

			if(balloon.getPositionY() >= fo.getPositionY() + fo.getHeight() &&
			   !fo.getIsCounted() && fo.objectType != FallingObjectType.Cloud && fo.objectType != FallingObjectType.WireLaundry) {

				if(fo.getIsMultiplied() && !fo.getIsSpecialTrap()){
					st.multiplier++;
				}
				else if(!fo.getIsMultiplied() && !fo.getIsSpecialTrap()) {
					st.multiplier = st.multiplier / 3;
					if(st.multiplier < 1){
						st.multiplier = 1;
					}

				}

				// Points use the multiplier after that update: an object worth 10 passed as a near
				// miss with multiplier 3 raises it to 4 and adds 40.
				st.score += fo.getPoints() * st.multiplier;
				fo.setIsCounted(true);
			}

			if(fo.isOverlapping(balloon.getPosition()))  {
				// The reaction depends on the overlapped object's type, as reported by its state
				// record.
				switch (fo.getState().getType()) {
				case WireLaundry:
					// Touching the wire clears the downward flag, which lets the balloon climb
					// back toward its resting height at the end of this method.
					balloon.movingDown(false);
					break;
				case Laundry:
					// Laundry above the balloon's middle presses the balloon down. Once the
					// balloon sinks fully below y 0, the round ends right here as a laundry loss,
					// without the pop animation.
					if(balloon.getPositionY() + balloon.getHeight()/2 < fo.getPositionY()){
						balloon.moveDown(Gdx.graphics.getDeltaTime());
						balloon.movingDown(true);
						if(balloon.getPositionY() + balloon.getHeight() < 0){
							                                              game.getSoundManager().playBalloonPop();
							game.getVibrateManager().Vibrate();
							// update highScore, gamesPlayed
							if (st.score > game.getGameState().getHighScore()) {
								game.getGameState().setHighScore(st.score);
							}
							game.getGameState().setGamesPlayed(game.getGameState().getGamesPlayed() + 1);
															game.getGameState().setPoppedByLaundry(game.getGameState().getPoppedByLaundry() + 1);
							// update timePlayed
							game.getGameState().setSecondsPlayed(game.getGameState().getSecondsPlayed() +
									(int) (TimeUtils.millis() - st.startGameTime) / 1000);
							game.gotoEndGameScreen(st);
						}
						}

					//horizontal shifts
					else if(balloon.getPositionX() + balloon.getWidth() > fo.getPositionX() && balloon.getPositionX() < fo.getPositionX()) {
						balloon.setPositionX(fo.getPositionX() - balloon.getWidth());
					}
					else if(fo.getPositionX() + fo.getWidth() > balloon.getPositionX() && balloon.getPositionX() > fo.getPositionX()){
						balloon.setPositionX(fo.getPositionX() + fo.getWidth());
					}
					break;
				case WindTrap:
					// Wind pushes with a resized 4.27 toward its side. The balloon pops, with code
					// 2, when its left edge passes within a resized 195 of the left border, or its
					// right edge within that distance of the right border.
					if(fo.getToLeft() == 1) {
					balloon.moveX(-GfxHelper.resizeWidth(4.27f), Gdx.graphics.getDeltaTime());
					if(balloon.getPositionX()< GfxHelper.resizeWidth(195)){
						balloon.setIsPoped(true);
						balloon.setPopedByTrap(2);
						}
					}
					else {
                        balloon.moveX(GfxHelper.resizeWidth(4.27f), Gdx.graphics.getDeltaTime());
                        if(balloon.getPositionX() +
								balloon.getWidth() >
								imageProvider.getScreenWidth() - GfxHelper.resizeWidth(195)) {
                            balloon.setPopedByTrap(2);
                            balloon.setIsPoped(true);
                        }
                    }
					break;
				case MeteoriteTrap:
					// Meteorites and birds pop the balloon at once, with codes 3 and 4, which
					// renderWorld counts.
					balloon.setPopedByTrap(3);
					balloon.setIsPoped(true);
					break;
				case BirdTrap:
					balloon.setPopedByTrap(4);
					balloon.setIsPoped(true);
					break;
				default:break;
				}
			}
		}
		
		
		// Without a downward push, the balloon climbs back to its resting height. On overshooting,
		// it snaps to that height and the marker 1100 is restored, so the next frame captures the
		// height again.
		if(balloon.getPositionY() < balloon.getOriginalY() && !balloon.isMovingDown()) {
			balloon.moveUp(Gdx.graphics.getDeltaTime());
		}
		else if(balloon.getPositionY() > balloon.getOriginalY() && !balloon.isMovingDown()) {
			balloon.setPositionY(balloon.getOriginalY());
			balloon.setOriginalY(1100);
		}
	}

	public void changeDifficulty(){
				
			// Twice the elapsed seconds, capped at 950, is added to a base of 350. This gives a
			// shared object speed from 350 up to 1300, reached after 475 seconds.
			int second = ((int)(TimeUtils.millis() - st.startGameTime) * 2 / 1000);
			if (second > 950) {
				second = 950;
			}

			FallingObject.setSpeed(second + 350);
			balloon.setSpeed(second + 350);
			if(!st.isSpecialTrapActive){
				// The trap interval in milliseconds is 1050000 divided by the speed: 3000 at the
				// start, 1500 at speed 700 and about 807 at the cap. It is left alone during
				// special rounds so their own intervals hold.
				st.trapPeriod = 1050000 / FallingObject.getSpeed();
			}	
					
	}
		
		/**
		 * Draws the current warning frame at the meteorite's x plus a resized 81, aligned to the
		 * top of the screen and scaled by the same helper as the other sprites.
		 */
		public void renderWarningAnimation(SpriteBatch batch, float x) {
			stateTime += Gdx.graphics.getDeltaTime();
			currentFrame = warningAnimation.getKeyFrame(stateTime, true);
			batch.draw(currentFrame,
					   x + GfxHelper.resizeX(81),
					   imageProvider.getScreenHeight() -
							GfxHelper.resizeHeight(currentFrame.getRegionHeight()),
					   GfxHelper.resizeWidth(currentFrame.getRegionWidth()),
					   GfxHelper.resizeHeight(currentFrame.getRegionHeight()));
		}
		public void initWarningAnimation() {
			
			//load warning animation
					
			final int FRAME_COLS = 1;
			final int FRAME_ROWS = 6;

			// The sheet is one column of six frames stacked vertically; each frame lasts 0.2 s,
			// and with looping enabled in renderWarningAnimation the cycle repeats every 1.2 s.
			warningSheet = new Texture(Gdx.files.internal("animations/Attention.png"));
			TextureRegion[][] tmp = TextureRegion.split(warningSheet,
					warningSheet.getWidth()/FRAME_COLS,
					warningSheet.getHeight() / FRAME_ROWS);
			warningFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
			int index = 0;
			for (int i = 0; i < FRAME_ROWS; i++) {
				for (int j = 0; j < FRAME_COLS; j++) warningFrames[index++] = tmp[i][j];
			}
			warningAnimation = new Animation<TextureRegion>(0.2f, warningFrames);
			stateTime = 0f;	
		}
		
		public void increaseSpecialTrapChance(){
			// The chance equals half the elapsed seconds and stops updating once it has passed 33:
			// at 60 s it is 30, and from 68 s on it stays at 34.
			int second = (int)(TimeUtils.millis() - st.startGameTime) / 1000;
			
			if(st.spawnSpecialTrapChance <= 33) {
				st.spawnSpecialTrapChance = second / 2; 
			}
		}
		
		/**
		 * Ten birds, spaced by 225000 divided by the bird speed in milliseconds, make up this
		 * special round. After the tenth, the counter and kind reset so spawnTrap returns to
		 * normal traps.
		 */
		public void birdTrapSpecial(){

			FallingObject fo = fallingObjectFactory.getBirdTrap();
			st.trapPeriod = 225000 / fo.getSpeedBird();
			fallingObjects.add(fo);
			
			st.counter++;
			if(st.counter == 10){
				st.isSpecialTrapActive = false;
				st.counter = 0;
				st.trapSpecial = -1;
			}
		}
		
		public void windTrapSpecial(){
			FallingObject fo = fallingObjectFactory.getWindTrap();
			// Five wind traps make up this round, spaced by 315000 divided by the shared speed.
			st.trapPeriod = 315000 / FallingObject.getSpeed();
			fallingObjects.add(fo);
			
			st.counter++;
			if(st.counter == 5){
				st.isSpecialTrapActive = false;
				st.counter = 0;
				st.trapSpecial = -1;
			}
		}
		
		/**
		 * Ten meteorites are aimed at the balloon's current x minus a resized 81 and start at
		 * twice the screen height, so their warning shows first. They are not marked special, so
		 * they still change the multiplier.
		 */
		public void meteoriteTrapSpecialRandom(){
			
			FallingObject fo = fallingObjectFactory.getMeteoriteTrap();
			st.trapPeriod = 720000 / fo.getSpeedMeteorite();
			fo.setRectanglePosition(balloon.getPositionX() -
							GfxHelper.resizeX(81),
							imageProvider.getScreenHeight() * 2);
			fallingObjects.add(fo);
			
			st.counter++;
			if(st.counter == 10){
				st.isSpecialTrapActive = false;
				st.counter = 0;
				st.trapSpecial = -1;
			}
		}
	
		/**
		 * Drops one row of five meteorite slots in a single call, with one random slot left empty
		 * as the gap, and ends the special round at once.
		 */
		public void meteoriteTrapSpecial(){
			st.trapPeriod = 0;
			
			//empty space is random
			int missingMeteoriteNumber = MathUtils.random(0, 4);
			
			FallingObject[] meteoriteArray = new FallingObject[5];
			for(int i = 0; i <= 4; i++){
				if (i != missingMeteoriteNumber){
					meteoriteArray[i] = fallingObjectFactory.getMeteoriteTrap();
					// Slot i sits at width * i minus a resized 50 * (i + 1), so neighbouring slots
					// overlap by 50 and slot 0 starts at -50.
					meteoriteArray[i] .setRectanglePosition(meteoriteArray[i].getWidth() * i - 
															GfxHelper.resizeWidth(50) * (i + 1),
														    imageProvider.getScreenHeight() * 2);
					meteoriteArray[i].setIsSpecialTrap(true);
					fallingObjects.add(meteoriteArray[i]);
				}
			}
			st.isSpecialTrapActive = false;
			st.counter = 0;
			st.trapSpecial = -1;
		}
		
		public void laundryTrapSpecialRandom(){
			
			// Five rounds, spaced by 490000 divided by speed, each add a wire plus two of three
			// laundry pieces at x = width * i; the random missing piece leaves the gap.
			st.trapPeriod = 490000 / FallingObject.getSpeed();
			
			fallingObjects.add(fallingObjectFactory.getWireLaundry());
			
			//missing laundry is random
			int missingLaundryNumber = MathUtils.random(0, 2);
			
			FallingObject[] laundryArray = new FallingObject[3];
			for(int i = 0; i <= 2; i++){
				if (i != missingLaundryNumber){
					laundryArray[i] = fallingObjectFactory.getLaundry();
					
					laundryArray[i].setRectanglePosition
						(laundryArray[i].getWidth() * i,
						 imageProvider.getScreenHeight());
					laundryArray[i].setIsSpecialTrap(true);
					fallingObjects.add(laundryArray[i]);
				}
			}
			st.counter++;
			if(st.counter == 5){
				st.isSpecialTrapActive = false;
				st.counter = 0;
				st.trapSpecial = -1;
			}
		}
        /*this method calculates and returns the balloon
         angle from the accelerometer or the arrow input*/
	private float getRotationAngle() {
		
		if(!isAnalogOn){
		float xVal;
		
		xVal = Gdx.input.getAccelerometerX();
		
		// In tilt mode, rot is 0.13 times the accelerometer x, so a reading of 5 gives 0.65;
		// values under 0.035 in size snap to 0.
		rot = (xVal * 0.13f) % 90;
		if(Math.abs(rot) < 0.035f) rot = 0;
		}
		else{
            // In arrow mode, holding the left arrow raises rot and the right arrow lowers it, at 4
            // per second, until it passes 1 in size. After release, rot returns toward 0 at 6 per
            // second, and the dead zone stops it at exactly 0.
            if (Gdx.input.isTouched()) {
                if (leftArrow.isPressed(Gdx.input.getX(), Gdx.input.getY()) && rot < 1) {
                    rot = (rot + Gdx.graphics.getDeltaTime() * 4) % 90;
                } else if (rightArrow.isPressed(Gdx.input.getX(), Gdx.input.getY()) && rot > -1) {
                    rot = (rot - Gdx.graphics.getDeltaTime() * 4) % 90;
                }
            }
            else if(rot > 0) {
                rot = (rot - Gdx.graphics.getDeltaTime() * 6) % 90;
            }
            else if( rot < 0) {
                rot = (rot + Gdx.graphics.getDeltaTime() * 6) % 90;
            }
            if(Math.abs(rot) < 0.035f) rot = 0;
        }
		
		return rot;
		}
	/**
	 * Takes the same snapshot as pause(), but hands the state to the help screen; a returning
	 * GameScreen resumes it as after a pause.
	 */
	private void firstTimeProcedure(){
		if (!st.isPaused && st.isStarted) {
			st.isPaused = true;
			long pausedTime = TimeUtils.millis();
			st.startGameTime -= pausedTime;
			st.lastTrapTime -= pausedTime;
			st.fallingObjectStates = new Array<FallingObjectState>();
			for (FallingObject fo : fallingObjects) {
				st.fallingObjectStates.add(fo.getState());
			}
			st.balloonX = (int)balloon.getPosition().x;
			st.balloonY = (int)balloon.getPosition().y;
			game.gotoHelpScreen(st);
		}
	}
	private void goToFirstTimeHelpScreen(){
		// Fires only in the player's first game, when the help has not been viewed, and once the
		// round is more than 1.3 s old.
		if(game.getGameState().getGamesPlayed() == 0 && !game.getIsHelpViewed() &&
				(TimeUtils.millis() - st.startGameTime)/ 1000f > 1.3f){
			firstTimeProcedure();
		}
	}
	
	
}
