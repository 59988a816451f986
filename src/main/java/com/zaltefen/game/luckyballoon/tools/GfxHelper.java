/*
 * Scales sizes and positions from a 1080x1920 reference layout to the current screen. Each method
 * multiplies its input by the ratio of the actual width or height to the reference one.
 */
package com.zaltefen.game.luckyballoon.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GfxHelper
{
	
	protected static final float HEIGHT = 1920;
	protected static final float WIDTH = 1080;
	 public static TextureRegion resize( TextureRegion img )
	 {
	  float x = Gdx.graphics.getWidth( );		//get screen Width as float    
	  float y = Gdx.graphics.getHeight( ); //get screen Height as float
	  
	  float changeX = x / WIDTH;		//How much we need to change Sprite width
	  float changeY = y / HEIGHT;	//How much we need to change Sprite height
	  
	  // The region is changed in place and each value is truncated to int; on a 540x960 screen a
	  // width of 257 becomes 128.
	  img.setRegionX( (int)(img.getRegionX( ) * changeX) );
	  img.setRegionY( (int)(img.getRegionY( ) * changeY) );
	  img.setRegionWidth( (int)(img.getRegionWidth( ) * changeX) );
	  img.setRegionHeight( (int)(img.getRegionHeight( ) * changeY) );
	  
	  return img;
	 }
	 
	 
	 public static float resizeX( float number )
	 {
		 return Gdx.graphics.getWidth( ) / WIDTH * number;
		 
	 }
	 
	 
	 public static float resizeY( float number )
	 {
		  return Gdx.graphics.getHeight( ) / HEIGHT * number;
	 }
	 
	 
	 public static float resizeWidth( float number)
	 {
		 return Gdx.graphics.getWidth( ) / WIDTH * number;
		 
	 }
	 
	 
	 public static float resizeHeight( float number)
	 {
		 return Gdx.graphics.getHeight( ) / HEIGHT * number;
	 }
	 
	 
	 /**
	  * This uses only the height ratio, so on a 1080x960 screen an input of 100 gives 50.
	  */
	 public static float resize( float number )
	 {
		 return Gdx.graphics.getHeight( ) / HEIGHT * number;
	 }
}
