/*
 * Contract for submitting one built analytics record; ConduitApplication binds Analytics to it.
 */
package com.zalnovio.app.Analytics;

public interface IAnalytics
{
	void addGlobalAnalyticsRecord(AnalyticsBuilderObject record);
}
