// Stand-in for xUtils 2's ViewUtils (com.lidroid.xutils): injects @ViewInject views and binds @OnClick/@OnItemClick methods by reflection.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

public final class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** 扫描handler的类及其父类声明的字段和方法（先父类，子类的绑定覆盖父类的），找不到的view直接跳过 */
	public static void inject(final Object handler, View root) {
		inject(handler, root, handler.getClass());
	}

	private static void inject(final Object handler, View root, Class<?> type) {
		if (type.getSuperclass() != null)
			inject(handler, root, type.getSuperclass());
		for (Field field : type.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			View view = inject == null ? null : root.findViewById(inject.value());
			if (view == null)
				continue;
			try {
				field.setAccessible(true);
				field.set(handler, view);// 静态字段时handler被忽略
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		for (final Method method : type.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			for (int id : onClick == null ? new int[0] : onClick.value()) {
				View view = root.findViewById(id);
				if (view != null)
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invoke(handler, method, v);
						}
					});
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			for (int id : onItemClick == null ? new int[0] : onItemClick.value()) {
				View view = root.findViewById(id);
				if (view instanceof AdapterView)
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
							invoke(handler, method, parent, v, position, rowId);
						}
					});
			}
		}
	}

	private static void invoke(Object handler, Method method, Object... args) {
		try {
			method.setAccessible(true);
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {// 抛出方法本身的异常
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
