/*
 * Result contract for service calls; Services delivers either success or fail, on the main thread.
 */
package com.zalnovio.app.core.services;

public interface CallBack<T>
{
	void success(T result);

	void fail(String errMsg);
}
