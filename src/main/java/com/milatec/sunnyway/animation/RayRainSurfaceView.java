/*
 * Animates a stormy sky in a plain View: three lists of dark-cloud beans drift right and slightly
 * down, and two lists of raindrops fall and slant right. A worker thread steps all five lists of
 * 20 beans every 20 ms and posts to a Handler, whose handleMessage calls invalidate so onDraw
 * draws them. In cloud beans the speed field moves x and the offset field moves y, the reverse of
 * the rain beans. The first worker starts only through move; detach and attach stop and restart
 * it.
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

/**
 * Dark clouds drift rightward with two rain layers on top, 20 beans per list. The worker runs
 * while the view is in a window.
 */
public class RayRainSurfaceView extends View implements Runnable, Handler.Callback {

	private float screenHeight, screenWidth;
	/**
	 * 0 big rain, 1 small rain, 2 to 4 the three cloud images, as LoadImage fills it.
	 */
	private Bitmap[] bitmap = new Bitmap[5];
	private Bitmap bitmap_bg;
	/**
	 * flake_1 and flake_2 hold rain, flake_3 to flake_5 clouds; each gets exactly 20 beans, which
	 * run and drawHailRain index on.
	 */
	private ArrayList<WeatherBean> flake_1 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_2 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_3 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_4 = new ArrayList<WeatherBean>();
	private ArrayList<WeatherBean> flake_5 = new ArrayList<WeatherBean>();
	private static Random random = new Random();
	private Handler handler;
	/**
	 * Starts true, so the first attach starts no worker.
	 */
	private boolean isRunning = true;

	public RayRainSurfaceView(Context context) {
		super(context);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LoadImage();
		// Sizes are read before addRandomRain scales its random positions by them.
		getViewSize(context);
		addRandomRain();
		// Handler(this) binds to the looper of the constructing thread, where redraws then run.
		handler = new Handler(this);
	}

	public void move() {
		new Thread(this).start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown again after a detach: the animation goes on where it stopped.
		if (!isRunning) {
			isRunning = true;
			move();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Off the screen: the worker ends after its current step.
		isRunning = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawHailRain(canvas);
	}
	@Override
	public boolean handleMessage(Message msg) {
		invalidate();
		return false;
	}
	@Override
	public void run() {
		// Ends once the view leaves its window.
		while (isRunning) {
			// The lock keeps two workers from stepping the beans at the same time.
			synchronized (this) {
				try {
					for (int i = 0; i < 20; i++) {
						WeatherBean b5 = flake_5.get(i);
						cloudyMove(b5);
						WeatherBean b4 = flake_4.get(i);
						cloudyMove(b4);
						WeatherBean b3 = flake_3.get(i);
						cloudyMove(b3);
						WeatherBean b2 = flake_2.get(i);
						RainDown(b2);
						WeatherBean b1 = flake_1.get(i);
						RainDown(b1);
					}
					handler.sendMessage(handler.obtainMessage());
					// 20 ms between steps, about 50 steps a second, so 10-px rain falls at most
					// about 500 px a second.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void getViewSize(Context context) {
		screenHeight = Settings.displayHeight;
		screenWidth = Settings.displayWidth;
	}

	public void LoadImage() {
		bitmap[0] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_rain_big);
		bitmap[1] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_rain_small);
		bitmap[2] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_black_cloudy_1);
		bitmap[3] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_black_cloudy_2);
		bitmap[4] = BitmapFactory.decodeResource(getResources(),
				R.drawable.weather_black_cloudy_3);
	}

	public void addRandomRain() {
		float fx = 0, fy = 0;
		for (int i = 0; i < 20; i++) {
			float speed = 0.5F;
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			// Clouds move 0.5 px right per step, 1 px for flake_4. They also move 0.1 px down per
			// step.
			flake_5.add(new WeatherBean(bitmap[4], fx, fy, speed, 0.1f));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			// Each cloud layer has its own image.
			flake_4.add(new WeatherBean(bitmap[3], fx, fy, speed * 2, 0.1f));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			flake_3.add(new WeatherBean(bitmap[2], fx, fy, speed, 0.1f));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			// Rain falls 10 px per step (0.5 × 20). Small drops drift 1 - nextFloat() px right per
			// step, a value in (0, 1].
			flake_2.add(new WeatherBean(bitmap[1], fx, fy, speed * 20, 1f
					- random.nextFloat()));
			fx = random.nextFloat() * screenWidth;
			fy = random.nextFloat() * screenHeight;
			// Big drops drift 2f / nextFloat() * 2 = 4 / nextFloat() px per step, above 4: 0.5 gives 8.
			flake_1.add(new WeatherBean(bitmap[0], fx, fy, speed * 20,
					2f / random.nextFloat() * 2));
		}
	}

	private void cloudyMove(WeatherBean b) {
		// A cloud restarts at x -80, y 0 and slides in from the left: at 0.5 px right and 0.1 px
		// down per step it needs 2320 steps to pass x 1080 on a 1080-px screen, by then 232 px
		// lower.
		if (b.x > screenWidth || b.y > screenHeight) {
			b.y = 0;
			b.x = -80;
		}
		b.x += b.speed;
		b.y += b.offset;
	}

	private void RainDown(WeatherBean b) {
		// A big drop with offset 8 starting at x 100 on a 1080-px screen is at x 1084 after 123
		// steps, so the next check restarts it at the top.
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
		// At each index the three clouds are drawn before the two drops, and each index paints
		// over the ones before it.
		for (int i = 0; i < 20; i++) {
			WeatherBean f5 = flake_5.get(i);
			canvas.drawBitmap(f5.bitmap, f5.x, f5.y, p);
			WeatherBean f4 = flake_4.get(i);
			canvas.drawBitmap(f4.bitmap, f4.x, f4.y, p);
			WeatherBean f3 = flake_3.get(i);
			canvas.drawBitmap(f3.bitmap, f3.x, f3.y, p);
			WeatherBean f2 = flake_2.get(i);
			canvas.drawBitmap(f2.bitmap, f2.x, f2.y, p);
			WeatherBean f1 = flake_1.get(i);
			canvas.drawBitmap(f1.bitmap, f1.x, f1.y, p);
		}
	}

}
