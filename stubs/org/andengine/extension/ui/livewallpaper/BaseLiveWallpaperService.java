// Stand-in for AndEngine's live-wallpaper extension: a WallpaperService whose wallpaper engine creates the
// game once its surface exists, updates it while visible and hands taps and accelerometer samples on.
package org.andengine.extension.ui.livewallpaper;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

import android.app.WallpaperManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class BaseLiveWallpaperService extends WallpaperService implements IGameInterface {

	protected org.andengine.engine.Engine mEngine;
	private boolean mGameCreated = false;

	public org.andengine.engine.Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public boolean enableAccelerationSensor(final IAccelerationListener pAccelerationListener) {
		final SensorManager sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		final Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer == null) {
			return false;
		}
		return sensorManager.registerListener(new SensorEventListener() {
			@Override
			public void onSensorChanged(final SensorEvent pSensorEvent) {
				pAccelerationListener.onAccelerationChanged(new AccelerationData(pSensorEvent.values));
			}

			// In this stub, accuracy changes reach no listener; in AndEngine the engine passes
			// them on to onAccelerationAccuracyChanged.
			@Override
			public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
			}
		}, accelerometer, SensorManager.SENSOR_DELAY_GAME);
	}

	protected void onPause() {
	}

	protected synchronized void onResume() {
	}

	protected void onTap(final int pX, final int pY) {
	}

	@Override
	public Engine onCreateEngine() {
		return new GameWallpaperEngine();
	}

	private class GameWallpaperEngine extends Engine implements IGameInterface.OnCreateResourcesCallback, IGameInterface.OnCreateSceneCallback, IGameInterface.OnPopulateSceneCallback {

		@Override
		public void onSurfaceCreated(final SurfaceHolder pSurfaceHolder) {
			if (BaseLiveWallpaperService.this.mEngine != null) {
				return;
			}
			final EngineOptions engineOptions = BaseLiveWallpaperService.this.onCreateEngineOptions();
			BaseLiveWallpaperService.this.mEngine = new org.andengine.engine.Engine(engineOptions);
			try {
				BaseLiveWallpaperService.this.onCreateResources(this);
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onCreateResourcesFinished() {
			try {
				BaseLiveWallpaperService.this.onCreateScene(this);
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onCreateSceneFinished(final Scene pScene) {
			BaseLiveWallpaperService.this.mEngine.setScene(pScene);
			try {
				BaseLiveWallpaperService.this.onPopulateScene(pScene, this);
			} catch (final Exception e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onPopulateSceneFinished() {
			BaseLiveWallpaperService.this.mGameCreated = true;
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			if (!BaseLiveWallpaperService.this.mGameCreated) {
				return;
			}
			if (pVisible) {
				BaseLiveWallpaperService.this.onResume();
				BaseLiveWallpaperService.this.mEngine.start();
			} else {
				BaseLiveWallpaperService.this.mEngine.stop();
				BaseLiveWallpaperService.this.onPause();
			}
		}

		@Override
		public Bundle onCommand(final String pAction, final int pX, final int pY, final int pZ, final Bundle pExtras, final boolean pResultRequested) {
			if (BaseLiveWallpaperService.this.mGameCreated && WallpaperManager.COMMAND_TAP.equals(pAction)) {
				BaseLiveWallpaperService.this.onTap(pX, pY);
			}
			return null;
		}
	}
}
