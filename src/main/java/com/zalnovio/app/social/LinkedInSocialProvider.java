/*
 * Declares the LinkedInSocialProvider type with no fields or methods.
 */
package com.zalnovio.app.social;

public class LinkedInSocialProvider
{
}
