/*
 * Animates two layers of falling raindrops in a plain View. A worker thread moves 20 small and 20
 * big drops every 10 ms and posts to a Handler, whose handleMessage calls invalidate so onDraw
 * draws them. Drops fall straight down, since RainDown changes only y outside a restart. As in the
 * other weather views, move must be called to start the first worker, and detach and attach stop
 * and restart it.
 */
package com.milatec.sunnyway.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.milatec.frame.config.Settings;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Random;

public class RainSurfaceView extends View implements Runnable, Handler.Callback {
	private Bitmap[] bitmap = new Bitmap[2];
	private float screenHeight;
	private float screenWidth;
	/**
	 * Starts true, so the first attach starts no worker; move does that.
	 */
	public boolean IsRunning = true;
	/**
	 * flake_1 holds big drops and flake_2 small ones, 20 each after addRandomRain; run and
	 * drawRain index 0 to 19 on that count.
	 */
	private ArrayList<WeatherBean> flake_1 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_2 = new ArrayList<WeatherBean>();
	private static Random random = new Random();
	private Handler handler;

	public RainSurfaceView(Context context) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		getViewSize(context);

		LoadRainImage();
		addRandomRain();
		// Handler(this) binds to the looper of the constructing thread, where each redraw then
		// runs.
		handler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		invalidate();
		return false;
	}

	@Override
	public void run() {
		while (IsRunning) {
			// The lock keeps two workers from stepping the drops at the same time.
			synchronized (this)
			{
				try {
					for (int i = 0; i < 20; i++) {
						WeatherBean b2 = flake_2.get(i);
						RainDown(b2);
						WeatherBean b1 = flake_1.get(i);
						RainDown(b1);
					}
					// One redraw request per step, at most about 100 a second with the 10 ms
					// sleep.
					handler.sendMessage(handler.obtainMessage());
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawRain(canvas);
	}

	public void move() {
		new Thread(this).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown again after a detach: the animation goes on where it stopped.
		if (!IsRunning) {
			IsRunning = true;
			move();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the screen: the worker ends after its current step.
		IsRunning = false;
	}

	private void getViewSize(Context context) {
		screenHeight = Settings.displayHeight;
		screenWidth = Settings.displayWidth;
	}

	public void LoadRainImage() {
		bitmap[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_rain_big);
		bitmap[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_rain_small);
	}

	public void addRandomRain() {
		float fx = 0, fy = 0;
		for (int i = 0; i < 20; i++) {
			float speed = 15f;
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			flake_2.add(new WeatherBean(bitmap[1], fx, fy, speed,
					1f - random.nextFloat() * 2));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			// Big drops fall 17 px a step, against 15 for small ones.
			flake_1.add(new WeatherBean(bitmap[0], fx, fy, speed + 2,
					1f - random.nextFloat() * 2));
		}
	}

	private void RainDown(WeatherBean b) {
		// x is only ever set from nextFloat() * screenWidth and not moved after, so in practice a
		// drop restarts only after passing the bottom edge, at a new random x.
		if (b.x > screenWidth || b.y > screenHeight) {
			b.y = 0;
			b.x = random.nextFloat() * screenWidth;
		}
		// A drop falls by its speed, 15 or 17 px a step.
		b.y += b.speed;
	}

	public void drawRain(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		// At each index the small drop is drawn first and the big drop over it.
		for (int i = 0; i < 20; i++) {
			WeatherBean f2 = flake_2.get(i);
			canvas.drawBitmap(f2.bitmap, f2.x, f2.y, p);
			WeatherBean f1 = flake_1.get(i);
			canvas.drawBitmap(f1.bitmap, f1.x, f1.y, p);
		}
	}

}
