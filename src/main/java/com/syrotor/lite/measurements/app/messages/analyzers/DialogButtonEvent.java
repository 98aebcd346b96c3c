/*
 * Holds only a button label, exposed as the default name. Category, name and detail are null and
 * the code is 0, so consumers must read getDefaultName.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import com.syrotor.lite.measurements.app.messages.MessageDescriptor;

public final class DialogButtonEvent extends MessageDescriptor
{
	private String label;

	public DialogButtonEvent( String label )
	{
		this.label = label;
	}

	@Override
	public final String getCategory()
	{
		return null;
	}

	@Override
	public final String getName()
	{
		return null;
	}

	@Override
	public final int getCode()
	{
		return 0;
	}

	@Override
	public final String getDetail()
	{
		return null;
	}

	@Override
	public final String getDefaultName()
	{
		return label;
	}
}
