/*
 * Wraps reflection in three steps: into loads a class by name, method finds a method on that
 * class, and invoke calls it. Lookup failures are thrown as HackAssertionException wrapping the
 * cause, while invocation failures return null.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 按名字找类和方法并调用的反射帮助类：找不到时抛 HackAssertionException
 */
public class Hack {

	private Hack() {
	}

	public static HackedClass into(String className) throws HackDeclaration.HackAssertionException {
		try {
			return new HackedClass(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new HackDeclaration.HackAssertionException(e);
		}
	}

	public static class HackDeclaration {

		public static class HackAssertionException extends Exception {
			public HackAssertionException(Throwable cause) {
				super(cause);
			}
		}
	}

	public static class HackedClass {

		private final Class<?> mClass;

		HackedClass(Class<?> clazz) {
			mClass = clazz;
		}

		/** 公开或本类声明的方法 */
		public HackedMethod method(String name, Class<?>... parameterTypes)
				throws HackDeclaration.HackAssertionException {
			try {
				Method method;
				try {
					// getMethod finds public methods, including inherited ones. When that fails,
					// getDeclaredMethod tries any access level but only on this class itself, so
					// an inherited non-public method is not found.
					method = mClass.getMethod(name, parameterTypes);
				} catch (NoSuchMethodException e) {
					method = mClass.getDeclaredMethod(name, parameterTypes);
				}
				// Needed so that private or package-level methods returned by getDeclaredMethod
				// can be invoked.
				method.setAccessible(true);
				return new HackedMethod(method);
			} catch (NoSuchMethodException e) {
				throw new HackDeclaration.HackAssertionException(e);
			}
		}
	}

	public static class HackedMethod {

		private final Method mMethod;

		HackedMethod(Method method) {
			mMethod = method;
		}

		public Method getMethod() {
			return mMethod;
		}

		/** 调用失败（参数不符、方法抛出异常）时返回 null */
		public Object invoke(Object receiver, Object... args) {
			try {
				// A null receiver works for static methods. A void method also yields null, so a
				// null result cannot tell failure apart from success.
				return mMethod.invoke(receiver, args);
			} catch (IllegalAccessException e) {
				return null;
			} catch (InvocationTargetException e) {
				return null;
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	}
}
