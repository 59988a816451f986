/*
 * Writes two packed colours straight into the four corner colour slots of a libGDX Sprite's vertex
 * array, so drawing the region blends from one colour to the other across it.
 */
package com.zaltefen.game.luckyballoon.images;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Sprite whose corners carry two colours, so a tinted white region draws as a gradient.
 */
public class GradientSprite extends Sprite {

	public GradientSprite(TextureRegion region) {
		super(region);
	}

	/**
	 * Vertical puts first on the top edge and second on the bottom edge; horizontal puts first on
	 * the left edge and second on the right edge.
	 */
	public void setGradientColor(Color first, Color second, boolean horizontal) {
		float[] vertices = getVertices();
		float firstBits = first.toFloatBits();
		float secondBits = second.toFloatBits();
		// Corner order in the vertex array: bottom-left, top-left, top-right, bottom-right.
		vertices[Batch.C1] = horizontal ? firstBits : secondBits;
		vertices[Batch.C2] = firstBits;
		vertices[Batch.C3] = horizontal ? secondBits : firstBits;
		vertices[Batch.C4] = secondBits;
	}
}
