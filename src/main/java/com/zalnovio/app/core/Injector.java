/*
 * A process-wide registry mapping each interface class to one instance. register replaces any
 * earlier binding, and inject returns null for a type that was never bound.
 */
package com.zalnovio.app.core;

import java.util.HashMap;

/**
 * Hands out the one implementation registered for each interface.
 */
public class Injector
{
	private static final Injector sInstance = new Injector();
	private final HashMap<Class<?>, Object> mBindings = new HashMap<Class<?>, Object>();

	public static Injector getInstance()
	{
		return sInstance;
	}

	public synchronized <T> T inject(Class<T> type)
	{
		// Class.cast accepts null, so an unbound type yields null rather than an exception.
		return type.cast(mBindings.get(type));
	}

	public synchronized <T> void register(Class<T> type, T implementation)
	{
		mBindings.put(type, implementation);
	}
}
