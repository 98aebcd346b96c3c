/*
 * Click descriptor that reports the context as the category, the target as both the name and the
 * target name, the id as the code, and the click kind as both the detail and the default name.
 * Values are stored as given, nulls included.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import com.syrotor.lite.measurements.app.messages.MessageDescriptor;

public final class ViewClickEvent extends MessageDescriptor
{
	private String name;

	private String target;

	private int id;

	private String context;

	public ViewClickEvent( String context, String name, String target, int id )
	{
		this.name = name;
		this.target = target;
		this.id = id;
		this.context = context;
	}

	@Override
	public final String getCategory()
	{
		return context;
	}

	@Override
	public final String getName()
	{
		return target;
	}

	@Override
	public final int getCode()
	{
		return id;
	}

	@Override
	public final String getDetail()
	{
		return name;
	}

	@Override
	public final String getDefaultName()
	{
		return name;
	}

	public final String getTargetName()
	{
		return target;
	}
}
