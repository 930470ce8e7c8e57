/*
 * Runs ExampleActivity end to end with fake sensors, fake GPS fixes and a mocked GL10. The steps
 * follow a real session: fix, tap, move, orient, then draw one frame by calling the renderer
 * directly. The test checks the GL calls of that frame and that destroying the activity
 * unregisters every listener.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalMatchers.eq;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

	@Test
	public void drawsTheBlocksAroundWhereTheUserTapped()
	{
		ShadowSensorManager sensors = shadowOf((SensorManager)context.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Sensors are added before setup so the orientation handler finds them when the activity
		// creates it.
		sensors.addSensor(accelerometer);
		sensors.addSensor(magnetometer);
		ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		ExampleActivity activity = controller.get();

		GPSLocationHandlerTest.fix(60.0, 10.0, 50);
		// The tap turns this first fix into the origin.
		activity.virtualRealityView.performClick();
		// A move of 0.01 degrees in each direction gives y = 6378000 × 0.01 × π/180 ≈ 1113.2. For
		// x, the same value is scaled by cos 60° to ≈ 556.6.
		GPSLocationHandlerTest.fix(60.01, 10.01, 60);
		LocalOrientationHandlerTest.send(accelerometer, 0.0f, 0.0f, 9.81f);
		// A flat phone with this field gives a matrix whose element 1 is 1, which the test checks
		// before matching it in glMultMatrixf.
		LocalOrientationHandlerTest.send(magnetometer, 0.0f, 20.0f, -40.0f);

		GLSurfaceView.Renderer renderer = activity.virtualRealityView.renderer;
		GL10 gl = mock(GL10.class);
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 480, 800);
		renderer.onDrawFrame(gl);
		verify(gl).glEnable(GL10.GL_DEPTH_TEST);
		verify(gl).glEnable(GL10.GL_LIGHTING);
		verify(gl).glViewport(0, 0, 480, 800);
		float[] matrix = activity.orientationHandler.getRotationMatrix();
		assertEquals(1.0f, matrix[1], 1e-6f);
		verify(gl).glMultMatrixf(matrix, 0);
		// The view translates by minus the handler's position, so the scene moves opposite to the
		// user.
		verify(gl).glTranslatef(eq(-556.6f, 0.1f), eq(-1113.2f, 0.1f), eq(-17.5f, 0.01f));
		verify(gl).glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] {0.0f, 0.0f, 10.0f, 1.0f}, 0);
		// Each of the two blocks issues one glDrawElements.
		verify(gl, times(2)).glDrawElements(anyInt(), anyInt(), anyInt(), any());

		controller.destroy();
		// Destroying the activity must leave no location or sensor listeners registered.
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertTrue(sensors.getListeners().isEmpty());
	}
}
