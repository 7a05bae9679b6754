/*
 * Plays the Android side of the Acquarium live wallpaper under Robolectric. bind() finds the
 * service through the manifest, gives the shadow sensor manager an accelerometer, creates the
 * service and calls the wallpaper engine's create, surface and visibility callbacks in the order
 * the system would. After that, run() advances main-looper time, which is when the game engine's
 * posted updates execute, while tap() and accelerate() deliver input straight to the wallpaper
 * engine and to the sensor listeners. onScene() and name() read the scene back, both for
 * assertions and for the log that start() prints. bind() must come first, since the other methods
 * use the fields it sets.
 */
package welvora.com.acquarium.live.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorBuilder;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

/**
 * The start: plays the Android host for the wallpaper under Robolectric, as the wallpaper picker and the system
 * do, and prints once a second what a screen would show. Run with {@code mvn -q test -Dtest=WallpaperHost}.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	Acquarium mService;
	WallpaperService.Engine mWallpaperEngine;
	ShadowSensorManager mSensorManager;
	Sensor mAccelerometer;
	/**
	 * The total looper time advanced by run(); Thread.sleep gaps are not counted, so the printed
	 * t= shows only simulated time.
	 */
	long mMillis = 0;

	/** Finds the wallpaper service through the manifest, as the picker does, gives the device an accelerometer and binds the service. */
	void bind() throws Exception {
		// The accelerometer is added before the service exists, so a lookup of the default
		// accelerometer during setup finds it.
		this.mSensorManager = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		this.mAccelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
		this.mSensorManager.addSensor(this.mAccelerometer);
		// Takes the first service that answers the wallpaper intent; if none is declared, get(0)
		// throws.
		final ServiceInfo serviceInfo = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0).serviceInfo;
		// The checks a picker makes: the service must require BIND_WALLPAPER and its wallpaper
		// meta-data must point at R.xml.wallpaper.
		if (!android.Manifest.permission.BIND_WALLPAPER.equals(serviceInfo.permission) || serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA) != R.xml.wallpaper) {
			throw new IllegalStateException(serviceInfo.name + " is not declared as a live wallpaper");
		}
		// setupService creates the service and calls its onCreate; asSubclass makes a declared
		// class that is not an Acquarium fail here.
		this.mService = (Acquarium) Robolectric.setupService(Class.forName(serviceInfo.name).asSubclass(Acquarium.class));
		this.mWallpaperEngine = this.mService.onCreateEngine();
		// The order matters: the surface callback builds the game, and the stub base ignores
		// visibility and taps until the game exists, so the visibility call comes last and is what
		// starts engine updates.
		this.mWallpaperEngine.onCreate(null);
		this.mWallpaperEngine.onSurfaceCreated(null);
		this.mWallpaperEngine.onVisibilityChanged(true);
	}

	void run(final long pMillis) {
		// With Robolectric's paused looper, idleFor moves the clock forward and runs every posted
		// task that falls due, including each 25 ms engine update; for example, run(50) right
		// after bind() runs two updates of 0.025 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
		this.mMillis += pMillis;
	}

	void tap() {
		// Always taps the fixed point (240, 400); the stub base passes COMMAND_TAP on to onTap
		// only once the game exists.
		this.mWallpaperEngine.onCommand(WallpaperManager.COMMAND_TAP, 240, 400, 0, null, false);
	}

	void accelerate(final float pX, final float pY, final float pZ) {
		// The sample goes synchronously to every registered listener, so the wallpaper's listener
		// has run by the time this returns.
		this.mSensorManager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(this.mAccelerometer).setValues(new float[] { pX, pY, pZ }).build());
	}

	Scene scene() {
		return this.mService.getEngine().getScene();
	}

	<T> List<T> onScene(final Class<T> pClass) {
		final List<T> found = new ArrayList<T>();
		for (int i = 0; i < this.scene().getChildCount(); i++) {
			if (pClass.isInstance(this.scene().getChildByIndex(i))) {
				found.add(pClass.cast(this.scene().getChildByIndex(i)));
			}
		}
		return found;
	}

	/** The name of the Acquarium field that holds the region, e.g. backGround2TextureRegion. */
	String name(final Object pTextureRegion) throws IllegalAccessException {
		for (final Field field : Acquarium.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.get(this.mService) == pTextureRegion) {
				return field.getName();
			}
		}
		return "?";
	}

	/**
	 * Prints one line for the background, then one per Sprite child with its class, region field
	 * and position, plus the tile, direction and speed, or the life, where the type has them.
	 */
	void print() throws IllegalAccessException {
		System.out.printf("t=%.1fs background %s%n", this.mMillis / 1000f, this.name(this.scene().getBackground().getSprite().getTextureRegion()));
		for (final Sprite sprite : this.onScene(Sprite.class)) {
			System.out.printf("  %-6s %-21s at (%4.0f,%4.0f)%s%s%s%n", sprite.getClass().getSimpleName(), this.name(sprite.getTextureRegion()), sprite.getX(), sprite.getY(),
					sprite instanceof AnimatedSprite ? " tile " + ((AnimatedSprite) sprite).getCurrentTileIndex() : "",
					sprite instanceof Acquarium.Fish ? (((Acquarium.Fish) sprite).xDirection ? " facing right" : " facing left") + " speed " + ((Acquarium.Fish) sprite).speed : "",
					sprite instanceof Acquarium.Feed ? " life " + ((Acquarium.Feed) sprite).life : "");
		}
	}

	/**
	 * Each second is a 1000 ms run() followed by a print, so the log shows the state at whole
	 * seconds.
	 */
	void show(final long pSeconds) throws IllegalAccessException {
		for (long s = 0; s < pSeconds; s++) {
			this.run(1000);
			this.print();
		}
	}

	@Test
	public void start() throws Exception {
		this.bind();
		final EngineOptions engineOptions = this.mService.getEngine().getEngineOptions();
		System.out.printf("started: camera %.0fx%.0f %s%n", engineOptions.getCamera().getWidth(), engineOptions.getCamera().getHeight(), engineOptions.getScreenOrientation());
		this.print();
		this.show(3);

		System.out.println("double tap");
		this.tap();
		Thread.sleep(200);
		this.tap();
		this.print();
		this.show(8);

		System.out.println("hidden");
		this.mWallpaperEngine.onVisibilityChanged(false);
		this.show(1);
		System.out.println("shown");
		this.mWallpaperEngine.onVisibilityChanged(true);
		this.show(1);

		System.out.println("strong shake");
		this.accelerate(0, 0, 9.8f);
		Thread.sleep(150);
		this.accelerate(40, 40, 40);
		this.show(3);
	}
}
