/*
 * Stores three public float components with no checks or behavior, so one instance can be shared
 * and changed in place by anyone holding it.
 */
package com.lorrerel.utilities;

/**
 * A vector of three floats whose components are read and written directly.
 */
public class MathVector
{
	public float x;
	public float y;
	public float z;

	public MathVector(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
