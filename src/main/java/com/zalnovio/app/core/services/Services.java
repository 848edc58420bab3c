/*
 * Runs each service call on a cached thread pool. With CACHE_FIRST and a stored reply, it answers
 * from the preferences cache. Otherwise it POSTs the params as JSON to the configured base url
 * plus the service name, parses the reply as JSON and posts the outcome to the main thread. Any
 * exception from cache parsing, the network or JSON parsing becomes a fail message.
 */
package com.zalnovio.app.core.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalnovio.app.R;
import com.zalnovio.app.core.PreferencesWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * POSTs the params as JSON to the services url + service name on a worker thread and answers on
 * the main thread. Replies that a caller reads are cached in the preferences, keyed by service and
 * params.
 */
public class Services implements IServices
{
	/**
	 * Used for both the connect and the read timeout when the caller passes null, giving 15000 ms
	 * each.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;
	private final String mServicesUrl;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public Services(Context context)
	{
		mServicesUrl = context.getString(R.string.services_url);
	}

	@Override
	public void executeService(final String service, final JSONObject params, final CallBack<JSONObject> callBack,
			final HashMap<String, String> headers, final ExecType execType, final Integer timeoutMs)
	{
		mExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Example: service AMS_APP_GET with params {"appId":"x"} gives the key
				// cache:AMS_APP_GET:{"appId":"x"}, so each distinct params string is cached
				// separately.
				String cacheKey = "cache:" + service + ":" + params;
				try
				{
					String cached = PreferencesWrapper.getStringValue(cacheKey);
					// FORCE_NETWORK ignores the cached copy, but like CACHE_FIRST it refreshes the
					// copy on success; the cache is read in both modes.
					if (execType == ExecType.CACHE_FIRST && cached != null)
					{
						answer(callBack, new JSONObject(cached), null);
						return;
					}
					String reply = post(service, params, headers, timeoutMs == null ? DEFAULT_TIMEOUT : timeoutMs);
					// Parsing comes before caching, so a reply that is not a JSON object is never
					// stored and goes to fail.
					JSONObject json = new JSONObject(reply);
					// Calls without a callback, such as analytics sends, leave the cache alone.
					if (callBack != null)
					{
						PreferencesWrapper.setStringValue(cacheKey, reply);
					}
					answer(callBack, json, null);
				}
				catch (Exception e)
				{
					// Some exceptions carry no message, so toString supplies at least the class
					// name.
					answer(callBack, null, e.getMessage() == null ? e.toString() : e.getMessage());
				}
			}
		});
	}

	private String post(String service, JSONObject params, HashMap<String, String> headers, int timeoutMs)
			throws Exception
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(mServicesUrl + service).openConnection();
		try
		{
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			if (headers != null)
			{
				for (Map.Entry<String, String> header : headers.entrySet())
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			OutputStream out = connection.getOutputStream();
			// Null params are sent as an empty JSON object.
			out.write((params == null ? "{}" : params.toString()).getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, is an error, and the body is
			// not read.
			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new Exception(service + " answered HTTP " + code);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int read; (read = in.read(buffer)) != -1;)
			{
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		}
		finally
		{
			// Runs on success and on every exception, releasing the connection.
			connection.disconnect();
		}
	}

	private void answer(final CallBack<JSONObject> callBack, final JSONObject result, final String errMsg)
	{
		// Without a callback, both results and errors are dropped.
		if (callBack == null)
		{
			return;
		}
		// Callbacks run on the main looper, so they may touch views.
		mMainHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (errMsg == null)
				{
					callBack.success(result);
				}
				else
				{
					callBack.fail(errMsg);
				}
			}
		});
	}
}
