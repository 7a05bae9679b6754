// Stand-in for AndEngine's AnimatedSprite: moves its current tile through a sequence of frame durations.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {

	private long[] mFrameDurations;
	private long mAnimationDuration;
	private int mFirstTileIndex;
	private int mLastTileIndex;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private long mAnimationMillis;
	private int mCurrentTileIndex;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public void animate(final long pFrameDurationEach) {
		final long[] frameDurations = new long[((ITiledTextureRegion) this.getTextureRegion()).getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		this.animate(frameDurations, 0, frameDurations.length - 1, true);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.mFrameDurations = pFrameDurations;
		this.mAnimationDuration = Arrays.stream(pFrameDurations).sum();
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLastTileIndex = pLastTileIndex;
		this.mLoop = pLoop;
		this.mAnimationMillis = 0;
		this.mCurrentTileIndex = pFirstTileIndex;
		this.mAnimationRunning = true;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			// This stub rounds each update to whole milliseconds, whereas AndEngine's
			// AnimatedSprite keeps animation progress in nanoseconds.
			this.mAnimationMillis += Math.round(pSecondsElapsed * 1000);
			long millis = this.mLoop ? this.mAnimationMillis % this.mAnimationDuration : this.mAnimationMillis;
			if (millis >= this.mAnimationDuration) {
				this.mCurrentTileIndex = this.mLastTileIndex;
				this.mAnimationRunning = false;
			} else {
				int frame = 0;
				while (millis >= this.mFrameDurations[frame]) {
					millis -= this.mFrameDurations[frame++];
				}
				this.mCurrentTileIndex = this.mFirstTileIndex + frame;
			}
		}
		super.onUpdate(pSecondsElapsed);
	}
}
