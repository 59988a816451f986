/*
 * Draws a texture region scaled by GfxHelper and tests touches against its horizontal span; setPos
 * must run first, since it sets the right edge that isPressed reads.
 */
package com.zaltefen.game.luckyballoon.view;

import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Arrow {
	private float startX;
	private float startY;
	
	/**
	 * Right edge from setPos; stays 0 while background is null.
	 */
	private float endX;

	private TextureRegion background = null;
	
	public Arrow(TextureRegion tr) {
		background = tr;
	}
	
	public void setPos(float x, float y){
		this.startX = x;
		this.startY = y;	
		if(background != null){
			endX = startX + GfxHelper.resizeWidth(background.getRegionWidth());
		}
	}
	
	public void draw(SpriteBatch batch){
		if(background != null){
			batch.draw(background, startX, startY, GfxHelper.resizeWidth(background.getRegionWidth()), GfxHelper.resizeHeight(background.getRegionHeight()));
		}
	}
	
	/**
	 * Tests x only, with exclusive edges: startX 10, endX 60 rejects x 10 and 60.
	 */
	public boolean isPressed(float x, float y){
		if(x > startX
		   &&
		   x < endX){
			return true;
		}
		return false;
	}
	
	public int getRegionHeight(){
		return background.getRegionHeight();
	}
	
	public int getRegionWidth(){
		return background.getRegionWidth();
	}
	
	public float getPosY(){
		return startY;
	}
	
	public float getPosX(){
		return startX;
	}
}
