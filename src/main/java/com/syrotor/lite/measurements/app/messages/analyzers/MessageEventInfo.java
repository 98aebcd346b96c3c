/*
 * Generic event descriptor that reports context as the category, target as the name, id as the
 * code and action as the detail. Null strings passed in become empty strings, so the string
 * getters never return null. The id is stored as given, and callers pass -1 when there is none.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import com.syrotor.lite.measurements.app.messages.MessageDescriptor;

public final class MessageEventInfo extends MessageDescriptor
{
	private String context = "";

	private String target = "";

	private int id = -1;

	private String action = "";

	public MessageEventInfo( String context, String target, int id, String action )
	{
		if ( context == null )
			this.context = "";
		else
			this.context = context;

		if ( target == null )
			this.target = "";
		else
			this.target = target;

		if ( action == null )
			this.action = "";
		else
			this.action = action;

		this.id = id;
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
		return action;
	}
}
