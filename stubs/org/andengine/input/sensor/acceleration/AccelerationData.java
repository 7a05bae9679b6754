// Stand-in for AndEngine's AccelerationData: one accelerometer sample.
package org.andengine.input.sensor.acceleration;

public class AccelerationData {

	private final float mX;
	private final float mY;
	private final float mZ;

	/**
	 * This stub keeps the raw axes; AndEngine's version swaps them according to display rotation.
	 */
	public AccelerationData(final float[] pValues) {
		this.mX = pValues[0];
		this.mY = pValues[1];
		this.mZ = pValues[2];
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public float getZ() {
		return this.mZ;
	}
}
