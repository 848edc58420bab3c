/*
 * Contract for calling a named backend service with JSON params; ExecType chooses between a cached
 * reply and a fresh request.
 */
package com.zalnovio.app.core.services;

import java.util.HashMap;

import org.json.JSONObject;

public interface IServices
{
	enum ExecType
	{
		FORCE_NETWORK, CACHE_FIRST
	}

	void executeService(String service, JSONObject params, CallBack<JSONObject> callBack,
			HashMap<String, String> headers, ExecType execType, Integer timeoutMs);
}
