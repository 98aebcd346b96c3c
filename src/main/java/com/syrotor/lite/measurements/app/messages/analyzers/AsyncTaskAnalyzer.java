/*
 * Recognizes messages whose obj class name contains AsyncTask$AsyncTaskResult and reports them as
 * MessageEventInfo, with the task's class name as the category. The task is read from the result's
 * mTask field by reflection. What code 1 gives an end event and code 2 a progress event.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.AsyncTask;
import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

import java.lang.reflect.Field;

public final class AsyncTaskAnalyzer extends BaseMessageAnalyzer
{
	protected AsyncTaskAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	@Override
	protected final MessageDescriptor analyze( Message message ) throws IllegalAccessException,
			NoSuchFieldException
	{
		if ( message.obj != null )
		{
			// android.os.AsyncTask$AsyncTaskResult
			if ( message.obj.getClass().toString().contains( "AsyncTask$AsyncTaskResult" ) )
			{
				// initialize the event with default values, use values from the inner class
				// in first switch statement, and override the name in second switch statement

				String className = "";
				String event = "";

				// Only codes 1 and 2 read the task; any other code keeps the empty strings, so an
				// event with a blank category and action is still returned.
				switch ( message.what )
				{
					case 1:
					case 2:
						event = "Async Task End";
						if ( message.obj != null )
						{
							Field f = message.obj.getClass().getDeclaredField( "mTask" );
							f.setAccessible( true );
							AsyncTask<?, ?, ?> obj = (AsyncTask<?, ?, ?>) f.get( message.obj );
							className = obj.getClass().getName();
						}
				}

				switch ( message.what )
				{
					case 2:
						event = "Async Task Progress";
				}

				return new MessageEventInfo( className, "", -1, event );
			}
		}

		return null;
	}
}
