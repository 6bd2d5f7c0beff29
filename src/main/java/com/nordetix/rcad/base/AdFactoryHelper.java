/*
 * Builds a factory for an SDK by reflection on the class that SdkEnum returns, picking a
 * constructor by whether extra arguments are given. Any reflective failure is printed and rethrown
 * as a NordetixException.
 */
package com.nordetix.rcad.base;

import android.content.Context;

import com.nordetix.rcad.bean.NordetixException;
import com.nordetix.rcad.constants.AdType;
import com.nordetix.rcad.constants.SdkEnum;

import java.lang.reflect.Constructor;

public class AdFactoryHelper {
	/**
	 * 根据传入的sdk，获取一个AdFactory.传入额外参数时，使用以参数数组为第三个参数的构造方法.
	 */
	public static final AbsAdFactory getFactory(final Context context,
			SdkEnum sdkEnum, AdType adType, Object... params) {
		Class<? extends AbsAdFactory> factoryClass = sdkEnum.getFactoryClass();

		try {
			AbsAdFactory f;
			// With extras, the class needs a public (Context, AdType, Object[]) constructor, and
			// the whole array is passed as its third argument. Without extras, it needs a public
			// (Context, AdType) one.
			if (params.length > 0) {
				Constructor<? extends AbsAdFactory> cst = factoryClass
						.getConstructor(Context.class, AdType.class, params
								.getClass());
				f = cst.newInstance(context, adType, params);
			} else {
				Constructor<? extends AbsAdFactory> cst = factoryClass
						.getConstructor(Context.class, AdType.class);
				f = cst.newInstance(context, adType);
			}
			return f;
		} catch (Exception e) {
			e.printStackTrace();
			throw new NordetixException("Instantiation of AdFactory fails ", e);
		}
	}
}
