/*
 * Animates hail and rain over a background image. The constructor decodes the background from the
 * given resource id and places five lists of twenty drops at random. A worker thread started by
 * move() advances every drop each step and posts a message whose handling calls invalidate().
 * onDraw then stretches the background to the screen size and paints all 100 drops on top. The
 * worker and the UI thread share the drop lists and positions. Because the running flag starts
 * true, only move() starts the first worker.
 */
package com.milatec.sunnyway.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.milatec.frame.config.Settings;
import com.milatec.sunnyway.ui.R;

import java.util.ArrayList;
import java.util.Random;

public class Test extends View implements Runnable, Handler.Callback {

    /**
     * 用于装载每张雨点的图片
     */
    private Bitmap[] bitmap = new Bitmap[5];
    /**
     * 背景的图片
     */
    private Bitmap bitmap_bg;
    /**
     * 雨点的集合
     */
    private ArrayList<WeatherBean> flake_1 = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> flake_2 = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> flake_3 = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> flake_4 = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> flake_5 = new ArrayList<WeatherBean>();
    private Handler handler;
    private static Random random = new Random();
    private int sleepTime;
    private float screenHeight;
    private float screenWidth;
    private boolean isRunning = true;

    /**
     * resource is the drawable id of the background. Images and screen size are loaded before
     * addRandomRain, which needs both: each drop takes a bitmap, and its start point is scaled by
     * the width and height.
     */
    public Test(Context context, int resource) {
        super(context);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.bitmap_bg = BitmapFactory.decodeResource(getResources(), resource);
        this.LoadImage();
        this.getViewSize(context);
        this.addRandomRain();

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

    // 绘制水滴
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
        // The loop ends once the view leaves its window. Each move() call adds another thread.
        while (isRunning) {
            synchronized (this) {
                try {
                    // The three hail lists go through HailDown and the two rain lists through
                    // RainDown, 100 moves per pass; then one redraw is posted and the thread
                    // sleeps 10 ms. At 12 pixels per step, hail crosses a 1920-pixel-high screen
                    // in 160 steps.
                    for (int i = 0; i < 20; i++) {
                        WeatherBean weather;


                        weather = flake_5.get(i);
                        HailDown(weather);
                        weather = flake_4.get(i);
                        HailDown(weather);
                        weather = flake_3.get(i);
                        HailDown(weather);
                        weather = flake_2.get(i);
                        RainDown(weather);
                        weather = flake_1.get(i);
                        RainDown(weather);

                    }

                    handler.sendMessage(handler.obtainMessage());
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // 得到控件的大小
    private void getViewSize(Context context) {
        screenHeight = Settings.displayHeight;
        screenWidth = Settings.displayWidth;
    }

    // 加载雨点图片
    public void LoadImage() {
        bitmap[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_rain_big);
        bitmap[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_rain_small);
        bitmap[2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_hail_big);
        bitmap[3] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_hail_middle);
        bitmap[4] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_hail_little);
    }

    // 初始化各雨点

    public void addRandomRain() {

        for (int i = 0; i < 20; i++) {

            // flake_5 takes the little hail, flake_4 the middle one. Hail lists fall 12 pixels per
            // step with an offset in (-1, 1].
            flake_5.add(new WeatherBean(bitmap[4], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight,
                    12, 1 - random.nextFloat() * 2));
            flake_4.add(new WeatherBean(bitmap[3], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight,
                    12, 1 - random.nextFloat() * 2));
            // flake_3 takes the big hail image.
            flake_3.add(new WeatherBean(bitmap[2], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight,
                    12, 1 - random.nextFloat() * 2));
            // The rain lists fall 10 pixels per step. flake_2 uses the small rain image and always
            // drifts right by 1 - nextFloat, a value in (0, 1].
            flake_2.add(new WeatherBean(bitmap[1], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight,
                    10, 1 - random.nextFloat()));
            // The offset is 4 divided by nextFloat, so it is above 4 pixels per step and grows as
            // nextFloat nears 0: 0.5 gives 8 and 0.1 gives 40. These drops always slide right.
            flake_1.add(new WeatherBean(bitmap[0], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight,
                    10, 2 / random.nextFloat() * 2));

        }
    }

    // 雨下落
    private void HailDown(WeatherBean weather) {
        // 雨点超出屏幕范围
        if (weather.x > screenWidth || weather.y > screenHeight) {
            // A drop goes back to the top at a new random x only after passing the right or bottom
            // edge. The step is applied right after the reset, so the drop is first drawn at y =
            // 12.
            weather.y = 0;
            weather.x = random.nextFloat() * screenWidth;
        }

        weather.x += weather.offset;
        weather.y += weather.speed;
    }

    // 雨下落
    private void RainDown(WeatherBean weather) {
        // 雨点超出屏幕范围
        if (weather.x > screenWidth || weather.y > screenHeight) {
            // Same rule as HailDown. A flake_1 drop moving 8 right and 10 down per step from the
            // top-left of a 1080 by 1920 screen passes the right edge after 136 steps, while y is
            // still 1360.
            weather.y = 0;
            weather.x = random.nextFloat() * screenWidth;
        }

        weather.x += weather.offset;
        weather.y += weather.speed;
    }

    // 一直画雨滴
    public void drawHailRain(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The background is stretched to the Settings screen size, and a null source rectangle
        // means the whole bitmap is used. Drawing it first keeps every drop on top.
        RectF dst = new RectF(0, 0, screenWidth, screenHeight);
        canvas.drawBitmap(bitmap_bg, null, dst, paint);
        // Drops are drawn interleaved by index, so at the same index later lists cover earlier
        // ones where they overlap.
        for (int i = 0; i < 20; i++) {
            WeatherBean weather;
            weather = flake_5.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = flake_4.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = flake_3.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = flake_2.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = flake_1.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);

        }
    }
}
