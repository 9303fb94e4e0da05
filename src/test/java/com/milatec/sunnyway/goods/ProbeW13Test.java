package com.milatec.sunnyway.goods;

import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.Looper;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.ui.good.CateDetalisAty;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ProbeW13Test extends AppTestCase {
	@Test
	public void probe() throws Exception {
		ActivityController<CateDetalisAty> c = Robolectric.buildActivity(CateDetalisAty.class, new Intent().putExtra("g_id", "16"));
		c.create();
		System.out.println("PROBE after create menu=" + shadowOf(c.get()).getOptionsMenu());
		c.start().postCreate(null).resume();
		System.out.println("PROBE after resume menu=" + shadowOf(c.get()).getOptionsMenu());
		c.visible();
		System.out.println("PROBE after visible menu=" + shadowOf(c.get()).getOptionsMenu());
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PROBE after idle menu=" + shadowOf(c.get()).getOptionsMenu());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("PROBE after sleep idle menu=" + shadowOf(c.get()).getOptionsMenu());
	}
}
