package com.lorrerel.virtualreality;

import javax.microedition.khronos.opengles.GL10;

public interface VRLight
{
	/**
	 * Called every frame, either before or after the viewer transform depending on how the light
	 * was added.
	 */
	public void render(GL10 gl);
}
