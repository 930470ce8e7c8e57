/*
 * Feeds GPS fixes through Robolectric's location manager and checks the coordinates a
 * GPSLocationHandler reports in each mode. The global modes place the fix on a sphere. The local
 * mode measures from the fix taken at fixOrigo and blends a small move with the position before
 * it.
 */
package com.lorrerel.virtualreality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GPSLocationHandlerTest
{
	/**
	 * The radius in meters that the tests expect the handler to use.
	 */
	private static final double R = 6378000;
	private final Context context = RuntimeEnvironment.getApplication();
	private final LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

	/**
	 * Sends a GPS fix to every listener and delivers it.
	 */
	static void fix(double latitude, double longitude, double altitude)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		shadowOf((LocationManager)RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling the main looper delivers the simulated fix before this method returns, so a
		// getter called right after sees it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void globalModesScaleByEarthRadiusAndUnknownModeGivesZero()
	{
		GPSLocationHandler noAltitude = new GPSLocationHandler(context, GPSLocationHandler.MODE_GLOBAL_NO_ALTITUDE);
		GPSLocationHandler global = new GPSLocationHandler(context, GPSLocationHandler.MODE_GLOBAL_ORIGO);
		// Mode 7 matches no constant, and the test expects all three coordinates to stay zero.
		GPSLocationHandler unknown = new GPSLocationHandler(context, 7);
		fix(60.0, 10.0, 50);
		double latitude = Math.toRadians(60.0);
		double longitude = Math.toRadians(10.0);
		// For latitude φ and longitude λ, the expected coordinates are x = R cos φ sin λ, y = −R
		// cos φ cos λ and z = R sin φ.
		assertEquals(R * Math.cos(latitude) * Math.sin(longitude), noAltitude.getX(), 1);
		assertEquals(-R * Math.cos(latitude) * Math.cos(longitude), noAltitude.getY(), 1);
		assertEquals(R * Math.sin(latitude), noAltitude.getZ(), 1);
		// For an altitude of 50, the test expects the radius to grow by 25.
		assertEquals((R + 25) * Math.cos(latitude) * Math.sin(longitude), global.getX(), 1);
		assertEquals(-(R + 25) * Math.cos(latitude) * Math.cos(longitude), global.getY(), 1);
		assertEquals((R + 25) * Math.sin(latitude), global.getZ(), 1);
		assertEquals(0.0f, unknown.getX() + unknown.getY() + unknown.getZ(), 0.0f);

		noAltitude.destroy();
		global.destroy();
		unknown.destroy();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void localModeMeasuresFromTheFixedOrigoAndAveragesSmallMoves()
	{
		GPSLocationHandler local = new GPSLocationHandler(context, GPSLocationHandler.MODE_LOCAL_ORIGO);
		fix(60.0, 10.0, 50);
		// The origin is taken from the last fix delivered, so a fix must arrive before this call.
		local.fixOrigo();
		fix(60.01, 10.01, 60);
		assertEquals(556.6, local.getX(), 0.1);
		assertEquals(1113.2, local.getY(), 0.1);
		assertEquals(17.5, local.getZ(), 0.01);

		// This step is 0.0008 degrees past the previous fix. The expected x uses 0.0104 degrees,
		// the mean of the old offset 0.01 and the new 0.0108.
		fix(60.01, 10.0108, 60);
		assertEquals(R * Math.cos(Math.toRadians(60.0)) * Math.toRadians(0.0104), local.getX(), 0.01);
	}
}
