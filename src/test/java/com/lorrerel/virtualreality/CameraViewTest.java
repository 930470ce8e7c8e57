/*
 * Drives CameraView through the surface callbacks it registers, in the order Android calls them:
 * created, changed, then destroyed. The tests check the camera's parameters and its preview state
 * after each step. Across the whole cycle, the frame rate, the preview size and the preview
 * display follow the surface. After the surface is destroyed, the camera is stopped, released and
 * forgotten.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest
{
	private final CameraView view = new CameraView(RuntimeEnvironment.getApplication(), null);
	private final ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
	/**
	 * The view registers its own callback in its constructor, so the first one on the fake holder
	 * is the one under test.
	 */
	private final SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();

	private Camera camera()
	{
		// The camera is read from the view's field by reflection. The field holds an open camera
		// only between surfaceCreated and surfaceDestroyed.
		return ReflectionHelpers.getField(view, "camera");
	}

	@Test
	public void previewFollowsTheSurface()
	{
		// A rate set before the camera opens is kept and applied when surfaceCreated opens it.
		view.setPreviewFrameRate(15);
		callback.surfaceCreated(holder);
		Camera camera = camera();
		ShadowCamera shadow = shadowOf(camera);
		assertEquals(15, camera.getParameters().getPreviewFrameRate());

		// The surface size becomes the preview size, and the preview is started on this holder.
		callback.surfaceChanged(holder, 0, 320, 240);
		assertEquals(240, camera.getParameters().getPreviewSize().height);
		assertSame(holder, shadow.getPreviewDisplay());
		assertTrue(shadow.isPreviewing());
		// A size the camera does not list gives way to the nearest listed one.
		callback.surfaceChanged(holder, 0, 700, 500);
		assertEquals(640, camera.getParameters().getPreviewSize().width);
		assertEquals(480, camera.getParameters().getPreviewSize().height);
		assertTrue(shadow.isPreviewing());

		// With the camera open, a new rate reaches its parameters at once.
		view.setPreviewFrameRate(20);
		assertEquals(20, camera.getParameters().getPreviewFrameRate());

		callback.surfaceDestroyed(holder);
		assertFalse(shadow.isPreviewing());
		assertTrue(shadow.isReleased());
		// The field is cleared after release, so later calls do not reach a released camera.
		assertNull(camera());
	}

	@Test
	public void rateOfZeroKeepsTheCameraDefault()
	{
		callback.surfaceCreated(holder);
		// 30 is the camera's own default under Robolectric.
		assertEquals(30, camera().getParameters().getPreviewFrameRate());
	}
}
