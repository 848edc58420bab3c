package com.zalnovio.app.pages;

/**
 * A page controller, as kept in focus by IAppData.
 */
public interface IController
{
	/**
	 * BasePageController gives the page data's id and type here.
	 */
	String getControllerId();

	String getControllerType();
}
