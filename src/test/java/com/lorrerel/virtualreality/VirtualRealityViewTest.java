/*
 * Checks the order of GL calls made by VirtualRealityView's renderer. Surface creation runs the
 * init callback, and a size change sets the viewport and projection. Each frame clears, draws
 * camera-attached lights, applies orientation and minus the location, then draws scene-attached
 * lights and the scene. With nothing set, a frame only clears and loads the identity.
 */
package com.lorrerel.virtualreality;

import static org.mockito.AdditionalMatchers.eq;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;
import static org.mockito.Mockito.when;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class VirtualRealityViewTest
{
	private final VirtualRealityView view = new VirtualRealityView(RuntimeEnvironment.getApplication(), null);
	/**
	 * The renderer is read straight from the view, so its callbacks can be driven without a real
	 * GL thread.
	 */
	private final GLSurfaceView.Renderer renderer = view.renderer;
	private final GL10 gl = mock(GL10.class);

	@Test
	public void drawsAFrameThroughHandlersLightsAndScene()
	{
		VirtualRealityView.VRInitCallback init = mock(VirtualRealityView.VRInitCallback.class);
		VRLocationHandler location = mock(VRLocationHandler.class);
		when(location.getX()).thenReturn(1.0f);
		when(location.getY()).thenReturn(2.0f);
		when(location.getZ()).thenReturn(3.0f);
		float[] matrix = new float[16];
		VRLight cameraLight = mock(VRLight.class);
		VRLight sceneLight = mock(VRLight.class);
		Scene scene = mock(Scene.class);
		view.setVRInitCallback(init);
		view.setLocationHandler(location);
		// The orientation handler has a single method returning the matrix, so a lambda can serve.
		view.setOrientationHandler(() -> matrix);
		view.addCameraAttachedLight(cameraLight);
		view.addSceneAttachedLight(sceneLight);
		view.setScene(scene);
		EGLConfig config = mock(EGLConfig.class);

		renderer.onSurfaceCreated(gl, config);
		verify(init).init(gl, config);

		renderer.onSurfaceChanged(gl, 400, 200);
		renderer.onDrawFrame(gl);
		InOrder order = inOrder(gl, cameraLight, sceneLight, scene);
		order.verify(gl).glViewport(0, 0, 400, 200);
		order.verify(gl).glMatrixMode(GL10.GL_PROJECTION);
		order.verify(gl).glLoadIdentity();
		// With near plane 0.1 and a vertical view of 40.6 degrees, top = 0.1 × tan 20.3°. Width
		// 400 over height 200 gives an aspect of 2, so left and right are ±2 × top, and the far
		// plane is 100.
		float top = 0.1f * (float)Math.tan(Math.toRadians(40.6 / 2));
		order.verify(gl).glFrustumf(eq(-2 * top, 1e-6f), eq(2 * top, 1e-6f), eq(-top, 1e-6f), eq(top, 1e-6f), eq(0.1f, 1e-6f), eq(100.0f, 1e-3f));
		order.verify(gl).glMatrixMode(GL10.GL_MODELVIEW);
		order.verify(gl).glLoadIdentity();
		order.verify(gl).glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		order.verify(gl).glLoadIdentity();
		// Camera-attached lights come before the rotation, so they stay fixed to the viewer.
		order.verify(cameraLight).render(gl);
		order.verify(gl).glMultMatrixf(matrix, 0);
		order.verify(gl).glTranslatef(-1.0f, -2.0f, -3.0f);
		// Scene-attached lights come after the translation, so they stay fixed in the scene as the
		// user moves.
		order.verify(sceneLight).render(gl);
		order.verify(scene).render(gl);
	}

	@Test
	public void frameWithNothingSetOnlyClears()
	{
		// Without onSurfaceChanged, no viewport or projection call is expected.
		renderer.onSurfaceCreated(gl, null);
		renderer.onDrawFrame(gl);
		verify(gl).glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		verify(gl).glLoadIdentity();
		verifyNoMoreInteractions(gl);
	}
}
