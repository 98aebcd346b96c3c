/*
 * Supplies the shared wrapper for the analyzers. analyzeMessage calls the subclass's analyze and
 * logs any exception at the Functionality level, returning null so a chain can move on to the next
 * analyzer. resolveName maps view ids to resource names through the measurement context.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;
import com.syrotor.lite.system.logging.LogLevel;

import java.lang.reflect.InvocationTargetException;

public abstract class BaseMessageAnalyzer implements MessageAnalyzer
{
	private AppLogger system;

	private MeasurementContext app;

	protected BaseMessageAnalyzer( AppLogger system, MeasurementContext app )
	{
		this.system = system;
		this.app = app;
	}

	@Override
	public final MessageDescriptor analyzeMessage( Message message )
	{
		try
		{
			return analyze( message );
		}
		catch ( Exception e )
		{
			system.getLogger().exception( getClass().getName(), LogLevel.Functionality, "Failed to analyze Message",
					e );
		}
		return null;
	}

	protected final String resolveName( int id )
	{
		// Both -1 and an id with no resource name map to an empty string, never null.
		if ( id == -1 )
			return "";

		String name = app.getResourceNames().getResourceName( id );

		if ( name == null )
		{
			name = "";
		}

		return name;
	}

	protected abstract MessageDescriptor analyze( Message message ) throws IllegalAccessException,
			NoSuchFieldException, NoSuchMethodException, InvocationTargetException;
}
