/*
 * Sends accelerometer and magnetometer readings to a LocalOrientationHandler and checks the 4×4
 * rotation matrix it returns. The matrix stays zero until both sensors have reported. A small
 * change is blended in at 2% while a large one replaces the matrix, and destroy unregisters both
 * listeners.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LocalOrientationHandlerTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	/**
	 * Sends one reading of the sensor to every listener.
	 */
	static void send(Sensor sensor, float... values)
	{
		shadowOf((SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
	}

	@Test
	public void turnsSensorReadingsIntoASmoothedRotationMatrix()
	{
		shadowOf(sensorManager).addSensor(accelerometer);
		shadowOf(sensorManager).addSensor(magnetometer);
		LocalOrientationHandler handler = new LocalOrientationHandler(context);
		send(accelerometer, 0.0f, 0.0f, 9.81f);
		// With only gravity known, no matrix can be formed yet, so all 16 entries stay zero.
		assertArrayEquals(new float[16], handler.getRotationMatrix(), 0.0f);

		send(magnetometer, 0.0f, 20.0f, -40.0f);
		// The first complete matrix is taken whole. With the phone flat, this field gives the
		// quarter turn written here.
		assertArrayEquals(new float[] {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, handler.getRotationMatrix(), 1e-6f);

		// A quarter turn of heading leaves the third column as it was: 2% of the new matrix is taken.
		send(magnetometer, 20.0f, 0.0f, -40.0f);
		// Element 0 becomes 0.98 × 0 + 0.02 × 1 = 0.02, and element 1 becomes 0.98 × 1 + 0.02 × 0
		// = 0.98.
		assertArrayEquals(new float[] {0.02f, 0.98f, 0, 0, -0.98f, 0.02f, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1}, handler.getRotationMatrix(), 1e-6f);

		// Held upright as well, both columns change a lot: the new matrix is taken as it is.
		send(accelerometer, 0.0f, 9.81f, 0.0f);
		// Normalizing the field's 20 and −40 gives 20/√(20² + 40²) = 1/√5 and 2/√5.
		float a = (float)(1 / Math.sqrt(5));
		assertArrayEquals(new float[] {0, 2 * a, a, 0, 0, a, -2 * a, 0, -1, 0, 0, 0, 0, 0, 0, 1}, handler.getRotationMatrix(), 1e-5f);

		handler.destroy();
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
	}
}
