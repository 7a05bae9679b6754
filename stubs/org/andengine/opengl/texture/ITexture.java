// Stand-in for AndEngine's ITexture.
package org.andengine.opengl.texture;

import java.io.IOException;

public interface ITexture {
	int getWidth();

	int getHeight();

	void load() throws IOException;
}
