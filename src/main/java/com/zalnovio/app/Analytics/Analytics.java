/*
 * Forwards each analytics record, as its JSON object, to the IServices implementation held by the
 * Injector.
 */
package com.zalnovio.app.Analytics;

import com.zalnovio.app.core.Injector;
import com.zalnovio.app.core.services.IServices;

/**
 * Sends each record as JSON to the ANALYTICS_REPORT service.
 */
public class Analytics implements IAnalytics
{
	private static final String ANALYTICS_REPORT = "ANALYTICS_REPORT";

	@Override
	public void addGlobalAnalyticsRecord(AnalyticsBuilderObject record)
	{
		// With a null callback, Services neither caches the reply nor reports success or failure,
		// so the send is fire-and-forget.
		Injector.getInstance().inject(IServices.class).executeService(ANALYTICS_REPORT, record.toJSONObject(), null,
				null, IServices.ExecType.FORCE_NETWORK, null);
	}
}
