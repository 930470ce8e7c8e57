package com.lorrerel.virtualreality;

/**
 * Viewer position; each frame the view translates by the negation of these values.
 */
public interface VRLocationHandler
{
	public float getX();
	public float getY();
	public float getZ();
}
