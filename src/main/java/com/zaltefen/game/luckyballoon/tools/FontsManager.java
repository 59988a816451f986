/*
 * Loads one bitmap font from a .fnt file and its page image, hands it out through getFont() and
 * releases it in dispose(); load() must run first.
 */
package com.zaltefen.game.luckyballoon.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontsManager {
	
	private BitmapFont defaultSmall;

	
	public void load(){
		
		defaultSmall = new BitmapFont( Gdx.files.internal("gui/maiandra60.fnt"),
                Gdx.files.internal("gui/uiskin.png"), false);
		defaultSmall.getData().setScale(1f);
		// Linear filtering keeps the glyphs smooth when they are drawn scaled.
		defaultSmall.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	public BitmapFont getFont(){
		return defaultSmall;
	}
	public void dispose(){	
		defaultSmall.dispose();
	}
}
