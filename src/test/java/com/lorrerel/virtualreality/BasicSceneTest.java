/*
 * Checks two things about BasicScene. It draws its renderables in the order they were added and
 * keeps repeats of the same object. Removal takes out only the first occurrence of that object and
 * ignores one the scene never held.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;

import com.lorrerel.virtualreality.renderable.Renderable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasicSceneTest
{
	@Test
	public void rendersInOrderAndRemovesOnlyTheFirstSameObject()
	{
		List<String> drawn = new ArrayList<String>();
		Renderable a = gl -> drawn.add("a");
		Renderable b = gl -> drawn.add("b");
		BasicScene scene = new BasicScene();
		scene.addRenderable(a);
		scene.addRenderable(b);
		scene.addRenderable(a);
		// The GL argument may be null here because the test renderables only record their name and
		// never touch it.
		scene.render(null);
		assertEquals(Arrays.asList("a", "b", "a"), drawn);

		drawn.clear();
		scene.removeRenderable(a);
		// A new lambda matches nothing the scene holds, so this call must leave the list
		// unchanged.
		scene.removeRenderable(gl -> drawn.add("c"));
		scene.render(null);
		assertEquals(Arrays.asList("b", "a"), drawn);
	}
}
