/*
 * Turns GPS fixes into x, y, z coordinates for the view in one of three modes. The listener
 * registered in the constructor smooths each fix into the latitude, longitude and altitude fields.
 * The getters convert those fields on every call, either to a point on an Earth-centred sphere in
 * the two global modes or to metres from a stored origin in the local mode. destroy stops the
 * updates.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GPSLocationHandler implements VRLocationHandler
{
	public final static int MODE_GLOBAL_ORIGO = 0;
	public final static int MODE_GLOBAL_NO_ALTITUDE = 1;
	public final static int MODE_LOCAL_ORIGO = 2;
	
	private int mode;
	
	private double latitude = 0.0;
	private double longitude = 0.0;
	private double altitude = 0.0;
	private double origoLatitude = 0.0;
	private double origoLongitude = 0.0;
	private double origoAltitude = 0.0;
	
	LocationManager locationManager;
	
	private final static int EARTH_RADIUS = 6378000;
	
	/**
	 * Weight of the previous value in the smoothing blend; 0.5 averages old and new equally.
	 */
	private double locationDecayRatio = 0.5;
	
	public GPSLocationHandler(Context context, int mode)
	{
		this.mode = mode;
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		// Zero minimum time and distance ask for every update; registering a listener this way
		// needs a Looper on the calling thread.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	}
	
	public void destroy()
	{
		locationManager.removeUpdates(locationListener);
	}
	
	private LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			double tempLatitude = latitude;
			double tempLongitude = longitude;
			double tempAltitude = altitude;
			
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude = location.getAltitude();
			
			//Small changes are smoothed against the previous value
			if(Math.abs(latitude - tempLatitude) < 0.001)
			{
				// Example: a previous value of 10.0000 and a fix of 10.0004 differ by 0.0004, so
				// 10.0002 is stored; a jump of 0.001 degrees or more is taken raw. The fields
				// start at zero, so a first fix far from zero is taken raw.
				latitude = (1.0 - locationDecayRatio)*latitude + locationDecayRatio*tempLatitude;
			}
			if(Math.abs(longitude - tempLongitude) < 0.001)
			{
				longitude = (1.0 - locationDecayRatio)*longitude + locationDecayRatio*tempLongitude;
			}
			if(Math.abs(altitude - tempAltitude) < 100)
			{
				altitude = (1.0 - locationDecayRatio)*altitude + locationDecayRatio*tempAltitude;
			}
		}

		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};
	
	public float getX()
	{
		if(mode == MODE_GLOBAL_ORIGO)
		{
			return (float)((EARTH_RADIUS + altitude)*Math.cos(latitude*Math.PI/180.0)*Math.sin(longitude*Math.PI/180.0));
		}
		else if(mode == MODE_GLOBAL_NO_ALTITUDE)
		{
			return (float)(EARTH_RADIUS*Math.cos(latitude*Math.PI/180.0)*Math.sin(longitude*Math.PI/180.0));
		}
		else if(mode == MODE_LOCAL_ORIGO)
		{
			// Local mode uses a flat approximation: the longitude difference in radians times the
			// radius of the origin's parallel, R·cos(origoLatitude).
			return (float)(EARTH_RADIUS*Math.cos(origoLatitude*Math.PI/180.0)*(longitude-origoLongitude)*Math.PI/180.0);
		}
		else
			return 0;
	}

	public float getY()
	{
		if(mode == MODE_GLOBAL_ORIGO)
		{
			return -(float)((EARTH_RADIUS + altitude)*Math.cos(latitude*Math.PI/180.0)*Math.cos(longitude*Math.PI/180.0));
		}
		else if(mode == MODE_GLOBAL_NO_ALTITUDE)
		{
			return -(float)(EARTH_RADIUS*Math.cos(latitude*Math.PI/180.0)*Math.cos(longitude*Math.PI/180.0));
		}
		else if(mode == MODE_LOCAL_ORIGO)
		{
			// Example: 0.001 degrees north of the origin gives 6378000·0.001·π/180, about 111.3
			// metres.
			return (float)(EARTH_RADIUS*(latitude-origoLatitude)*Math.PI/180.0);
		}
		else
			return 0;
	}

	public float getZ()
	{
		if(mode == MODE_GLOBAL_ORIGO)
		{
			return (float)((EARTH_RADIUS + altitude)*Math.sin(latitude*Math.PI/180.0));
		}
		else if(mode == MODE_GLOBAL_NO_ALTITUDE)
		{
			return (float)(EARTH_RADIUS*Math.sin(latitude*Math.PI/180.0));
		}
		else if(mode == MODE_LOCAL_ORIGO)
		{
			return (float)(altitude-origoAltitude);
		}
		else
			return 0;
	}

	/**
	 * Until this is called the origin is 0,0,0, so it should be called after a fix has arrived.
	 */
	public void fixOrigo()
	{
		origoLatitude = latitude;
		origoLongitude = longitude;
		origoAltitude = altitude;
	}
}
