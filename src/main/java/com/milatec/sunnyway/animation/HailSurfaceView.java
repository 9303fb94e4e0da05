/*
 * Animates falling hail in a plain View: a worker thread moves three lists of 20 beans, each list
 * with its own hail image, and posts to a Handler built in the constructor. That Handler's
 * handleMessage calls invalidate, so onDraw paints every bean on the handler's thread. IsRunning
 * starts true, so the first attach starts no worker and move must be called once to begin.
 * Detaching clears the flag to end the worker, and a later attach starts a new one from the kept
 * positions.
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

public class HailSurfaceView extends View implements Runnable, Handler.Callback {
	/**
	 * Index 0 big, 1 middle, 2 little hail, as LoadRainImage fills it.
	 */
	private Bitmap[] bitmap = new Bitmap[3];
	private float screenHeight;
	private float screenWidth;
	public boolean IsRunning = true;

	/**
	 * Each list gets exactly 20 beans in addRandomRain; run and drawHail index 0 to 19 on that
	 * count.
	 */
	private ArrayList<WeatherBean> flake_1 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_2 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_3 = new ArrayList<WeatherBean>();

	private static Random random = new Random();
	private Handler handler;

	public HailSurfaceView(Context context) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getViewSize(context);

		LoadRainImage();
		addRandomRain();
		// Handler(this) binds to the looper of the constructing thread, so messages sent by the
		// worker are handled on that thread.
		handler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// One redraw request for each worker step.
		invalidate();
		return false;
	}

	@Override
	public void run() {
		// Ends when IsRunning is set false, as onDetachedFromWindow does.
		while (IsRunning) {

			// The lock keeps workers started by move and by onAttachedToWindow from stepping the
			// beans at the same time.
			synchronized (this)
			{
				try {
					for (int i = 0; i < 20; i++) {
						WeatherBean b3 = flake_3.get(i);
						HailDown(b3);
						WeatherBean b2 = flake_2.get(i);
						HailDown(b2);
						WeatherBean b1 = flake_1.get(i);
						HailDown(b1);

					}
					// One message per step; with the 10 ms sleep that asks for at most about 100
					// redraws a second.
					handler.sendMessage(handler.obtainMessage());
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		drawHail(c);
	}

	public void move() {
		// Each call starts a further worker; an earlier one ends only when IsRunning turns false.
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
				R.drawable.weather_hail_big);
		bitmap[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_hail_middle);
		bitmap[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_hail_little);
	}

	public void addRandomRain() {
		float fx = 0, fy = 0;
		// Each pass adds one bean to each list at a random spot on the screen, every one falling
		// 12 px a step.
		for (int i = 0; i < 20; i++) {
			float speed = 12;
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			// flake_3 gets the little hail image, flake_2 the middle one and flake_1 the big one.
			flake_3.add(new WeatherBean(bitmap[2], fx, fy, speed,
					1f - random.nextFloat() * 2));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			flake_2.add(new WeatherBean(bitmap[1], fx, fy, speed,
					1f - random.nextFloat() * 2));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			flake_1.add(new WeatherBean(bitmap[0], fx, fy, speed,
					1f - random.nextFloat() * 2));
		}
	}

	private void HailDown(WeatherBean b) {
		// A bean that left past the right or bottom edge restarts at the top at a random x. A bean
		// falls 12 px a step and drifts sideways by its offset, at most 1 px.
		if (b.x > screenWidth || b.y > screenHeight) {
			b.y = 0;
			b.x = random.nextFloat() * screenWidth;
		}
		b.x += b.offset;
		b.y += b.speed;
	}

	public void drawHail(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		
		// Per index little, middle then big hail is drawn, so the big hail paints over the others
		// at that index.
		for (int i = 0; i < 20; i++) {
			WeatherBean f3 = flake_3.get(i);
			canvas.drawBitmap(f3.bitmap, f3.x, f3.y, p);
			WeatherBean f2 = flake_2.get(i);
			canvas.drawBitmap(f2.bitmap, f2.x, f2.y, p);
			WeatherBean f1 = flake_1.get(i);
			canvas.drawBitmap(f1.bitmap, f1.x, f1.y, p);

		}
	}

}
