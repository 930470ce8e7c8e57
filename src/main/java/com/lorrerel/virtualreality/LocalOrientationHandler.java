/*
 * Builds a 4x4 device rotation matrix from the magnetometer and the accelerometer. Each sensor
 * event stores that sensor's latest values. Once both sets exist, the matrix is recomputed, its
 * first two columns are remapped, small changes are blended toward the previous matrix, and a copy
 * is published for getRotationMatrix. destroy unregisters the listener.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class LocalOrientationHandler implements VROrientationHandler
{
	SensorManager sensorManager;
	
	float[] rotationMatrix = new float[16];
	float[] inclinationMatrix = new float[16];
	float[] tempRotationMatrix = new float[16];
	/**
	 * Fresh copy of rotationMatrix made after each finished update, so the render thread never
	 * reads a matrix the sensor callback is still writing.
	 */
	private volatile float[] finishedRotationMatrix = new float[16];
	float[] accelerationValues = null;
	float[] magneticValues = null;
	
	/**
	 * Share of the previous matrix kept when blending; 0.98 lets each small update move the result
	 * by only 2%.
	 */
	private float orientationDecayRatio = 0.98f;
	/**
	 * Threshold on the squared distance between a column and its previous value.
	 */
	private float orientationReAverageTrigger = 0.008f;
	
	public LocalOrientationHandler(Context context)
	{
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
		sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	public void destroy()
	{
		sensorManager.unregisterListener(sensorEventListener);
	}
	
	private SensorEventListener sensorEventListener = new SensorEventListener()
	{
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}

		public void onSensorChanged(SensorEvent event)
		{
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				accelerationValues = event.values.clone();
			}
			else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
			{
				magneticValues = event.values.clone();
			}
			if(accelerationValues != null && magneticValues != null)
			{
				for(int n = 0; n < 16; n++)
				{
					// The previous matrix is saved first because getRotationMatrix overwrites
					// rotationMatrix in place.
					tempRotationMatrix[n] = rotationMatrix[n];
				}
				
				SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerationValues, magneticValues);
				
				for(int n = 0; n < 4; n++)
				{
					// In each row, column 0 becomes minus column 1 and column 1 becomes the old
					// column 0, turning the device frame a quarter turn about its z axis.
					float temp = rotationMatrix[4*n];
					rotationMatrix[4*n] = -rotationMatrix[4*n + 1];
					rotationMatrix[4*n + 1] = temp;
				}
				
				//Average with the previous matrix when either column changed only slightly
				if(		(
						(rotationMatrix[2] - tempRotationMatrix[2])*(rotationMatrix[2] - tempRotationMatrix[2]) + 
						(rotationMatrix[6] - tempRotationMatrix[6])*(rotationMatrix[6] - tempRotationMatrix[6]) + 
						(rotationMatrix[10] - tempRotationMatrix[10])*(rotationMatrix[10] - tempRotationMatrix[10])
						< orientationReAverageTrigger) 
						|| 
						(
						(rotationMatrix[1] - tempRotationMatrix[1])*(rotationMatrix[1] - tempRotationMatrix[1]) + 
						(rotationMatrix[5] - tempRotationMatrix[5])*(rotationMatrix[5] - tempRotationMatrix[5]) +
						(rotationMatrix[9] - tempRotationMatrix[9])*(rotationMatrix[9] - tempRotationMatrix[9])
						< orientationReAverageTrigger))
				{
					// Example: if one entry of column 2 moved by 0.05, its squared distance is
					// 0.0025, under 0.008, so every entry becomes 0.02 new plus 0.98 old. On the
					// first full update the old matrix is all zeros, and each unit column lies at
					// squared distance 1, so that matrix is kept unblended.
					for(int n = 0; n < 16; n++)
					{
						rotationMatrix[n] = (1.0f - orientationDecayRatio)*rotationMatrix[n] + orientationDecayRatio*tempRotationMatrix[n];
					}
				}
				finishedRotationMatrix = rotationMatrix.clone();
			}
		}
	};
	
	/**
	 * Returns the last finished matrix; the sensor callback never writes into the returned array.
	 */
	public float[] getRotationMatrix()
	{
		return finishedRotationMatrix;
	}
}
