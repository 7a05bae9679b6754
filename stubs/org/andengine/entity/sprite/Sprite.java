// Stand-in for AndEngine's Sprite: a rectangle the size of its texture region; nothing is drawn.
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends Entity {

	private final ITextureRegion mTextureRegion;
	private float mX;
	private float mY;
	private boolean mFlippedHorizontal;
	private boolean mDisposed;

	public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mX = pX;
		this.mY = pY;
		this.mTextureRegion = pTextureRegion;
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public float getWidth() {
		return this.mTextureRegion.getWidth();
	}

	public float getHeight() {
		return this.mTextureRegion.getHeight();
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public boolean isFlippedHorizontal() {
		return this.mFlippedHorizontal;
	}

	public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
		this.mFlippedHorizontal = pFlippedHorizontal;
	}

	public void clearEntityModifiers() {
		// The stand-in has no entity modifiers.
	}

	public boolean isDisposed() {
		return this.mDisposed;
	}

	public void dispose() {
		this.mDisposed = true;
	}

	/**
	 * This stub compares unrotated, unscaled rectangles at their stored positions, whereas
	 * AndEngine's Sprite tests the transformed shapes.
	 */
	public boolean collidesWith(final Sprite pOtherSprite) {
		return this.mX < pOtherSprite.mX + pOtherSprite.getWidth() && pOtherSprite.mX < this.mX + this.getWidth()
				&& this.mY < pOtherSprite.mY + pOtherSprite.getHeight() && pOtherSprite.mY < this.mY + this.getHeight();
	}
}
