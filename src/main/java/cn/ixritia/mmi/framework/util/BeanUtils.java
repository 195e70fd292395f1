/*
 * Sets a field by reflection, looking first in the object's own class and then in each superclass
 * until it finds a declared field with that name.
 */
package cn.ixritia.mmi.framework.util;

import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class BeanUtils {

	/**
	 * 给对象的字段赋值（包括私有字段和父类中的字段），失败时什么也不做
	 */
	public static void setFieldValue(Object obj, String name, Object value) {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				field.set(obj, value);
				return;
			} catch (NoSuchFieldException e) {
				// 到父类中继续找
			} catch (Exception e) {
				return;
			}
		}
	}
}
