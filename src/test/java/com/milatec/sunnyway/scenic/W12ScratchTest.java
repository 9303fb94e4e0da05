package com.milatec.sunnyway.scenic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.milatec.sunnyway.AppTestCase;
import com.milatec.sunnyway.ui.good.CateDetalisAty;
import com.milatec.sunnyway.ui.scenic.ScenicDetailAty;
import org.junit.Test;
import org.robolectric.Robolectric;

public class W12ScratchTest extends AppTestCase {
	@Test
	public void scratch() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(CateDetalisAty.class, ScenicDetailAty.class)) {
			org.robolectric.android.controller.ActivityController<? extends android.app.Activity> ctl = Robolectric.buildActivity(c, new Intent(app(), c).putExtra("g_id", "999"));
			ctl.create(); sb.append(c.getSimpleName()).append(" create menu=").append(shadowOf(ctl.get()).getOptionsMenu());
			ctl.start().postCreate(null).resume(); sb.append(" resume menu=").append(shadowOf(ctl.get()).getOptionsMenu());
			ctl.visible(); sb.append(" visible menu=").append(shadowOf(ctl.get()).getOptionsMenu());
			ctl.windowFocusChanged(true); sb.append(" focus menu=").append(shadowOf(ctl.get()).getOptionsMenu()).append("\n");
			
		}
		throw new AssertionError(sb.toString());
	}
}
