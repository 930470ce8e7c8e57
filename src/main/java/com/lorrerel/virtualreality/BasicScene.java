/*
 * Keeps renderables in a list and draws them in the order they were added whenever the scene
 * renders.
 */
package com.lorrerel.virtualreality;

import com.lorrerel.virtualreality.renderable.Renderable;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class BasicScene implements Scene
{
	Vector<Renderable> renderables = new Vector<Renderable>();

	public BasicScene()
	{
	}

	public void addRenderable(Renderable renderable)
	{
		renderables.add(renderable);

	}

	public void removeRenderable(Renderable renderable)
	{
		// Compares by reference and removes only the first match, so an object added twice keeps
		// one entry, and an absent object changes nothing.
		for (int n = 0; n < renderables.size(); n++)
		{
			if (renderables.elementAt(n) == renderable)
			{
				renderables.remove(n);
				break;
			}
		}

	}

	@Override
	public void render(GL10 gl)
	{
		for (int n = 0; n < renderables.size(); n++)
		{
			renderables.elementAt(n).render(gl);
		}

	}

}
