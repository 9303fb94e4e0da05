/*
 * Draws a hail-and-rain scene onto a SurfaceView from its own worker thread. Each frame shows a
 * background bitmap stretched to the Settings display size, then three hail lists and one rain
 * list of five beans each. The surface callbacks drive the worker: surfaceCreated sets IsRunning
 * and starts a thread, and surfaceDestroyed clears the flag so run's loop ends after its current
 * frame. Each frame locks the canvas, draws every bean where it is, then moves each one, so a
 * posted frame shows positions from before that step.
 */
package com.milatec.sunnyway.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.milatec.frame.config.Settings;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Random;

public class HailRainSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable, Handler.Callback{
	private SurfaceHolder holder;
	private Thread thread;
	private float screenHeight;
	private float screenWidth;
	/**
	 * Indexed as LoadImage fills it: 0 rain, 2 big hail, 3 middle hail, 4 little hail.
	 */
	private Bitmap[] bitmap = new Bitmap[5];
	private Bitmap bitmap_bg;
	/**
	 * Read by the worker on each loop pass; surfaceDestroyed clears it to end the loop.
	 */
	public boolean IsRunning = true;

	/**
	 * Each list holds exactly five beans after the constructor, and run and drawHailRain index 0
	 * to 4 on that count.
	 */
	private ArrayList<WeatherBean> flake_1 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_3 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_4 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_5 = new ArrayList<WeatherBean>();

	private static Random random = new Random();

	public HailRainSurfaceView(Context context, int resId) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		this.holder = getHolder();
		this.holder.addCallback(this);
		// RGB_565 stores no alpha; each frame paints the full background first, under the beans.
		this.holder.setFormat(PixelFormat.RGB_565);
		bitmap_bg = BitmapFactory.decodeResource(getResources(), resId);
		// Sizes are read before addRandomRain, which scales its random positions by them.
		getViewSize(context);

		// Images load before addRandomRain, since each bean keeps the bitmap it is handed at
		// creation.
		LoadImage();
		addRandomRain();

	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only requests a redraw; the frames of this view are drawn through the holder's canvas in
		// run.
		invalidate();
		return false;
	}
	@Override
	public void run() {
		while (IsRunning) {
			Canvas c = null;
			// The lock on this is held for a whole frame, so a second worker started by move takes
			// turns with this one instead of stepping the same beans at once.
			synchronized (this) {
				try {
					// lockCanvas returns null while no surface is ready; that pass then draws and
					// moves nothing, and the loop tries again at once.
					c = holder.lockCanvas();
					if (c != null) {
						drawHailRain(c);
						for (int i = 0; i < 5; i++) {
							WeatherBean b5 = flake_5.get(i);
							HailDown(b5);
							WeatherBean b4 = flake_4.get(i);
							HailDown(b4);
							WeatherBean b3 = flake_3.get(i);
							HailDown(b3);
							WeatherBean b1 = flake_1.get(i);
							RainDown(b1);
						}

						// Sleeps while the canvas is still locked; the frame is posted only in
						// finally.
						Thread.sleep(10);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						// Posting in finally hands the canvas back even when the sleep is
						// interrupted.
						holder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A surface made again after surfaceDestroyed draws again.
		IsRunning = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; it does not wait for the worker, which may finish one more frame.
		IsRunning = false;
	}

	public void move() {
		// Starts a worker of its own; surfaceCreated starts one as well, so both then run and
		// share the lock on this.
		new Thread(this).start();
	}

	private void getViewSize(Context context) {
		// Both sizes come from the app-wide Settings, not from the surface.
		screenHeight = Settings.displayHeight;
		screenWidth = Settings.displayWidth;
		
	}

	public void LoadImage() {
		bitmap[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_rain_big);
		bitmap[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_hail_big);
		bitmap[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_hail_middle);
		bitmap[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_hail_little);
	}

	public void addRandomRain() {
		float fx = 0, fy = 0;
		for (int i = 0; i < 5; i++) {
			float speed = 12;
			
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			// The hail's sideways offset 1 - nextFloat() * 2 lies in (-1, 1]: 0.25 gives 0.5 and 0.75 gives -0.5.
			flake_5.add(new WeatherBean(bitmap[4], fx, fy, speed,1f - random.nextFloat() * 2));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			flake_4.add(new WeatherBean(bitmap[3], fx, fy, speed,1f - random.nextFloat() * 2));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			flake_3.add(new WeatherBean(bitmap[2], fx, fy, speed, 1f - random.nextFloat() * 2 ));
			fx = random.nextFloat() * screenWidth;
			// Rain beans all start at y 33 rather than spread over the height, and fall 10 px a
			// step.
			fy = 33;
			// 2f / nextFloat() * 2 equals 4 / nextFloat(), at least 4: a draw of 0.5 moves the
			// drop 8 px right per step.
			flake_1.add(new WeatherBean(bitmap[0], fx, fy, 10,2f / random.nextFloat() * 2));
		}
	}

	private void RainDown(WeatherBean b) {
		// Wraps only past the right or bottom edge, restarting at the top at a random x. A drop
		// falls by its speed and drifts sideways by its offset.
		if (b.x > screenWidth || b.y > screenHeight) {
			b.y = 0;
			b.x = random.nextFloat() * screenWidth;
		}
		b.x += b.offset;
		b.y += b.speed;

	}

	private void HailDown(WeatherBean b) {
		// Hail falls 12 px a step: a bean that reaches y 1924 on a 1920-px display restarts at y 0
		// and ends this step at y 12.
		if (b.x > screenWidth || b.y > screenHeight) {
			b.y = 0;
			b.x = random.nextFloat() * screenWidth;
		}
		b.x += b.offset;
		b.y += b.speed;
	}

	public void drawHailRain(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		// The background is stretched into the Settings display size, whatever the bitmap's own
		// size.
		RectF r = new RectF(0, 0, screenWidth, screenHeight);
		canvas.drawBitmap(bitmap_bg, null, r, p);
		// Per index the little, middle and big hail and then the rain drop are drawn, each over
		// the one before.
		for (int i = 0; i < 5; i++) {
			WeatherBean f5 = flake_5.get(i);
			canvas.drawBitmap(f5.bitmap, f5.x, f5.y, p);
			WeatherBean f4 = flake_4.get(i);
			canvas.drawBitmap(f4.bitmap, f4.x, f4.y, p);
			WeatherBean f3 = flake_3.get(i);
			canvas.drawBitmap(f3.bitmap, f3.x, f3.y, p);

			WeatherBean f1 = flake_1.get(i);
			canvas.drawBitmap(f1.bitmap, f1.x, f1.y, p);
		}
	}

}
