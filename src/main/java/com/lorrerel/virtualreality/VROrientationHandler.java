package com.lorrerel.virtualreality;

public interface VROrientationHandler
{
	/**
	 * Must hold 16 floats; passed unchanged to glMultMatrixf every frame.
	 */
	public float[] getRotationMatrix();
}
