/*
 * Robolectric tests of the Acquarium live wallpaper, all driven through a WallpaperHost. Each test
 * binds the service, moves looper time forward with run(), sends taps and accelerometer samples,
 * and then checks the sprites found on the scene by type and the background, which is named by the
 * Acquarium field that holds its region. Gaps between input events use Thread.sleep, which is real
 * time, while fish, bubbles, food and timers only change when run() advances the looper. Tests
 * that need a fish or food in a known state take it from the scene and set its fields directly.
 */
package welvora.com.acquarium.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.engine.options.ScreenOrientation;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welvora.com.acquarium.live.wallpaper.Acquarium.Bubble;
import welvora.com.acquarium.live.wallpaper.Acquarium.Feed;
import welvora.com.acquarium.live.wallpaper.Acquarium.Fish;

/** Each test starts the wallpaper through the host; the engine ticks every 0.05 s, so the runs below come in 50 ms steps. */
@RunWith(RobolectricTestRunner.class)
public class AcquariumTest {

	/**
	 * JUnit builds a new instance for each test, so every test gets its own host and a freshly
	 * bound service.
	 */
	private final WallpaperHost host = new WallpaperHost();

	/**
	 * Binding creates the game and makes it visible, which starts engine updates; they only run
	 * once a test advances the looper with run().
	 */
	@Before
	public void start() throws Exception {
		this.host.bind();
	}

	/**
	 * The background is compared by field name because the region objects are built inside the
	 * service.
	 */
	private String background() throws IllegalAccessException {
		return this.host.name(this.host.scene().getBackground().getSprite().getTextureRegion());
	}

	/** Two samples 150 ms apart: the second one differs from the first by the given change. */
	private void shake(final float pChange) throws InterruptedException {
		this.host.accelerate(0, 0, 9.8f);
		Thread.sleep(150);
		this.host.accelerate(pChange, 0, 9.8f);
	}

	/**
	 * Taps 100 ms apart count as a double tap; the slow-tap test shows that taps 1100 ms apart do
	 * not.
	 */
	private void doubleTap() throws InterruptedException {
		this.host.tap();
		Thread.sleep(100);
		this.host.tap();
	}

	@Test
	public void thePickerFindsTheWallpaperAndItsGameComesUp() throws Exception {
		assertEquals(480, this.host.mService.getEngine().getEngineOptions().getCamera().getWidth(), 0);
		assertEquals(800, this.host.mService.getEngine().getEngineOptions().getCamera().getHeight(), 0);
		assertEquals(ScreenOrientation.PORTRAIT_FIXED, this.host.mService.getEngine().getEngineOptions().getScreenOrientation());
		assertEquals(6, this.host.onScene(Fish.class).size());
		assertEquals(4, this.host.onScene(Bubble.class).size());
		assertEquals("backGroundTextureRegion", this.background());
		// A fish is one of the 8 frames of its 640 x 50 sheet.
		assertEquals(80, this.host.onScene(Fish.class).get(0).getWidth(), 0);
	}

	@Test
	public void fishSwimDiagonallyByTheirSpeedAndTurnAtAnEdge() {
		// With speed 2, xDirection true and yDirection false, one 50 ms step moves the fish from
		// (100, 100) to (102, 98): right and up by its speed.
		final Fish fish = this.host.onScene(Fish.class).get(0);
		fish.speed = 2;
		fish.xDirection = true;
		fish.yDirection = false;
		fish.setPosition(100, 100);
		this.host.run(50);
		assertEquals(102, fish.getX(), 0);
		assertEquals(98, fish.getY(), 0);

		// At x 481, past the 480 wide camera, the next step turns the fish left, unflips it, gives
		// it a new speed from 1 to 3 and sets x to 480 minus that speed, for example 477 for speed
		// 3.
		fish.setPosition(481, 100);
		this.host.run(50);
		assertFalse(fish.xDirection);
		assertFalse(fish.isFlippedHorizontal());
		assertTrue(fish.speed >= 1 && fish.speed <= 3);
		assertEquals(480 - fish.speed, fish.getX(), 0);
		// 100 ms a frame
		assertEquals(1, fish.getCurrentTileIndex());
	}

	@Test
	public void bubblesRiseByTheirSpeedAndComeBackAtTheBottom() {
		// All bubbles start at y 800, so after one step each sits at 800 minus its speed; in scene
		// order the speeds are 5, 3, 6, 2.
		final List<Integer> speeds = new ArrayList<Integer>();
		this.host.run(50);
		for (final Bubble bubble : this.host.onScene(Bubble.class)) {
			speeds.add(bubble.speed);
			assertEquals(800 - bubble.speed, bubble.getY(), 0);
		}
		assertEquals(Arrays.asList(5, 3, 6, 2), speeds);

		final Bubble bubble = this.host.onScene(Bubble.class).get(0);
		// A bubble placed just fully above the top, at y equal to minus its height, goes back to y
		// 800 on the next step.
		bubble.setPosition(100, -bubble.getHeight());
		this.host.run(50);
		assertEquals(800, bubble.getY(), 0);
	}

	@Test
	public void aStrongShakeMakesTheFishRunUntilTheTimerRearmsIt() throws Exception {
		// 5050 ms of updates arm the shake; the next test shows that a shake before this is
		// ignored.
		this.host.run(5050);
		final Fish fish = this.host.onScene(Fish.class).get(0);
		final int speed = fish.speed;
		// A change of 60 in x across two samples 150 ms apart makes the first fish run at nine
		// times its speed (2 becomes 18) and switches to the second background.
		this.shake(60);
		assertTrue(fish.run);
		assertEquals(speed * 9, fish.speed);
		assertEquals("backGround2TextureRegion", this.background());

		// A calm sample keeps the second background until 5000 ms of updates have passed; the calm
		// sample after that gives the third.
		Thread.sleep(150);
		this.host.accelerate(0, 0, 9.8f);
		assertEquals("backGround2TextureRegion", this.background());
		this.host.run(5000);
		this.host.accelerate(0, 0, 9.8f);
		assertEquals("backGround3TextureRegion", this.background());
	}

	@Test
	public void aShakeIsIgnoredWhenNotArmedWeakOrTooSoon() throws Exception {
		// Three shakes that must not count: one before the 5050 ms wait, a change of only 0.5, and
		// a change of 60 sent straight after the previous sample with no 150 ms gap.
		this.shake(60);
		this.host.run(5050);
		this.shake(0.5f);
		this.host.accelerate(60, 0, 9.8f);
		for (final Fish fish : this.host.onScene(Fish.class)) {
			assertFalse(fish.run);
		}
		assertEquals("backGroundTextureRegion", this.background());
	}

	@Test
	public void aDoubleTapDropsFoodThatTheFishReachAndEatUp() throws Exception {
		this.doubleTap();
		final Feed food = this.host.onScene(Feed.class).get(0);
		// The host taps at (240, 400), yet the food appears at x 220 at the top, y 0.
		assertEquals(220, food.getX(), 0);
		assertEquals(0, food.getY(), 0);

		final List<Fish> fishes = this.host.onScene(Fish.class);
		// Every fish gets speed 3 and is parked at (200, -5), over the food; the first fish is
		// then moved to (0, 300) facing left.
		for (final Fish fish : fishes) {
			fish.speed = 3;
			fish.setPosition(200, -5);
		}
		fishes.get(0).xDirection = false;
		fishes.get(0).setPosition(0, 300);
		// One step turns the first fish toward the food and moves it 3 on each axis, from (0, 300)
		// to (3, 297).
		this.host.run(50);
		assertTrue(fishes.get(0).xDirection);
		assertEquals(3, fishes.get(0).getX(), 0);
		assertEquals(297, fishes.get(0).getY(), 0);

		// Within a second the food's animation reaches at least tile 5; after 5000 ms more its
		// life has run out and it has left the scene.
		this.host.run(1000);
		assertTrue(food.getCurrentTileIndex() >= 5);
		this.host.run(5000);
		assertTrue(food.life <= 0);
		assertTrue(this.host.onScene(Feed.class).isEmpty());
	}

	@Test
	public void slowTapsDropNoFoodAndADoubleTapNoSecondFood() throws Exception {
		// Taps 1100 ms apart give no food, and a second double tap while food is on the scene adds
		// no more.
		this.host.tap();
		Thread.sleep(1100);
		this.host.tap();
		assertTrue(this.host.onScene(Feed.class).isEmpty());
		this.doubleTap();
		this.doubleTap();
		assertEquals(1, this.host.onScene(Feed.class).size());
	}

	@Test
	public void foodBelowTheBottomGoesAndARunningFishIgnoresFood() throws Exception {
		this.doubleTap();
		final Feed food = this.host.onScene(Feed.class).get(0);
		// Food at y 799, next to the bottom at 800, is removed after one step with its life still
		// at 100; the running fish keeps its course (y goes from 400 to 402) instead of heading
		// for the food.
		food.setPosition(220, 799);
		final Fish fish = this.host.onScene(Fish.class).get(0);
		fish.run = true;
		fish.speed = 2;
		fish.xDirection = true;
		fish.yDirection = true;
		fish.setPosition(100, 400);
		this.host.run(50);
		assertTrue(this.host.onScene(Feed.class).isEmpty());
		assertEquals(100, food.life);
		assertEquals(402, fish.getY(), 0);
	}

	@Test
	public void aHiddenWallpaperReleasesItsFishAndGetsANewSetWhenShown() {
		// Hiding detaches every fish and bubble and disposes the fish; showing again builds a new
		// set of 6 fish and 4 bubbles.
		final Fish fish = this.host.onScene(Fish.class).get(0);
		this.host.mWallpaperEngine.onVisibilityChanged(false);
		assertTrue(this.host.onScene(Fish.class).isEmpty());
		assertTrue(this.host.onScene(Bubble.class).isEmpty());
		assertTrue(fish.isDisposed());

		this.host.mWallpaperEngine.onVisibilityChanged(true);
		assertEquals(6, this.host.onScene(Fish.class).size());
		assertEquals(4, this.host.onScene(Bubble.class).size());
		assertFalse(this.host.onScene(Fish.class).contains(fish));
	}

	@Test
	public void aShowWithoutAHideAddsNothingAndAShakeWhileHiddenLeavesShakeArmed() throws Exception {
		// Showing a wallpaper that is already visible adds no second set.
		this.host.mWallpaperEngine.onVisibilityChanged(true);
		assertEquals(6, this.host.onScene(Fish.class).size());
		assertEquals(4, this.host.onScene(Bubble.class).size());

		this.host.run(5050);
		// While the wallpaper is hidden, a shake after the 5050 ms wait still switches to the
		// second background, and a calm sample 150 ms later already gives the third, without the
		// 5000 ms of updates that the visible case needed.
		this.host.mWallpaperEngine.onVisibilityChanged(false);
		this.shake(60);
		assertEquals("backGround2TextureRegion", this.background());
		Thread.sleep(150);
		this.host.accelerate(0, 0, 9.8f);
		assertEquals("backGround3TextureRegion", this.background());
	}
}
