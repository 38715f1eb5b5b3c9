/*
 * Declares a class with only an empty constructor and no fields, so its instances hold no data.
 */
package com.mimenix.modeldata;

public class SubscriberVideosBean
{

	public SubscriberVideosBean()
	{
	}
	
}
