/*
 * Shows the live camera preview on a surface view. When the surface appears, the holder callback
 * opens the camera. When the surface is sized, it picks a preview size and starts the preview.
 * When the surface goes away, it stops and releases the camera. The requested frame rate is kept
 * in a field, so it applies to a camera that is already open and to the next one opened.
 */
package com.lorrerel.virtualreality;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

//Don't forget to add the permission for accessing the camera hardware.
public class CameraView extends SurfaceView
{
	private Camera camera;
	private Context c;
	private int fps;

	private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() 
	{
		private boolean previewIsOn = false;
		public void surfaceCreated(SurfaceHolder holder) 
		{
			camera = Camera.open();
			// Zero means no rate was requested, so the camera keeps its default.
			if(fps != 0)
			{
				Camera.Parameters params = camera.getParameters();
				params.setPreviewFrameRate(fps);
				camera.setParameters(params);
			}
			//The camera parameters can be changed here
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
		{
			// A running preview is stopped before its parameters change.
			if(previewIsOn)
			{
				camera.stopPreview();
			}
			Camera.Parameters parameters = camera.getParameters();
			// The camera refuses a size it does not list, so the listed size nearest the surface is used.
			Camera.Size best = null;
			for(Camera.Size size : parameters.getSupportedPreviewSizes())
			{
				// Distance is the sum of the width and height gaps. For an 800x480 surface,
				// 800x600 scores 120 and 640x480 scores 160, so 800x600 is chosen.
				if(best == null || Math.abs(size.width - w) + Math.abs(size.height - h) < Math.abs(best.width - w) + Math.abs(best.height - h))
				{
					best = size;
				}
			}
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
			try
			{
				camera.setPreviewDisplay(holder);
			} catch (Exception e) 	
			{
				Toast toast = Toast.makeText(c, "Error while setting preview display.", Toast.LENGTH_LONG);
				toast.show();
			}
			camera.startPreview();
			previewIsOn = true;
		}

		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			camera.stopPreview();
			camera.release();
			camera = null;
			previewIsOn = false;
		}
	};

	public CameraView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		c = context;
		getHolder().addCallback(surfaceHolderCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setPreviewFrameRate(int framerate)
	{
		fps = framerate;
		// With no open camera, only the field is set, and surfaceCreated applies it when the
		// camera opens.
		if(camera != null)
		{
			Camera.Parameters params = camera.getParameters();
			params.setPreviewFrameRate(fps);
			camera.setParameters(params);
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}
	public boolean pictureIsTaken = false;
	
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		canvas.drawPaint(paint);
	}

}
