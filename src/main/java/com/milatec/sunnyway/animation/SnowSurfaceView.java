/*
 * Animates falling snow over a full-size view. Five lists of five flakes each are placed at
 * random, then a worker thread started by move() shifts every flake each step and posts a message.
 * The handler turns that message into invalidate(), so onDraw paints all flakes at their new
 * spots. The flake lists and positions are shared by the worker and the UI thread. Because the
 * running flag starts true, the first attach starts no worker, so only move() starts one; a later
 * attach after a detach starts another.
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

public class SnowSurfaceView extends View implements Runnable, Handler.Callback {
    /**
     * 用于装载每张雪花的图片
     */
    private Bitmap[] bitmap_snows = new Bitmap[5];

    /**
     * 用于描画该线程是否进行的
     */
    public boolean IsRunning = true;

    /**
     * 雪花的集合
     */
    private ArrayList<WeatherBean> snowflake_m = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> snowflake_s = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> snowflake_l = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> snowflake_xl = new ArrayList<WeatherBean>();
    private ArrayList<WeatherBean> snowflake_xxl = new ArrayList<WeatherBean>();
    private Handler handler;
    private static Random random = new Random();
    /**
     * 屏幕的高度
     */
    private float screenHeight;
    /**
     * 屏幕的宽度
     */
    private float screenWidth;

    /**
     * Order matters: the screen size must be read before addRandomSnow scales start points by it,
     * and the bitmaps must be loaded before each flake takes one. The handler binds to the calling
     * thread's looper, so the worker's messages are handled there.
     */
    public SnowSurfaceView(Context context) {
        super(context);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.getViewSize(context);
        this.LoadSnowImage();
        this.addRandomSnow();

        handler = new Handler(this);
    }

    @Override
    public void run() {
        // Each pass moves 25 flakes, posts one redraw and sleeps 15 ms. At 2 pixels per step, a
        // flake crosses a 1920-pixel-high screen in 960 steps, about 14 s plus work time. An
        // interrupt is only printed, and the loop goes on while the flag holds.
        while (IsRunning) {
            synchronized (this) {
                try {
                    // Only indices 0 to 4 are used, so each list must hold at least five beans,
                    // which addRandomSnow provides; beans added by a further call are never moved
                    // or drawn.
                    for (int i = 0; i < 5; i++) {
                        WeatherBean weather;
                        weather = snowflake_m.get(i);
                        SnowDown(weather);
                        weather = snowflake_s.get(i);
                        SnowDown(weather);
                        weather = snowflake_l.get(i);
                        SnowDown(weather);
                        weather = snowflake_xl.get(i);
                        SnowDown(weather);
                        weather = snowflake_xxl.get(i);
                        SnowDown(weather);
                    }

                    handler.sendMessage(handler.obtainMessage());
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's thread and only schedules onDraw; the message carries no data.
        invalidate();
        return false;
    }

    // 绘制雪花
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSnow(canvas);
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

    // 得到控件的大小
    private void getViewSize(Context context) {
        // Sizes come from the static Settings values, not from the view's measured size, so flakes
        // span that area whatever size the view gets.
        screenHeight = Settings.displayHeight;
        screenWidth = Settings.displayWidth;
    }

    // 加载雪花图片
    public void LoadSnowImage() {

        // Indices 0 and 4 hold the big image, 1 and 3 the middle one, and 2 the little one.
        bitmap_snows[0] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_snow_big);
        bitmap_snows[1] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_snow_middle);
        bitmap_snows[2] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_snow_little);
        bitmap_snows[3] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_snow_middle);
        bitmap_snows[4] = BitmapFactory.decodeResource(getResources(),
                R.drawable.weather_snow_big);
    }

    // 初始化各雪花

    public void addRandomSnow() {

        for (int i = 0; i < 5; i++) {

            // Flakes start anywhere on the screen rather than at the top, so snow fills it from
            // the first frame. snowflake_m falls 3 pixels per step and the other lists 2. All
            // lists drift sideways by an offset in (-1, 1]; for example, nextFloat 0.8 gives -0.6.
            snowflake_m.add(new WeatherBean(bitmap_snows[4], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight, 3, 1 - random.nextFloat() * 2));
            snowflake_s.add(new WeatherBean(bitmap_snows[3], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight, 2, 1 - random.nextFloat() * 2));
            snowflake_l.add(new WeatherBean(bitmap_snows[2], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight, 2, 1 - random.nextFloat() * 2));
            snowflake_xl.add(new WeatherBean(bitmap_snows[1], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight, 2, 1 - random.nextFloat() * 2));
            snowflake_xxl.add(new WeatherBean(bitmap_snows[0], random.nextFloat()
                    * screenWidth, random.nextFloat() * screenHeight, 2, 1 - random.nextFloat() * 2));
        }
    }

    // 雪花的下落
    private void SnowDown(WeatherBean weather) {
        // 雪花超出屏幕范围
        if (weather.x > screenWidth || weather.y > screenHeight) {
            // Only the right and bottom edges trigger a reset. A flake drifting left past 0 keeps
            // falling until y passes the height, since speed is always positive. The step runs
            // right after the reset, so the flake is next drawn at y = speed.
            weather.y = 0;
            weather.x = random.nextFloat() * screenWidth;

        }
        weather.x += weather.offset;
        weather.y += weather.speed;

    }

    // 一直画雪花
    public void drawSnow(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Bitmaps are placed by their top-left corner at the bean's x and y, so a flake at y =
        // screenHeight is already fully below the screen area.
        for (int i = 0; i < 5; i++) {
            WeatherBean weather;
            weather = snowflake_m.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = snowflake_s.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = snowflake_l.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = snowflake_xl.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
            weather = snowflake_xxl.get(i);
            canvas.drawBitmap(weather.bitmap, weather.x, weather.y, paint);
        }
    }

}
