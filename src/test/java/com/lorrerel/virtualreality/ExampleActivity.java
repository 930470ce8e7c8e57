/*
 * Builds a screen that stacks the camera preview and a VirtualRealityView in one FrameLayout. GPS
 * and sensor handlers feed the view where the user stands and which way the phone points. Two
 * blocks go into a BasicScene, and GL setup and one scene-attached light are supplied as
 * callbacks. Tapping the view fixes the origin. onDestroy stops both handlers, which
 * ExampleActivityTest checks by finding no listeners left.
 */
package com.lorrerel.virtualreality;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.predefined.Block;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An example of how an app uses the library: two blocks drawn over the camera preview, seen from
 * where the user stands (GPS) and where the phone points (accelerometer and magnetometer).
 */
public class ExampleActivity extends Activity
{
	/**
	 * The fields are package-visible so ExampleActivityTest can reach the view's renderer and the
	 * orientation matrix.
	 */
	VirtualRealityView virtualRealityView;
	GPSLocationHandler locationHandler;
	LocalOrientationHandler orientationHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The 3D view is added last, so it is drawn over the camera preview.
		FrameLayout layout = new FrameLayout(this);
		layout.addView(new CameraView(this, null));
		virtualRealityView = new VirtualRealityView(this, null);
		layout.addView(virtualRealityView);
		setContentView(layout);

		// In this mode positions are measured from a fixed origin, so the handler is given one by
		// fixOrigo when the user taps.
		locationHandler = new GPSLocationHandler(this, GPSLocationHandler.MODE_LOCAL_ORIGO);
		orientationHandler = new LocalOrientationHandler(this);
		virtualRealityView.setLocationHandler(locationHandler);
		virtualRealityView.setOrientationHandler(orientationHandler);
		// A tap makes the place where the user stands the origin of the scene.
		virtualRealityView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				locationHandler.fixOrigo();
			}
		});

		BasicScene scene = new BasicScene();
		// Block takes half-extents, as BlockTest shows corners at plus and minus each component.
		// This cube is therefore 2 units on each side, and the pillar below is 1 by 1 by 4.
		Block cube = new Block(new MathVector(1.0f, 1.0f, 1.0f));
		cube.setPosition(0.0f, 10.0f, 0.0f);
		scene.addRenderable(cube);
		Block pillar = new Block(new MathVector(0.5f, 0.5f, 2.0f));
		pillar.setPosition(5.0f, 5.0f, 0.0f);
		scene.addRenderable(pillar);
		virtualRealityView.setScene(scene);

		virtualRealityView.setVRInitCallback(new VirtualRealityView.VRInitCallback()
		{
			// Runs once the GL surface exists. Depth testing lets the nearer block hide the
			// farther one.
			public void init(GL10 gl, EGLConfig config)
			{
				gl.glEnable(GL10.GL_DEPTH_TEST);
				gl.glEnable(GL10.GL_LIGHTING);
				gl.glEnable(GL10.GL_LIGHT0);
			}
		});
		// Attached to the scene, so the light stays 10 meters above the origin as the user moves.
		virtualRealityView.addSceneAttachedLight(new VRLight()
		{
			public void render(GL10 gl)
			{
				// A fourth component of 1 makes this a positional light at that point rather than
				// a direction.
				gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, new float[] {0.0f, 0.0f, 10.0f, 1.0f}, 0);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Both handlers hold system listeners, which are removed here before the activity goes
		// away.
		locationHandler.destroy();
		orientationHandler.destroy();
		super.onDestroy();
	}
}
