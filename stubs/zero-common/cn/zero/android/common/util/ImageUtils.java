// Small replacement of cn.zero.android.common's ImageUtils for this project.
package cn.zero.android.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.graphics.Bitmap;

public class ImageUtils {

	/**
	 * 把图片存成 JPEG，返回文件的绝对路径；图片为 null 或写不成功时返回 null。
	 */
	public static String saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
