// Small replacement of cn.zero.android.common's FileManager for this project.
package cn.zero.android.common.util;

import java.io.File;

public class FileManager {

	/** 压缩图片的保存路径，在应用的临时目录下（Android 上 java.io.tmpdir 为应用的 cache 目录） */
	public static String getCompressFilePath() {
		return new File(System.getProperty("java.io.tmpdir"), "compress_" + System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
	}
}
