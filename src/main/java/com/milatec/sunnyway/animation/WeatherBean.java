package com.milatec.sunnyway.animation;

import android.graphics.Bitmap;

/**
 * 天气动画的一个粒子（雨滴、雪花、冰雹、沙尘…）：每步 y 按 speed、x 按 offset 移动
 */
class WeatherBean {
	Bitmap bitmap;
	float x;
	float y;
	float speed;
	float offset;

	WeatherBean(Bitmap bitmap, float x, float y, float speed, float offset) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.offset = offset;
	}
}
