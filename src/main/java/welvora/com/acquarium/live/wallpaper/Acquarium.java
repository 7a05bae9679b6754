/*
 * Runs an AndEngine live wallpaper that shows an aquarium. It loads five background images and the
 * fish, bubble and food textures, then builds a scene with six swimming fish and four rising
 * bubbles, each moved by its own 0.05 second timer. A five-second timer arms the accelerometer
 * listener. When it detects a shake, it sends the fish darting at higher speed and cycles the
 * background. A double tap drops a single piece of food that zigzags downward while fish that are
 * not running steer toward it. Pausing detaches and disposes the fish and bubbles, and resuming
 * rebuilds them.
 */
package welvora.com.acquarium.live.wallpaper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.andengine.engine.Engine.EngineLock;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.util.adt.io.in.IInputStreamOpener;

/**
 * Acts as the wallpaper service and also as its own acceleration listener, so sensor callbacks and
 * the sprite timers share this instance's fields.
 */
public class Acquarium extends BaseLiveWallpaperService implements
		IAccelerationListener {

	// ===========================================================
	// Constants
	// ===========================================================

	private static final int CAMERA_WIDTH = 480;
	/**
	 * Spawning, wrapping and food bounds are all measured in these 480x800 camera units, not in
	 * device pixels.
	 */
	private static final int CAMERA_HEIGHT = 800;
	private static final boolean PROVERSION = true;
	/**
	 * Fish speeds are drawn as nextInt(3) + 1, giving 1 to 3 pixels per 0.05 s tick.
	 */
	private static final int MAXFISHSPEED = 3;
	/**
	 * On a shake, a fish at speed 2 jumps to 18 pixels per tick. It keeps that speed until it
	 * crosses a screen edge and gets a new random speed.
	 */
	private static final int RUNFISHSPEEDFACTOR = 9;

	/**
	 * Milliseconds allowed between two taps for them to count as a double tap.
	 */
	private static final long DOUBLE_CLICK_MAX_DELAY = 1000;

	// ===========================================================
	// Fields
	// ===========================================================

	private boolean destroyed = false;

	private Camera mCamera;

	private Scene mScene;

	/**
	 * Sprite wrapped by the current SpriteBackground; it is replaced on every background change.
	 */
	private Sprite actualGround = null;

	private ITextureRegion backGroundTextureRegion = null;
	private ITextureRegion backGround2TextureRegion = null;
	private ITextureRegion backGround3TextureRegion = null;
	private ITextureRegion backGround4TextureRegion = null;
	private ITextureRegion backGround5TextureRegion = null;
	private ITiledTextureRegion fish1TextureRegion = null;
	private ITiledTextureRegion fish2TextureRegion = null;
	private ITiledTextureRegion fish3TextureRegion = null;
	private ITiledTextureRegion fish4TextureRegion = null;
	private ITextureRegion bubblesTextureRegion = null;
	private ITiledTextureRegion foodTextureRegion = null;

	/**
	 * Set to null by destroyResources; the sensor listener and collision check test for null
	 * before iterating.
	 */
	private List<Fish> fishes = null;
	private List<Bubble> bubbles = null;

	/**
	 * The food currently on screen. showFood stays true from spawn until removal, which keeps a
	 * second double tap from adding another piece.
	 */
	private Feed food = null;
	private boolean showFood = false;

	/**
	 * Armed by the five-second scene timer and cleared after a shake reaches existing fish, so
	 * reactions are spaced at least one timer period apart.
	 */
	private boolean shake = false;
	/**
	 * Time and axis values of the last sampled reading, used to measure how fast acceleration
	 * changes.
	 */
	private long lastShakeTime = 0;
	private float lastShakeX;
	private float lastShakeY;
	private float lastShakeZ;

	/**
	 * firstTap true means the next tap starts a new pair; prevTime holds the time of the pending
	 * first tap.
	 */
	private boolean firstTap = true;
	private long thisTime = 0;
	private long prevTime = 0;

	// index of the next background to show
	private int backGround = 0;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// Keeps the 480:800 aspect ratio in fixed portrait, so the scene scales to fit instead of
		// stretching.
		return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera);

	}

	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {

		// Each BitmapTexture opens its asset through this opener only when load() runs, so an
		// IOException for a missing file surfaces at load time.
		ITexture backGround = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/bck.png");
			}
		});

		ITexture backGround2 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/bck2.png");
			}
		});

		ITexture backGround3 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/bck3.png");
			}
		});

		ITexture backGround4 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/bck4.png");
			}
		});

		ITexture backGround5 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/bck5.png");
			}
		});

		ITexture fish1 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/fish1.png");
			}
		});

		ITexture fish2 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/fish2.png");
			}
		});

		ITexture fish3 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/fish3.png");
			}
		});

		ITexture fish4 = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/fish4.png");
			}
		});

		ITexture bubbles = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/bubbles.png");
			}
		});

		ITexture food = new BitmapTexture(this.getTextureManager(), new IInputStreamOpener() {
			@Override
			public InputStream open() throws IOException {
				return getAssets().open("gfx/food.png");
			}
		});

		// Textures are uploaded before regions are extracted from them; the regions take their
		// sizes from the loaded textures.
		backGround.load();
		backGround2.load();
		backGround3.load();
		backGround4.load();
		backGround5.load();

		fish1.load();
		fish2.load();
		fish3.load();
		fish4.load();
		bubbles.load();
		food.load();

		this.backGroundTextureRegion = TextureRegionFactory.extractFromTexture(backGround);
		this.backGround2TextureRegion = TextureRegionFactory.extractFromTexture(backGround2);
		this.backGround3TextureRegion = TextureRegionFactory.extractFromTexture(backGround3);
		this.backGround4TextureRegion = TextureRegionFactory.extractFromTexture(backGround4);
		this.backGround5TextureRegion = TextureRegionFactory.extractFromTexture(backGround5);

		// Eight columns by one row gives each fish eight animation frames.
		this.fish1TextureRegion = TextureRegionFactory.extractTiledFromTexture(fish1, 8, 1);
		this.fish2TextureRegion = TextureRegionFactory.extractTiledFromTexture(fish2, 8, 1);
		this.fish3TextureRegion = TextureRegionFactory.extractTiledFromTexture(fish3, 8, 1);
		this.fish4TextureRegion = TextureRegionFactory.extractTiledFromTexture(fish4, 8, 1);
		this.bubblesTextureRegion = TextureRegionFactory.extractFromTexture(bubbles);
		// Five by two gives ten tiles. Feed loops frames 0 to 4 while falling and plays 5 to 9
		// while being eaten.
		this.foodTextureRegion = TextureRegionFactory.extractTiledFromTexture(food, 5, 2);
		// Tells the engine resources are ready, which lets it proceed to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

		// The listener can fire before any fish exist; onAccelerationChanged guards with a null
		// check on fishes.
		this.enableAccelerationSensor(this);

		this.mScene = new Scene();
		// Repeats every five seconds. It only sets the flag; the shake handling itself runs in the
		// sensor callback.
		this.mScene.registerUpdateHandler(new TimerHandler(5, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				shake = true;
			}
		}));

		// The scene exists at this point, so the first call really shows bck.png and advances the
		// index to 1.
		changeBackground();
		createResources();

		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);

	}

	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	@Override
	public void onAccelerationAccuracyChanged(AccelerationData pAccelerationData) {

	}

	@Override
	public void onAccelerationChanged(AccelerationData pAccelerationData) {
		// Readings are ignored entirely while shake is false.
		if (shake) {
			long curTime = System.currentTimeMillis();

			// Samples at most once per 100 ms. On the very first reading lastShakeTime is 0, so
			// diffTime is the full epoch time and the computed speed is near zero.
			if ((curTime - lastShakeTime) > 100) {

				long diffTime = (curTime - lastShakeTime);
				lastShakeTime = curTime;

				float x = pAccelerationData.getX();
				float y = pAccelerationData.getY();
				float z = pAccelerationData.getZ();

				// Uses the change in the sum of the three axes, so opposite changes on two axes
				// can cancel out. Example: a sum change of 12 over 110 ms gives 12 / 110 * 10000 ≈
				// 1091, which passes the 1000 threshold.
				float speed = Math.abs(x + y + z - lastShakeX - lastShakeY - lastShakeZ) / diffTime * 10000;

				if (speed > 1000) {

					if (fishes != null) {
						for (Fish f : fishes) {

							f.run = true;
							// Multiplies the current speed, so a fish still running when the flag
							// rearms gets multiplied again.
							f.speed *= RUNFISHSPEEDFACTOR;

						}
						// The flag is cleared only when fish exist; without them, every strong
						// reading still cycles the background.
						shake = false;
					}
					// The background advances on each detected shake, even while fish are absent.
					changeBackground();
				}

				lastShakeX = x;
				lastShakeY = y;
				lastShakeZ = z;
			}
		}

	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void changeBackground() {
		// The index names the next image to show and goes 0→1→2→3→4→0. If the scene is null the
		// sprite is built but not shown, and the index still advances.
		if (backGround == 0) {
			actualGround = new Sprite(0, 0, this.backGroundTextureRegion, getVertexBufferObjectManager());
			if (mScene != null)
				mScene.setBackground(new SpriteBackground(actualGround));
			backGround++;
		} else if (backGround == 1) {
			actualGround = new Sprite(0, 0, this.backGround2TextureRegion, getVertexBufferObjectManager());
			if (mScene != null)
				mScene.setBackground(new SpriteBackground(actualGround));
			backGround++;
		} else if (backGround == 2) {
			actualGround = new Sprite(0, 0, this.backGround3TextureRegion, getVertexBufferObjectManager());
			if (mScene != null)
				mScene.setBackground(new SpriteBackground(actualGround));
			backGround++;
		} else if (backGround == 3) {
			actualGround = new Sprite(0, 0, this.backGround4TextureRegion, getVertexBufferObjectManager());
			if (mScene != null)
				mScene.setBackground(new SpriteBackground(actualGround));
			backGround++;
		} else if (backGround == 4) {
			actualGround = new Sprite(0, 0, this.backGround5TextureRegion, getVertexBufferObjectManager());
			if (mScene != null)
				mScene.setBackground(new SpriteBackground(actualGround));
			backGround = 0;
		}
	}

	/**
	 * Creates a new set of fish and bubbles with random positions; it needs mScene and the texture
	 * regions to be in place already.
	 */
	public void createResources() {

		Random r = new Random();

		fishes = new ArrayList<Acquarium.Fish>();
		bubbles = new ArrayList<Acquarium.Bubble>();

		// The first fish starts moving right, with its sprite flipped, and upward. The other five
		// start moving left and downward.
		Fish f1 = new Fish(r.nextInt(CAMERA_WIDTH), r.nextInt(CAMERA_HEIGHT), this.fish1TextureRegion, this.getVertexBufferObjectManager(), r.nextInt(MAXFISHSPEED) + 1, true, false);
		Fish f2 = new Fish(r.nextInt(CAMERA_WIDTH), r.nextInt(CAMERA_HEIGHT), this.fish2TextureRegion, this.getVertexBufferObjectManager(), r.nextInt(MAXFISHSPEED) + 1, false, true);
		Fish f3 = new Fish(r.nextInt(CAMERA_WIDTH), r.nextInt(CAMERA_HEIGHT), this.fish3TextureRegion, this.getVertexBufferObjectManager(), r.nextInt(MAXFISHSPEED) + 1, false, true);
		Fish f4 = new Fish(r.nextInt(CAMERA_WIDTH), r.nextInt(CAMERA_HEIGHT), this.fish4TextureRegion, this.getVertexBufferObjectManager(), r.nextInt(MAXFISHSPEED) + 1, false, true);
		// The fifth and sixth fish reuse the third and fourth textures, so only four distinct
		// looks appear.
		Fish f5 = new Fish(r.nextInt(CAMERA_WIDTH), r.nextInt(CAMERA_HEIGHT), this.fish3TextureRegion, this.getVertexBufferObjectManager(), r.nextInt(MAXFISHSPEED) + 1, false, true);
		Fish f6 = new Fish(r.nextInt(CAMERA_WIDTH), r.nextInt(CAMERA_HEIGHT), this.fish4TextureRegion, this.getVertexBufferObjectManager(), r.nextInt(MAXFISHSPEED) + 1, false, true);

		// Each frame lasts 100 ms, so the eight-frame swim cycle takes 0.8 s.
		f1.animate(100);
		f2.animate(100);
		f3.animate(100);
		f4.animate(100);
		f5.animate(100);
		f6.animate(100);

		fishes.add(f1);
		fishes.add(f2);
		fishes.add(f3);
		fishes.add(f4);
		fishes.add(f5);
		fishes.add(f6);

		// Bubbles start at the bottom edge and rise 5, 3, 6 and 2 pixels per tick.
		Bubble b1 = new Bubble(r.nextInt(CAMERA_WIDTH), CAMERA_HEIGHT, this.bubblesTextureRegion, this.getVertexBufferObjectManager(), 5);
		Bubble b2 = new Bubble(r.nextInt(CAMERA_WIDTH), CAMERA_HEIGHT, this.bubblesTextureRegion, this.getVertexBufferObjectManager(), 3);
		Bubble b3 = new Bubble(r.nextInt(CAMERA_WIDTH), CAMERA_HEIGHT, this.bubblesTextureRegion, this.getVertexBufferObjectManager(), 6);
		Bubble b4 = new Bubble(r.nextInt(CAMERA_WIDTH), CAMERA_HEIGHT, this.bubblesTextureRegion, this.getVertexBufferObjectManager(), 2);

		bubbles.add(b1);
		bubbles.add(b2);
		bubbles.add(b3);
		bubbles.add(b4);

		// Attach order sets draw order, with later children drawn over earlier ones, so fish and
		// bubbles interleave in depth.
		mScene.attachChild(f1);
		mScene.attachChild(b1);
		mScene.attachChild(f2);
		mScene.attachChild(b2);
		mScene.attachChild(f3);
		mScene.attachChild(b3);
		mScene.attachChild(f4);
		mScene.attachChild(b4);
		mScene.attachChild(f5);
		mScene.attachChild(f6);

		// Cleared here so onResume does not build a second set.
		destroyed = false;
	}

	/**
	 * Removes fish and bubbles but leaves the food and background in place.
	 */
	public void destroyResources() {

		if (fishes != null) {

			for (Fish f : fishes) {
				// The lock is taken for each sprite so the update thread cannot run that sprite's
				// timer while it is detached and disposed.
				EngineLock engineLock = mEngine.getEngineLock();
				engineLock.lock();

				mScene.detachChild(f);
				f.clearUpdateHandlers();
				f.clearEntityModifiers();
				f.dispose();

				engineLock.unlock();
			}
			fishes.clear();
			// A null list makes the sensor listener and Feed.checkCollision skip fish until
			// createResources runs again.
			fishes = null;
		}
		if (bubbles != null) {
			for (Bubble b : bubbles) {
				EngineLock engineLock = mEngine.getEngineLock();
				engineLock.lock();

				mScene.detachChild(b);
				b.clearUpdateHandlers();
				b.clearEntityModifiers();
				b.dispose();

				engineLock.unlock();
			}
			bubbles.clear();
			bubbles = null;
		}

		destroyed = true;

	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	class Fish extends AnimatedSprite {
		/**
		 * Pixels moved per 0.05 s tick on each axis.
		 */
		int speed = 0;
		/**
		 * True means moving right, shown by a horizontally flipped sprite.
		 */
		boolean xDirection = false;
		/**
		 * True means moving down.
		 */
		boolean yDirection = false;
		/**
		 * Set by a shake and cleared at any screen edge; while it is set the fish ignores food.
		 */
		boolean run = false;

		public Fish(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int _speed, boolean _xDirection, boolean _yDirection) {
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

			speed = _speed;

			if (_xDirection) {
				this.setFlippedHorizontal(true);

			}
			xDirection = _xDirection;
			yDirection = _yDirection;

			final Fish fish = this;

			// Movement runs on a fixed 0.05 s timer rather than per frame, so speed is in pixels
			// per tick.
			this.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {

					Random r = new Random();

					// Once the fish is fully past an edge, it turns around, is clamped back to
					// that edge and gets a new speed of 1 to 3. Example: x = 482 moving right
					// becomes x = 480 moving left, then 480 minus speed on the next step.
					if (fish.getX() > CAMERA_WIDTH || fish.getX() < -fish.getWidth()) {
						run = false;
						xDirection = !xDirection;

						if (xDirection) {
							fish.setFlippedHorizontal(true);
						} else {
							fish.setFlippedHorizontal(false);
						}
						speed = r.nextInt(MAXFISHSPEED) + 1;

						if (fish.getX() > CAMERA_WIDTH)
							fish.setPosition(CAMERA_WIDTH, fish.getY());
						if (fish.getX() < -fish.getWidth())
							fish.setPosition(-fish.getWidth(), fish.getY());
					}
					// Same reversal and clamping on the vertical axis, using CAMERA_HEIGHT and the
					// fish's height.
					if (fish.getY() > CAMERA_HEIGHT || fish.getY() < -fish.getHeight()) {
						run = false;
						yDirection = !yDirection;
						speed = r.nextInt(MAXFISHSPEED) + 1;

						if (fish.getY() > CAMERA_HEIGHT)
							fish.setPosition(fish.getX(), CAMERA_HEIGHT);
						if (fish.getY() < -fish.getHeight())
							fish.setPosition(fish.getX(), -fish.getHeight());
					}
					// Chases food one axis at a time. Example: a fish centre at 100 against food
					// at x = 200 with width 40 (centre 220) moves right by speed.
					if (showFood && !run) {

						if ((fish.getX() + fish.getWidth() / 2) >= food.getX() && (fish.getX() + fish.getWidth() / 2) <= food.getX() + food.getWidth()) {
							// Holds position on this axis while the fish's centre lies within the
							// food's span.
							fish.setPosition(fish.getX(), fish.getY());
						} else if ((fish.getX() + fish.getWidth() / 2) < (food.getX() + food.getWidth() / 2)) {
							if (!xDirection) {
								xDirection = true;
								fish.setFlippedHorizontal(true);
							}
							fish.setPosition(fish.getX() + speed, fish.getY());
						} else if ((fish.getX() + fish.getWidth() / 2) > (food.getX() + food.getWidth() / 2)) {
							if (xDirection) {
								xDirection = false;
								fish.setFlippedHorizontal(false);
							}
							fish.setPosition(fish.getX() - speed, fish.getY());
						}

						// Vertical chase works like the horizontal one: move toward the food's
						// centre, hold while inside its height.
						if ((fish.getY() + fish.getHeight() / 2) >= food.getY() && (fish.getY() + fish.getHeight() / 2) <= food.getY() + food.getHeight()) {
							fish.setPosition(fish.getX(), fish.getY());
						} else if ((fish.getY() + fish.getHeight() / 2) > (food.getY() + food.getHeight() / 2)) {
							fish.setPosition(fish.getX(), fish.getY() - speed);
						} else if ((fish.getY() + fish.getHeight() / 2) < (food.getY() + food.getHeight() / 2)) {
							fish.setPosition(fish.getX(), fish.getY() + speed);
						}

					} else {
						// Without food, or while running, the fish drifts diagonally at the same
						// speed on both axes.
						if (xDirection)
							fish.setPosition(fish.getX() + speed, fish.getY());
						else
							fish.setPosition(fish.getX() - speed, fish.getY());

						if (yDirection)
							fish.setPosition(fish.getX(), fish.getY() + speed);
						else
							fish.setPosition(fish.getX(), fish.getY() - speed);
					}
				}
			}));
		}
	}

	class Bubble extends Sprite {

		/**
		 * Pixels risen per 0.05 s tick.
		 */
		int speed = 0;

		public Bubble(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int _speed) {
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

			speed = _speed;

			final Bubble bubble = this;
			this.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {

					// Moves up first, then checks whether the bubble is fully above the top.
					bubble.setPosition(bubble.getX(), bubble.getY() - speed);

					if (bubble.getY() < -bubble.getHeight()) {
						if (mScene != null) {
							Random r = new Random();
							// Respawns at the bottom edge with a new random x, forming an endless
							// loop.
							bubble.setPosition(r.nextInt(CAMERA_WIDTH), CAMERA_HEIGHT);
						}
					}
				}
			}));
		}
	}

	class Feed extends AnimatedSprite {

		/**
		 * Ticks of fish contact before removal: 100 ticks at 0.05 s is 5 s of touching.
		 */
		int life = 100;
		/**
		 * speed is downward pixels per tick; speedVerse is sideways pixels per tick.
		 */
		int speed = 2;
		int speedVerse = 3;
		/**
		 * Once set, it stays true until removal, so the eating frames play only on the first
		 * contact.
		 */
		boolean animate = false;
		/**
		 * True means drifting right.
		 */
		boolean verse = false;
		boolean collision = false;

		public Feed(float pX, float pY, ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

			this.registerUpdateHandler(new TimerHandler(0.05f, true, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {

					// Moves the object held in the food field, which is this Feed while it is the
					// current piece.
					if (food != null) {
						if (!verse)
							food.setPosition(food.getX() - speedVerse, food.getY() + speed);
						else
							food.setPosition(food.getX() + speedVerse, food.getY() + speed);

						// Zigzag turning points sit a quarter width either side of screen centre.
						// Example: for width 40, it turns right below a centre of 230 and left
						// above 250.
						if (food.getX() + food.getWidth() / 2 < CAMERA_WIDTH / 2 - food.getWidth() / 4)
							verse = true;
						if (food.getX() + food.getWidth() / 2 > CAMERA_WIDTH / 2 + food.getWidth() / 4)
							verse = false;

						// While any fish touches it, life drops by one per tick; the first contact
						// starts the one-shot eating frames 5 to 9.
						if (checkCollision()) {

							if (!animate) {
								if (showFood)
									food.animate(new long[] { 1000, 1000, 1000, 1000, 1000 }, 5, 9, false);
								animate = true;
								collision = true;
							}

							life--;

						} else if (!checkCollision() && collision) {
							// On losing contact it goes back to the looping falling frames 0 to 4.
							collision = false;
							if (showFood)
								food.animate(new long[] { 1000, 1000, 1000, 1000, 1000 }, 0, 4, true);
						}

						// Removed when eaten or once below the bottom edge. Falling 2 pixels per
						// tick from y = 0, it passes 800 after about 400 ticks, or 20 s.
						if ((life <= 0 && mScene != null) || (mScene != null && food.getY() > CAMERA_HEIGHT)) {
							EngineLock engineLock = mEngine.getEngineLock();
							engineLock.lock();

							// Clearing showFood under the engine lock releases chasing fish and
							// lets the next double tap spawn new food.
							showFood = false;
							mScene.detachChild(food);
							food.clearEntityModifiers();
							food.clearUpdateHandlers();
							food.dispose();

							animate = false;

							engineLock.unlock();
						}
					}

				}
			}));
		}

		/**
		 * True if any fish overlaps this food; the loop checks every fish without stopping early.
		 */
		private boolean checkCollision() {
			boolean toReturn = false;

			if (fishes != null) {
				for (Fish f : fishes) {
					if (f.collidesWith(this))
						toReturn = true;
				}
				return toReturn;
			}

			return toReturn;
		}
	}

	/**
	 * A tap within 1000 ms after a first tap counts as a double tap and resets the pair. Example:
	 * taps at 0 and 700 ms spawn food; a tap at 1500 ms then starts a new pair.
	 */
	@Override
	protected void onTap(final int pX, final int pY) {
		thisTime = System.currentTimeMillis();
		if (!firstTap && thisTime - prevTime <= DOUBLE_CLICK_MAX_DELAY) {
			firstTap = true;
			if (!showFood) {
				// Centres the food horizontally at the top: x = (480 - width) / 2.
				food = new Feed((CAMERA_WIDTH - this.foodTextureRegion.getWidth()) / 2, 0, this.foodTextureRegion, this.getVertexBufferObjectManager());
				food.animate(new long[] { 1000, 1000, 1000, 1000, 1000 }, 0, 4, true);
				mScene.attachChild(food);
				showFood = true;
			}
		} else {
			firstTap = false;
			prevTime = thisTime;
		}
	}

	/**
	 * Only fish and bubbles are released; a falling food piece keeps its own timer.
	 */
	@Override
	protected void onPause() {
		destroyResources();
	}

	@Override
	protected synchronized void onResume() {
		// Rebuilds only after a pause has destroyed the sprites, so a resume without a prior pause
		// adds no duplicates.
		if (destroyed)
			createResources();
	}

}
