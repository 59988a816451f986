/*
 * Shows one splash image centred on the screen for about one second, then calls game.initialize()
 * on every frame after that point. show() creates the texture and batch, render() draws the image
 * and adds up the elapsed time, and dispose() releases both.
 */
package com.zaltefen.game.luckyballoon.screens;

import com.zaltefen.game.luckyballoon.LuckyBalloonGame;
import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class SplashScreen implements Screen
{

	TextureRegion splashscreen;  
	SpriteBatch batch;   
	float time = 0;  
	LuckyBalloonGame game;
	
	public SplashScreen(LuckyBalloonGame game){
		this.game = game;
	}
	@Override
	public void show()
	{
		splashscreen = new TextureRegion(new Texture(Gdx.files.internal("splash.png")));
		batch = new SpriteBatch();
		// The projection maps one unit to one pixel with the origin at the bottom-left, so the
		// draw coordinates below are screen pixels.
		batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	

	@Override
	public void render(float delta)
	{
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);  
		Gdx.gl.glClearColor(0, 0, 0, 1);     
	   
	    batch.begin();  
	    // Each offset is a 256-unit reference size scaled to the screen and subtracted from the
	    // centre; on a 1080x1920 screen resizeWidth(256) is 256, so x = 540 - 256 = 284.
	    batch.draw(splashscreen, Gdx.graphics.getWidth()/2 - GfxHelper.resizeWidth(256), Gdx.graphics.getHeight()/2 - GfxHelper.resizeHeight(256), GfxHelper.resizeWidth(splashscreen.getRegionWidth()), GfxHelper.resizeHeight(splashscreen.getRegionHeight()));
	    batch.end();   

	    time += delta; 
	    if (time > 1)
	    {
	    	game.initialize();
	    
	    }
	   
	}
	

	@Override
	public void hide()
	{
		
	}
	

	@Override
	public void dispose()
	{
		batch.dispose();  
		splashscreen.getTexture().dispose();
	}
	

	@Override
	public void pause()
	{
		
	}
	

	@Override
	public void resize(int arg0, int arg1)
	{

	}
	

	@Override
	public void resume()
	{

	}

}
