package com.zaltefen.game.luckyballoon.view;

import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/**
 * Player balloon. rect holds its live position and its scaled size, and all moves act on rect
 * directly.
 */
public class Balloon {
	private int SPEED = 200;

	private int width = (int) GfxHelper.resizeWidth(110);
	private int height = (int) GfxHelper.resizeHeight(145);

	int DROP_SPEED = 200;
	int DROP_SPEED_DEPENDS_ON_SCORE = 50;
	float ANIMATION_PERIOD = 0.3f;

	boolean movingDown = false;

	private float MOVE_UP_SPEED = 50;
	private boolean movingUp = false;

	private Rectangle rect;

	// Max X position
	private int screenWidth;

	float originalY;

	private boolean isPoped;

	private int popedByTrap;

	// Animation parameters
	private static final int FRAME_COLS = 6;
	private static final int FRAME_ROWS = 1;

	public Animation<TextureRegion> popAnimation;
	Texture popSheet;
	TextureRegion[] popFrames;
	TextureRegion currentFrame;

	public float stateTime;

	/**
	 * Create balloon at given position, or centered horizontally when the
	 * position is negative
	 */
	public Balloon(int screenWidth, int posX, int posY, int originalY) {
		// Save control attribute values
		this.screenWidth = screenWidth;
		this.originalY = originalY;

		rect = new Rectangle();
		// Both coordinates must be non-negative to be used. If either is negative, the default
		// spot is used: centered, e.g. screenWidth 720 and width 110 give x 305, and a height of
		// 1280 gives y about 336.8.
		if (posX >= 0 && posY >= 0) {
			rect.x = posX;
			rect.y = posY;
		} else {
			// Compute rectangle x position
			rect.x = screenWidth / 2 - width / 2;
			
			// Compute rectangle y position
			rect.y = Gdx.graphics.getHeight() / 3.8f;
		}
		
		rect.width = this.width;
		rect.height = this.height;
	}

	/**
	 * Get rectangle from this balloon container
	 * 
	 * @return Rectange
	 */
	public Rectangle getPosition() {
		return rect;
	}

	/**
	 * Set current X Position of balloon
	 */
	public void setPositionX(float x) {
		this.rect.x = x;
		// Clamped after assignment so no caller can put the balloon past either side. Y is never
		// clamped.
		keepOnScreen();
	}

	/**
	 * Get current X Position
	 */
	public float getPositionX() {
		return this.rect.x;
	}

	/**
	 * Get current Y Position
	 */
	public float getPositionY() {
		return this.rect.y;
	}

	/**
	 * Set current Y Position of balloon
	 */
	public void setPositionY(float y) {
		this.rect.y = y;
	}

	/**
	 * Get speed of balloon
	 * 
	 * @return int
	 */
	public int getSpeed() {
		return this.DROP_SPEED;
	}

	/**
	 * Set speed of balloon
	 * 
	 * @param speed
	 */
	public void setSpeed(int speed) {
		this.DROP_SPEED = speed;
	}

	/**
	 * Move balloon horizontally by the given speed ratio and keep it on
	 * screen
	 * 
	 * @param speed
	 * @param delta
	 */
	public void moveX(float speed, float delta) {

		// Change X position dependent on speed
		this.rect.x += (SPEED) * speed * delta;

		// keeps balloon on screen
		keepOnScreen();
	}

	/**
	 * Prevent balloon goes over given width size
	 */
	private void keepOnScreen() {
		// keep balloon in the view
		if (this.rect.x < 0)
			this.rect.x = 0;
		else if (this.rect.x > (screenWidth - width))
			this.rect.x = screenWidth - width;
	}

	/**
	 * Set object original Y position
	 * 
	 */
	public void setOriginalY(float y) {
		this.originalY = y;
	}
		
	/**
	 * Get object original Y position
	 * 
	 * @return float
	 */
	public float getOriginalY() {
		return this.originalY;
	}

	/**
	 * Move balloon down by its drop speed
	 * 
	 * @param delta
	 */
	public void moveDown(float delta) {
		// The cast truncates each step, e.g. y 100, speed 200, delta 0.016 gives 96.8, stored as
		// 96.
		this.rect.y = (int) (this.rect.y - DROP_SPEED * delta);
	}

	/**
	 * Move the balloon down while it is above the given Y position
	 * 
	 * @param delta
	 * @param minY
	 */
	public void moveDownDependsOnScore(float delta, float minY) {
		// The balloon moves only while above minY, so the last step can end below it.
		if (this.rect.y > minY) {
		this.rect.y = (int) (this.rect.y - DROP_SPEED * delta);
		}
	}

	/**
	 * Raise the balloon up
	 * 
	 * @param delta
	 */
	public void moveUp(float delta) {
		this.rect.y += MOVE_UP_SPEED * delta;
	}

	/**
	 * Set is balloon currently moving down
	 * 
	 * @param isMoving
	 */
	public void movingDown(boolean isMoving) {
		this.movingDown = isMoving;
	}

	/**
	 * Get is balloon currently moving down
	 * 
	 * @return
	 */
	public boolean isMovingDown() {
		return this.movingDown;
	}

	/**
	 * Set is balloon currently moving up
	 * 
	 * @param isMoving
	 */
	public void movingUp(boolean isMoving) {
		this.movingUp = isMoving;
	}

	/**
	 * Get is balloon currently moving up
	 * 
	 * @return boolean
	 */
	public boolean isMovingUp() {
		return this.movingUp;
	}

	/**
	 * Return balloon height
	 * 
	 * @return int
	 */
	public int getHeight() {
		return this.height;
	}

	/**
	 * Return balloon width
	 * 
	 * @return int
	 */
	public int getWidth() {
		return this.width;
	}

	/**
	 * Set if balloon is popped
	 * 
	 * @param is_poped
	 */
	public void setIsPoped(boolean is_poped) {
		this.isPoped = is_poped;
	}

	/**
	 * Get if balloon is popped
	 * 
	 * @return boolean
	 */
	public boolean getIsPoped() {
		return this.isPoped;
	}

	/**
	 * Check if balloon Y position is same as original balloons position
	 * 
	 * @return boolean
	 */
	public boolean checkBalloonOriginalPosition() {
		// Exact float equality, so this is true only when Y lands precisely on originalY.
		return (this.getPositionY() == this.getOriginalY());
	}

	/**
	 * Render balloon pop animation
	 * 
	 * @param batch
	 *            to draw animation
	 */
	public void renderBalloonPopAnimation(SpriteBatch batch) {
		// Requires initAnimation first, because popAnimation is null until then. Time comes from
		// the graphics delta, not from a caller.
		stateTime += Gdx.graphics.getDeltaTime(); // Time since last render
		// Not looping, so after 6 * 0.04 = 0.24 s the last frame stays on screen.
		currentFrame = popAnimation.getKeyFrame(stateTime, false);
		batch.draw(currentFrame, this.getPositionX(), this.getPositionY(),
				width, height);
	}

	/**
	 * Initialize balloon popping animation
	 */
	public void initAnimation() {

		// Initialize animation parameters
		popSheet = new Texture(
				Gdx.files.internal("animations/sprite_sheet_balloon.png"));
		// Splits the sheet into 6 equal columns in one row. Integer division drops any leftover
		// pixels.
		TextureRegion[][] tmp = TextureRegion.split(popSheet, popSheet.getWidth()
				/ FRAME_COLS, popSheet.getHeight() / FRAME_ROWS);
		popFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
		int index = 0;
		for (int i = 0; i < FRAME_ROWS; i++) {
			for (int j = 0; j < FRAME_COLS; j++) {
				popFrames[index++] = tmp[i][j];
			}
		}

		popAnimation = new Animation<TextureRegion>(0.04f, popFrames);
		stateTime = 0f; // Reset the elapsed animation time
	}

	/**
	 * Frees the sheet that initAnimation loaded.
	 */
	public void dispose() {
		popSheet.dispose();
	}

	public int getPopedByTrap() {
		return popedByTrap;
	}

	public void setPopedByTrap(int _popedByTrap) {
		popedByTrap = _popedByTrap;
	}

}
