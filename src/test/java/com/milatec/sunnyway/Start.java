package com.milatec.sunnyway;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milatec.sunnyway.ui.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app in its host, Robolectric. Starts the stand-in server, gives the device a
 * location, starts the manifest's launcher activity with the manifest's application, prints the
 * texts the first screen shows and writes a picture of it to target/screen.png.
 * Run: mvn -q test -Dtest=Start (left out of the plain test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestCase {

	@Test
	public void start() throws Exception {
		MainAty activity = Robolectric.buildActivity(MainAty.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		waitFor(() -> !((TextView) activity.findViewById(com.milatec.sunnyway.ui.R.id.weather_tv_weather)).getText().toString().isEmpty());
		Thread.sleep(1000); // the images load off the main thread
		waitFor(() -> true);
		printTexts(screen);
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/screen.png");
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
