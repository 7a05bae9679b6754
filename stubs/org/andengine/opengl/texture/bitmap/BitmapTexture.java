// Stand-in for AndEngine's BitmapTexture: loading reads the image's size; nothing is uploaded to a GPU.
package org.andengine.opengl.texture.bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;

import android.graphics.BitmapFactory;

public class BitmapTexture implements ITexture {

	private final IInputStreamOpener mInputStreamOpener;
	private int mWidth;
	private int mHeight;

	/**
	 * Here the size stays 0 until load(); AndEngine's BitmapTexture reads it in the constructor.
	 */
	public BitmapTexture(final TextureManager pTextureManager, final IInputStreamOpener pInputStreamOpener) {
		this.mInputStreamOpener = pInputStreamOpener;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public void load() throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = this.mInputStreamOpener.open()) {
			BitmapFactory.decodeStream(in, null, options);
		}
		this.mWidth = options.outWidth;
		this.mHeight = options.outHeight;
	}
}
