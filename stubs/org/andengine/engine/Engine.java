// Stand-in for AndEngine's Engine: keeps the scene and updates it on the main looper; nothing is drawn.
package org.andengine.engine;

import java.util.concurrent.locks.ReentrantLock;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class Engine {

	private static final long UPDATE_INTERVAL_MILLIS = 25;

	private final EngineLock mEngineLock = new EngineLock();
	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	/**
	 * This stub runs updates on the main looper every 25 ms, whereas AndEngine's Engine runs them
	 * on its own update thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private long mLastUpdateMillis;

	private final Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			Engine.this.onUpdate((now - Engine.this.mLastUpdateMillis) / 1000f);
			Engine.this.mLastUpdateMillis = now;
			Engine.this.mHandler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public void start() {
		this.mHandler.removeCallbacks(this.mUpdateRunnable);
		this.mLastUpdateMillis = SystemClock.uptimeMillis();
		this.mHandler.postDelayed(this.mUpdateRunnable, UPDATE_INTERVAL_MILLIS);
	}

	public void stop() {
		this.mHandler.removeCallbacks(this.mUpdateRunnable);
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mEngineLock.lock();
		try {
			if (this.mScene != null) {
				this.mScene.onUpdate(pSecondsElapsed);
			}
		} finally {
			this.mEngineLock.unlock();
		}
	}

	public EngineLock getEngineLock() {
		return this.mEngineLock;
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public static class EngineLock extends ReentrantLock {
	}
}
