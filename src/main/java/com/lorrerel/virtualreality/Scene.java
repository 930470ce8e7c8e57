package com.lorrerel.virtualreality;

import javax.microedition.khronos.opengles.GL10;

public interface Scene
{
	/**
	 * Called every frame after the viewer rotation and translation are applied.
	 */
	public void render(GL10 gl);
}
