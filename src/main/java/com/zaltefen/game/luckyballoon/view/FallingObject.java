package com.zaltefen.game.luckyballoon.view;

import com.zaltefen.game.luckyballoon.images.ImageProvider;
import com.zaltefen.game.luckyballoon.models.FallingObjectType;
import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

/**
 * One falling entity of any type. rect is the live geometry and state mirrors it as ints, so an
 * object can be rebuilt from state. A posX and posY both below zero means a fresh spawn.
 */
public class FallingObject {

	/**
	 * Static, so shared by every instance. setSpeed rescales them all at once.
	 */
	private static int DROP_SPEED = (int) GfxHelper.resize(250);
	private static int DROP_SPEED_CLOUD = (int) GfxHelper.resize(50);
	private static int DROP_SPEED_METEORITE = (int) GfxHelper.resize(600);
	private static int DROP_SPEED_BIRD = (int) GfxHelper.resize(250);
	private static int MOVE_SPEED = (int) GfxHelper.resize(150);

	protected final float ANIMATION_PERIOD = 0.02f;
	protected int frame = 0;
	protected float time = 0;
	protected Rectangle rect;
	protected int width;
	protected int height;
	protected FallingObjectState state;
	private TextureRegion[] birdLeftTextureRegions;
	private TextureRegion[] textureRegions;
	private ParticleEffect dustParticles;
	Array<ParticleEmitter> emitters;

	ImageProvider imageProvider;

	/**
	 * Type of falling object
	 */
	public FallingObjectType objectType;

	public int toLeft;

	/**
	 * Constructor for wire laundry, laundry, meteorite, wind and cloud
	 */
	public FallingObject(ImageProvider imageProvider,
			TextureRegion[] textureRegions, FallingObjectState state,
			FallingObjectType objectType_) {
		this.rect = new Rectangle();

		this.textureRegions = textureRegions;
		this.state = state;
		this.imageProvider = imageProvider;
		this.objectType = objectType_;

		switch (objectType_) {
		case WireLaundry:
			rect.width = GfxHelper.resizeWidth(textureRegions[0]
					.getRegionWidth());
			width = (int) rect.width;
			rect.height = GfxHelper.resizeHeight(textureRegions[0]
					.getRegionHeight());
			height = (int) rect.height;
			// If X and Y are default (-1, -1)
			if (state.getPosX() < 0 && state.getPosY() < 0) {
				rect.x = 0;
				rect.y = imageProvider.getScreenHeight()
						+ GfxHelper.resizeHeight(328)
						- GfxHelper.resizeHeight(93);
			} else {
				rect.x = state.getPosX();
				rect.y = state.getPosY();
			}
			break;
		case Laundry:
			// Set width
			rect.width = GfxHelper.resizeWidth(textureRegions[0]
					.getRegionWidth());
			width = (int) rect.width;
			// Set height
			rect.height = GfxHelper.resizeHeight(textureRegions[0]
					.getRegionHeight());
			height = (int) rect.height;
			// If X and Y are default (-1, -1)
			if (state.getPosX() < 0 && state.getPosY() < 0) {
				// Set random X position on screen
				rect.x = MathUtils.random(0, imageProvider.getScreenWidth()
						- width);
				rect.y = imageProvider.getScreenHeight();
			} else {
				// Set given position from state
				rect.x = state.getPosX();
				rect.y = state.getPosY();
			}
			break;
		case MeteoriteTrap:
			rect.width = GfxHelper
					.resizeWidth(textureRegions[0].getRegionWidth());
			width = (int) rect.width;
			rect.height = GfxHelper.resizeHeight(textureRegions[0]
					.getRegionHeight());
			height = (int) rect.height;

			// If X and Y are default (-1, -1)
			if (state.getPosX() < 0 && state.getPosY() < 0) {
				rect.x = MathUtils.random(0, imageProvider.getScreenWidth()
						- width);
				// Spawns a full screen height above the top, e.g. height 1280 gives y 2560, which
				// delays its arrival.
				rect.y = imageProvider.getScreenHeight() * 2;
			} else {
				// Set given position from state
				rect.x = state.getPosX();
				rect.y = state.getPosY();
			}
			break;
		case WindTrap:
			dustParticles = new ParticleEffect();
			dustParticles.load(
					Gdx.files.internal("particles2/sparks.pfx"),
					Gdx.files.internal("particles2"));

			// Set width
			rect.width = GfxHelper.resizeWidth(textureRegions[0].getRegionWidth());
			width = (int) rect.width;
			// Set height
			rect.height = GfxHelper.resizeHeight(textureRegions[0].getRegionHeight());
			height = (int) rect.height;
			// If X and Y are default (-1, -1)
			if (state.getPosX() < 0 && state.getPosY() < 0) {
				// Set random wind direction

				toLeft = MathUtils.random(0, 1);
				state.setToLeft(toLeft);

				// The object starts at one edge, and dust is emitted from the opposite edge at the
				// object's height.
				if (toLeft == 1) {
					rect.x = 0;
					rect.y = imageProvider.getScreenHeight() + height;
					dustParticles.setPosition(imageProvider.getScreenWidth(), rect.y);
				} else {
					rect.x = imageProvider.getScreenWidth() - width;
					rect.y = imageProvider.getScreenHeight() + height;
					dustParticles.setPosition(0, rect.y);
				}
			} else {
				// Set given position from state
				rect.x = state.getPosX();
				rect.y = state.getPosY();
				toLeft = state.getToLeft();
				if (toLeft == 1) {
					dustParticles.setPosition(imageProvider.getScreenWidth(), rect.y);
				} else {
					dustParticles.setPosition(0, rect.y);
				}
			}

			// Only the first emitter of the effect is kept and tuned, and the rest are dropped.
			// The effect file must hold at least one emitter.
			emitters = new Array<ParticleEmitter>( dustParticles.getEmitters() );
			dustParticles.getEmitters().clear();
			emitters.get(0).getDelay().setActive(true);
			emitters.get(0).getDelay().setLow(0.5f);
			emitters.get(0).getSpawnHeight().setHigh(GfxHelper.resizeHeight(220));
			// Lifetimes pass through resizeWidth, so particle life scales with screen width.
			emitters.get(0).getLife().setHigh(GfxHelper.resizeWidth(3000), GfxHelper.resizeWidth(4500));
			if (toLeft == 0) {
				ParticleEmitter.ScaledNumericValue val = emitters.get(0).getAngle();
				// MathUtils.atan2(0, 0) returns 0, so the angle's high range spans 90 to -90
				// degrees around 0 and low is 0.
				float a = MathUtils.atan2(0 , 0) * MathUtils.radiansToDegrees;
				float h1 = a + 90;
				float h2 = a - 90;
				val.setHigh(h1, h2);
				val.setLow(a);
			}
			dustParticles.getEmitters().add(emitters.get(0));

			dustParticles.start();

			break;
		case Cloud:
			rect.width = GfxHelper.resizeX(textureRegions[0].getRegionWidth());
			width = (int) rect.width;
			rect.height = GfxHelper.resizeY(textureRegions[0]
					.getRegionHeight());
			height = (int) rect.height;

			// If X and Y are default (-1, -1)
			if (state.getPosX() < 0 && state.getPosY() < 0) {
				rect.x = MathUtils
						.random(0, imageProvider.getScreenWidth() - width);
				rect.y = imageProvider.getScreenHeight();
			} else {
				rect.x = state.getPosX();
				rect.y = state.getPosY();
			}
			break;
		default:
			break;
		}

		// Set state value for rectangle position
		this.state.setPosX((int) rect.x);
		this.state.setPosY((int) rect.y);
	}

	/**
	 * Constructor for bird
	 */
	public FallingObject(ImageProvider imageProvider,
			TextureRegion[] textureRegions, TextureRegion[] leftTextureRegions,
			FallingObjectState state, FallingObjectType objectType_) {
		this.rect = new Rectangle();

		this.textureRegions = textureRegions;
		this.birdLeftTextureRegions = leftTextureRegions;
		this.state = state;
		this.imageProvider = imageProvider;
		this.objectType = objectType_;

		// Bird size is fixed at 200 x 190 before scaling, whatever its regions measure.
		rect.width = GfxHelper.resizeX(200);
		width = (int) rect.width;
		rect.height = GfxHelper.resizeY(190);
		height = (int) rect.height;

		// If X and Y are default (-1, -1)
		if (state.getPosX() < 0 && state.getPosY() < 0) {
			rect.x = MathUtils
					.random(0, imageProvider.getScreenWidth() - width);
			rect.y = imageProvider.getScreenHeight() + rect.height;

			// Set object move direction from randomization
			toLeft = MathUtils.random(0, 1);
			state.setToLeft(toLeft);
		} else {
			// Set given position from state
			rect.x = state.getPosX();
			rect.y = state.getPosY();
			// Set given move direction
			toLeft = state.getToLeft();
		}

		// Set state value for rectangle position
		this.state.setPosX((int) rect.x);
		this.state.setPosY((int) rect.y);
	}

	public void moveDown(float delta) {
		rect.y -= DROP_SPEED * delta;
		state.setPosY((int) rect.y);

		time += delta;
		// Advances at most one frame per call, even when delta spans several periods. The
		// remainder carries over to the next call.
		if (time > ANIMATION_PERIOD) {
			time -= ANIMATION_PERIOD;
			++frame;
			if (frame >= textureRegions.length)
				frame = 0;
		}
	}

	public void moveDownMeteorite(float delta) {
		rect.y -= DROP_SPEED_METEORITE * delta;
		state.setPosY((int) rect.y);
		time += delta;
		if (time > ANIMATION_PERIOD) {
			time -= ANIMATION_PERIOD;
			++frame;
			if (frame >= textureRegions.length)
				frame = 0;
		}
	}

	public void moveDownWindTrap(float delta) {
		rect.y -= DROP_SPEED * delta;
		state.setPosY((int) rect.y);
		time += delta;
		if (time > ANIMATION_PERIOD) {
			time -= ANIMATION_PERIOD;
			++frame;
			if (frame >= textureRegions.length)
				frame = 0;
		}

		// Dust tracks the object's current Y on every step.
		if (toLeft == 1) {
			dustParticles.setPosition(imageProvider.getScreenWidth(), rect.y);
		} else {
			dustParticles.setPosition(0, rect.y);
		}

		// Restart finished particle effect
		if (dustParticles.isComplete()) {
			dustParticles.reset();
		}
	}

	public void moveDownBird(float delta) {
		rect.y -= DROP_SPEED_BIRD * delta;
		state.setPosY((int) rect.y);

		// Birds also move sideways
		this.moveLateral(delta);
	}

	public void moveDownCloud(float delta) {
		// Cloud speed depends on its index
		switch (state.getIndex()) {
		case 0:
			rect.y -= DROP_SPEED_CLOUD * delta;
			break;
		case 1:
			rect.y -= (DROP_SPEED_CLOUD * 1.2f) * delta;
			break;
		case 2:
			rect.y -= (DROP_SPEED_CLOUD * 1.4f) * delta;
			break;
		}
		state.setPosY((int) rect.y);
	}

	/**
	 * Direction flips only after an edge is crossed, and X is not clamped. The state X is written
	 * before the flip check.
	 */
	private void moveLateral(float delta) {
		// toLeft : 1 to left -- 0 to right
		if (toLeft == 0) {
			rect.x += MOVE_SPEED * delta;
		} else {
			rect.x -= MOVE_SPEED * delta;
		}

		// Set state value for rectangle X position
		state.setPosX((int) rect.x);

		// Check if hit the right wall
		if (rect.x + width > imageProvider.getScreenWidth())
			toLeft = 1;

		// Check if hit the left wall
		if (rect.x < 0)
			toLeft = 0;

		// Set state value for object direction move side
		state.setToLeft(toLeft);

		time += delta;
		if (time > ANIMATION_PERIOD) {
			time -= ANIMATION_PERIOD;
			++frame;
			if (frame >= textureRegions.length)
				frame = 0;
		}
	}

	public boolean isBottomOfScreen() {
		// True only once the object is wholly below the bottom edge.
		return (rect.y + height < 0);
	}

	/**
	 * Frees a wind trap's dust effect and the textures it loaded. The other types only share
	 * regions that the image provider owns.
	 */
	public void dispose() {
		if (dustParticles != null)
			dustParticles.dispose();
	}

	public void draw(SpriteBatch batch) {
		// Draw object depending on type
		switch (this.objectType) {
		case WireLaundry:
			if (textureRegions[frame] != null)
				batch.draw(textureRegions[frame], rect.x, rect.y, rect.width,
						rect.height);
			break;

		case Laundry:
			if (textureRegions[frame] != null)
				batch.draw(textureRegions[frame], rect.x, rect.y, rect.width,
						rect.height);
			break;

		case WindTrap:
			if (textureRegions[frame] != null)
				batch.draw(textureRegions[frame], rect.x, rect.y, rect.width,
						rect.height);

			// Particles are advanced here by the graphics delta, so they animate on every draw.
			dustParticles.draw(batch, Gdx.graphics.getDeltaTime());
			break;

		case MeteoriteTrap:
			if (textureRegions[frame] != null)
				batch.draw(textureRegions[frame], rect.x, rect.y, rect.width,
						rect.height);
			break;

		case BirdTrap:
			// Draw different animation depending on object move direction
			if (toLeft == 0) {
				// No null check here. The left regions exist only via the bird constructor, and
				// frame wraps on textureRegions.length, so the left array must be at least that
				// long.
				batch.draw(textureRegions[frame], rect.x, rect.y, rect.width,
						rect.height);
			} else {
				batch.draw(birdLeftTextureRegions[frame], rect.x, rect.y,
						rect.width, rect.height);
			}
			break;

		case Cloud:
			if (textureRegions[frame] != null)
				batch.draw(textureRegions[frame], rect.x, rect.y, rect.width,
						rect.height);
			break;
		}

	}

	/**
	 * Traps use their own hitboxes, and every other type uses the full rect.
	 */
	public boolean isOverlapping(Rectangle r) {
		if (objectType == FallingObjectType.MeteoriteTrap) {
			return this.meteoriteOverlaps(r);
		} else if (objectType == FallingObjectType.WindTrap) {
			return this.windOverlaps(r);
		} else if (objectType == FallingObjectType.BirdTrap) {
			return this.birdOverlaps(r);
		}
		return rect.overlaps(r);
	}

	/**
	 * Check if there is near miss for normal object
	 * 
	 * @param r
	 *            Rectangle
	 * @return boolean
	 */
	public boolean checkNearMiss(Rectangle r) {
		// Widens the box by resizeX(81) on each side horizontally only, so a real overlap also
		// counts as a near miss.
		if ((rect.x - GfxHelper.resizeX(81)) < (r.x + r.width)
				&& (rect.x + width + GfxHelper.resizeX(81)) > r.x
				&& (rect.y) < (r.y + r.height) && (rect.y + height) > r.y) {
			return true;
		}
		return false;
	}

	/**
	 * Check if object is overlapping with trap wind
	 */
	public boolean windOverlaps(Rectangle r) {
		// X is ignored: anything within the object's vertical band overlaps.
		if ((rect.y) < (r.y + r.height) && (rect.y + height) > r.y) {
			return true;
		}
		return false;
	}

	/**
	 * Check if object is overlapping with trap meteorite
	 */
	public boolean meteoriteOverlaps(Rectangle r) {
		// Hitbox is shrunk by 81 on each side, 70 at the bottom and 110 at the top, all scaled.
		if ((rect.x + GfxHelper.resizeX(81)) < (r.x + r.width)
				&& (rect.x + width - GfxHelper.resizeX(81)) > r.x
				&& (rect.y + GfxHelper.resizeY(70)) < (r.y + r.height)
				&& (rect.y + height - GfxHelper.resizeY(110)) > r.y) {
			return true;
		}
		return false;
	}

	/**
	 * Check if object is overlapping with trap bird
	 */
	public boolean birdOverlaps(Rectangle r) {
		// Hitbox is shrunk by 46 horizontally and 45 vertically on every side, scaled.
		if ((rect.x + GfxHelper.resizeX(46)) < (r.x + r.width)
				&& (rect.x + rect.width - GfxHelper.resizeX(46)) > r.x
				&& (rect.y + GfxHelper.resizeY(45)) < (r.y + r.height)
				&& (rect.y + rect.height - GfxHelper.resizeY(45)) > r.y) {
			return true;
		}
		return false;
	}

	/**
	 * Return entities current state
	 */
	public FallingObjectState getState() {
		return this.state;
	}

	public static int getSpeed() {
		return DROP_SPEED;
	}

	public int getSpeedBird() {
		return DROP_SPEED_BIRD;
	}

	public int getSpeedMeteorite() {
		return DROP_SPEED_METEORITE;
	}

	public static void setSpeed(int speed) {
		// Pass an unscaled value, because it is resized here. getSpeed returns the already scaled
		// value, so feeding it back scales twice.
		DROP_SPEED = (int) GfxHelper.resize(speed);
		// Ratios are relative to 350, and integer division happens before resizing. E.g. speed 350
		// gives bird 250, lateral 200, meteorite 900 and cloud 75, while speed 100 gives bird 71.
		DROP_SPEED_BIRD = (int) GfxHelper.resize(speed * 250 / 350);
		MOVE_SPEED = (int) GfxHelper.resize((speed * 200 / 350));
		DROP_SPEED_METEORITE = (int) GfxHelper.resize((speed * 900 / 350));
		DROP_SPEED_CLOUD = (int) GfxHelper.resize((speed * 75) / 350);
	}

	/**
	 * Returns the live rectangle. Changes made through it reach state only on the next move or
	 * setRectanglePosition.
	 */
	public Rectangle getPosition() {
		return this.rect;
	}

	public float getPositionX() {
		return this.rect.x;
	}

	public float getPositionY() {
		return this.rect.y;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	/**
	 * Return current points of object
	 * 
	 * @return integer
	 */
	public int getPoints() {
		return state.getPoints();
	}

	/**
	 * Return is object counted
	 * 
	 * @return boolean
	 */
	public boolean getIsCounted() {
		return state.getIsCounted();
	}

	/**
	 * Set is object counted
	 * 
	 * @param is_counted
	 */
	public void setIsCounted(boolean is_counted) {
		state.setIsCounted(is_counted);
	}

	/**
	 * Return is object multiplied
	 * 
	 * @return boolean
	 */
	public boolean getIsMultiplied() {
		return state.getIsMultiplied();
	}

	/**
	 * Set object multiplied
	 * 
	 * @param is_multiplied
	 */
	public void setIsMultiplied(boolean is_multiplied) {
		state.setIsMultiplied(is_multiplied);
	}

	/**
	 * Get to left variable of object
	 */
	public int getToLeft() {
		return this.toLeft;
	}

	/**
	 * Set that rectangel's position
	 * 
	 * @param x
	 * @param y
	 */
	public void setRectanglePosition(float x, float y) {
		this.rect.x = x;
		this.rect.y = y;

		// Set object state for new position
		this.state.setPosX((int) this.rect.x);
		this.state.setPosY((int) this.rect.y);
	}

	public boolean getIsSpecialTrap() {
		return this.state.getIsSpecialTrap();
	}

	public void setIsSpecialTrap(boolean isSpecialTrap) {
		this.state.setIsSpecialTrap(isSpecialTrap);
	}

}
