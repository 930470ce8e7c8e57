/*
 * Draws a scene on a translucent OpenGL surface from a viewer placed by pluggable orientation and
 * location handlers. The scene, handlers, lights and an init callback are set on the view, and the
 * inner renderer reads them on the GL thread each frame. A missing scene, handler or callback is
 * skipped.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VirtualRealityView extends GLSurfaceView
{
	VRLocationHandler locationHandler = null;
	VROrientationHandler orientationHandler = null;
	Scene scene = null;
	private Vector<VRLight> cameraAttachedLights;
	private Vector<VRLight> sceneAttachedLights;
	VRInitCallback vrInitCallback = null;
	Renderer renderer;

	public interface VRInitCallback
	{
		public void init(GL10 gl, EGLConfig config);
	}
	
	public VirtualRealityView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// 8-bit RGBA with a 16-bit depth buffer and no stencil; GLSurfaceView requires the chooser
		// to be set before setRenderer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		// With an alpha channel and a translucent surface, pixels left at zero alpha let whatever
		// lies behind the view show through.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
		renderer = new Renderer();
		setRenderer(renderer);

		cameraAttachedLights = new Vector<VRLight>();
		sceneAttachedLights = new Vector<VRLight>(); 
	}
	
	public void setVRInitCallback(VRInitCallback vrInitCallback)
	{
		this.vrInitCallback = vrInitCallback;
	}

	public void setLocationHandler(VRLocationHandler locationHandler)
	{
		this.locationHandler = locationHandler; 
	}

	public void setOrientationHandler(VROrientationHandler orientationHandler)
	{
		this.orientationHandler = orientationHandler; 
	}
	
	public void addCameraAttachedLight(VRLight vrLight)
	{
		cameraAttachedLights.add(vrLight);
	}

	public void addSceneAttachedLight(VRLight vrLight)
	{
		sceneAttachedLights.add(vrLight);
	}
	
	public void setScene(Scene scene)
	{
		this.scene = scene;
	}
	
	public Scene getScene()
	{
		return scene;
	}
	
	private class Renderer implements GLSurfaceView.Renderer
	{
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			// Runs on the GL thread when a context is created, so a callback set later misses that
			// creation.
			if(vrInitCallback != null)
			{
				vrInitCallback.init(gl,config);
			}
		}

		public void onSurfaceChanged(GL10 gl, int w, int h) 
		{
			gl.glViewport(0, 0, w, h); //Set the new viewport
			gl.glMatrixMode(GL10.GL_PROJECTION); //Start modifying the projection matrix
			gl.glLoadIdentity(); //Set to identity matrix
			// 40.6 degree vertical field of view; geometry nearer than 0.1 or farther than 100
			// units is clipped.
			GLU.gluPerspective(gl, 40.6f, (float)w/(float)h, 0.1f, 100.0f); //Set view
			gl.glMatrixMode(GL10.GL_MODELVIEW); //Start modifying the ModelView matrix
			gl.glLoadIdentity(); //Set to identity matrix
		}

		public void onDrawFrame(GL10 gl)
		{
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			gl.glLoadIdentity();

			// Lights drawn under the identity modelview stay fixed relative to the viewer.
			for(int n = 0; n < cameraAttachedLights.size(); n++)
			{
				cameraAttachedLights.elementAt(n).render(gl);
			}
			
			// The rotation is multiplied in before the translation, so vertices are first moved by
			// minus the viewer's position and then rotated.
			if(orientationHandler != null)
				gl.glMultMatrixf(orientationHandler.getRotationMatrix(), 0);
			if(locationHandler != null)
				gl.glTranslatef(-locationHandler.getX(), -locationHandler.getY(), -locationHandler.getZ());

			// Scene lights come after the view transform, so they stay in place in the world.
			for(int n = 0; n < sceneAttachedLights.size(); n++)
			{
				sceneAttachedLights.elementAt(n).render(gl);
			}

			if(scene != null)
				scene.render(gl);
		}
	}

}
