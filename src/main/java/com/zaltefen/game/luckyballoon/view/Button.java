/*
 * Draws a texture region at the size GfxHelper gives for it and tests whether a touch point falls
 * strictly inside that rectangle. setPos must run before draw or isPressed, because until then
 * both use the origin (0, 0).
 */
package com.zaltefen.game.luckyballoon.view;

import com.zaltefen.game.luckyballoon.tools.GfxHelper;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;

/**
 * Image button hanging down from the point given to setPos, which is its top-left corner. Unlike
 * Arrow, its hit test uses both axes.
 */
public class Button {
	private float startX;
	private float startY;
	private float width;
	private float height;

	private TextureRegion background;

	public Button(TextureRegion tr) {
		background = tr;
		width = GfxHelper.resizeWidth(background.getRegionWidth());
		height = GfxHelper.resizeHeight(background.getRegionHeight());
	}

	public void setPos(float x, float top) {
		this.startX = x;
		// The stored y is the bottom edge, since the batch draws upward from y. For example, a top
		// of 900 and a height of 100 give startY 800.
		this.startY = top - height;
	}

	public void draw(SpriteBatch batch) {
		batch.draw(background, startX, startY, width, height);
	}

	/**
	 * True when the unprojected touch lies inside the button; both bounds are exclusive, as in
	 * Arrow.
	 */
	public boolean isPressed(Vector3 touch) {
		return touch.x > startX && touch.x < startX + width
				&& touch.y > startY && touch.y < startY + height;
	}
}
