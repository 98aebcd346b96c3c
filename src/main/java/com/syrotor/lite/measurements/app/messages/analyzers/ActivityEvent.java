/*
 * Carries one activity lifecycle event as a message descriptor. The activity name is reported as
 * both the category and the raw name, and the detail holds the lifecycle step; the name is always
 * empty and the code always -1.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import com.syrotor.lite.measurements.app.messages.MessageDescriptor;

public final class ActivityEvent extends MessageDescriptor
{
	private final String name;

	private final String detail;

	public ActivityEvent( String name, String detail )
	{
		this.name = name;
		this.detail = detail;
	}

	@Override
	public final String getCategory()
	{
		return name;
	}

	@Override
	public final String getName()
	{
		return "";
	}

	@Override
	public final int getCode()
	{
		return -1;
	}

	@Override
	public final String getDetail()
	{
		return detail;
	}

	@Override
	public final String getDefaultName()
	{
		return "Activity";
	}

	public final String getRawName()
	{
		return name;
	}
}
