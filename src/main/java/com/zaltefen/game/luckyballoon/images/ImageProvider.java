/*
 * Loads one texture atlas and hands out named regions from it for buttons, the balloon, traps,
 * clouds, digits, checkboxes and touch controls. load must run before any atlas-backed getter or
 * dispose, because those getters look the region up by name on every call rather than caching it.
 * The screen size is read once, when the object is constructed.
 */
package com.zaltefen.game.luckyballoon.images;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Provides access to the images used in the game.
 */
public class ImageProvider {


    /**
     * Null until load runs, so any getter that calls findRegion before then throws a
     * NullPointerException.
     */
    private TextureAtlas atlas;
    /**
     * Read at construction, so Gdx.graphics must already be set up then, and later window resizes
     * are not reflected in these values.
     */
    private int SCREEN_WIDTH = Gdx.graphics.getWidth();
    private int SCREEN_HEIGHT = Gdx.graphics.getHeight();
	private Texture background;
	private Texture sign;
    
    public void load() {
        atlas = new TextureAtlas("gui/resources.atlas");
    }

    /**
     * Frees the atlas textures, after which every region handed out earlier is invalid.
     */
    public void dispose() {
        atlas.dispose();
    }
    
    public int getScreenWidth(){
        return SCREEN_WIDTH;
    }
    
    public int getScreenHeight(){
        return SCREEN_HEIGHT;
    }

	public Texture getBackground() {
		return this.background;
	}

	public TextureRegion getButtonBack() {
		return atlas.findRegion("back");
	}
	
	public Texture getBoard() {
		return this.sign;
	}
	
	public TextureRegion getWhitePixel() {
        return atlas.findRegion("whitePixel");
    }
	          
	public TextureRegion getButtonPlay() {
        return atlas.findRegion("buttonPlay");
    }	
	
	public TextureRegion getButtonSettings() {
        return atlas.findRegion("buttonSettings");
    }
	
	public TextureRegion getButtonExit() {
        return atlas.findRegion("buttonExit");
    }	
	
	/**
	 * findRegion with an index picks the region of that name carrying that index, so getNumber(7)
	 * returns the "number" region indexed 7; an index with no matching region gives null.
	 */
	public TextureRegion getNumber(int nr) {
        return atlas.findRegion("number", nr);
    }	
	
	public TextureRegion getBalloon() {
        return atlas.findRegion("balloon");
    }	
	
	public TextureRegion getPause() {
		return atlas.findRegion("pause");
    }
	
	public TextureRegion getButtonResume() {
		return atlas.findRegion("buttonResume");
    }
	
	public TextureRegion getButtonReset() {
		return atlas.findRegion("buttonReset");
    }
	
	public TextureRegion getButtonEndGame() {
		return atlas.findRegion("buttonEndGame");
    }
	
	/**
	 * Animation frames share one name and differ only by index, the same scheme used by
	 * getStarFrame, getLaundry and getCloud.
	 */
	public TextureRegion getBadAppleFrame(int nr) {
		return atlas.findRegion("bad_apple", nr);
    }
	
	public TextureRegion getStarFrame(int nr) {
        return atlas.findRegion("star", nr);
    }
	
	public TextureRegion getWireLaundry() {
        return atlas.findRegion("wireLaundry");
    }
	
	public TextureRegion getLaundry(int nr) {
        return atlas.findRegion("laundry", nr);
    }
	
	public TextureRegion getFanTrap() {
        return atlas.findRegion("fanTrap");
    }
	
	public TextureRegion getMeteoriteTrap() {
        return atlas.findRegion("drillTrap");
    }
	
	public TextureRegion getBirdTrap() {
        return atlas.findRegion("birdTrap");
    }
	
	public TextureRegion getWall() {
        return atlas.findRegion("wall");
    }
	
	public TextureRegion getCloud(int nr) {
        return atlas.findRegion("cloud", nr);
    }
	
	public TextureRegion getLogo() {
        return atlas.findRegion("gameTitle");
    }
	
	public TextureRegion getMenuBalloon() {
        return atlas.findRegion("menuBalloon");
    }	
	
	public TextureRegion getCheckImage(boolean checked) {
        return checked ? atlas.findRegion("check_on") : atlas.findRegion("check_off");
    }	
	
	/**
	 * The test is negated: passing false returns the tilt button image and passing true returns
	 * the analog one.
	 */
	public TextureRegion getControllerType(boolean isAnalog) {
        return !isAnalog ? atlas.findRegion("tiltBtn") : atlas.findRegion("analogBtn");
    }
	
	public TextureRegion getTouchPad() {
        return atlas.findRegion("touchPad");
    }
	
	public TextureRegion getTouchPoint() {
        return atlas.findRegion("touchPoint");
    }
	
	public TextureRegion getLeftArrow(){
		return atlas.findRegion("arrowLeft");
	}
	
	public TextureRegion getRightArrow(){
		return atlas.findRegion("arrowRight");
	}
	
	public TextureRegion getLeftArrowPressed(){
		return atlas.findRegion("arrowLeftPressed");
	}
	
	public TextureRegion getRightArrowPressed(){
		return atlas.findRegion("arrowRightPressed");
	}
}
