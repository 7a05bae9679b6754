// Stand-in for AndEngine's TextureRegionFactory: a whole texture, or a texture cut into equal tiles.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {

	public static ITextureRegion extractFromTexture(final ITexture pTexture) {
		return TextureRegionFactory.extractTiledFromTexture(pTexture, 1, 1);
	}

	public static ITiledTextureRegion extractTiledFromTexture(final ITexture pTexture, final int pTileColumns, final int pTileRows) {
		// Here the size follows the texture live; AndEngine fixes it when the region is extracted.
		return new ITiledTextureRegion() {
			@Override
			public float getWidth() {
				return pTexture.getWidth() / (float) pTileColumns;
			}

			@Override
			public float getHeight() {
				return pTexture.getHeight() / (float) pTileRows;
			}

			@Override
			public int getTileCount() {
				return pTileColumns * pTileRows;
			}
		};
	}
}
