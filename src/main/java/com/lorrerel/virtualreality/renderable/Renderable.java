package com.lorrerel.virtualreality.renderable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Anything that can draw itself when given a GL10 handle.
 */
public interface Renderable
{
    /**
     * Draws the object using the provided handler
     *
     * @param gl The drawing handler
     */
    public void render(GL10 gl);
}
