// Stand-in for AndEngine's RatioResolutionPolicy: nothing is drawn, so there is no surface to fit.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
