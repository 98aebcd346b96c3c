/*
 * Turns activity-thread handler messages into ActivityEvent objects. analyze picks the lifecycle
 * step from the what code. For steps that need the activity, findActivityName follows the
 * handler's outer instance into its activity map by reflection. readActivityName then pulls the
 * class name from the matched record. Reflection failures propagate to the base class, which logs
 * them and yields null.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class ActivityLifecycleAnalyzer extends BaseMessageAnalyzer
{
	public ActivityLifecycleAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	/**
	 * Returns the ActivityInfo name only when the record's simple class name is
	 * ActivityClientRecord; null input or any other type yields null.
	 */
	private static String readActivityName( Object activityRecord ) throws IllegalAccessException,
			NoSuchFieldException
	{
		String activityName = null;

		if ( activityRecord != null
				&& activityRecord.getClass().getSimpleName().equals( "ActivityClientRecord" ) )
		{
			Field activityInfoField = activityRecord.getClass().getDeclaredField( "activityInfo" );
			activityInfoField.setAccessible( true );
			ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get( activityRecord );
			activityName = activityInfo.name;
		}

		return activityName;
	}

	/**
	 * Only a message whose obj is an IBinder is looked up, because the binder is the key into the
	 * thread's mActivities map.
	 */
	private String findActivityName( Message message ) throws IllegalAccessException,
			NoSuchFieldException
	{
		if ( message.obj instanceof IBinder )
		{
			// The handler's synthetic this$0 field holds its enclosing instance, which must be an
			// ActivityThread or the result is null.
			Field activityThreadField = message.getTarget().getClass()
					.getDeclaredField( "this$0" );
			activityThreadField.setAccessible( true );
			Object activityThread = activityThreadField.get( message.getTarget() );

			if ( !activityThread.getClass().getSimpleName().equals( "ActivityThread" ) )
				return null;

			Field activitiesField = activityThread.getClass().getDeclaredField( "mActivities" );
			activitiesField.setAccessible( true );
			Object activities = activitiesField.get( activityThread );

			if ( activities == null )
				return null;

			// Only a HashMap is searched; any other map type returns null.
			if ( activities instanceof HashMap<?, ?> )
			{
				return readActivityName( ( (HashMap<?, ?>) activities ).get( message.obj ) );
			}
		}

		return null;
	}

	@Override
	protected final MessageDescriptor analyze( Message message ) throws IllegalAccessException,
			NoSuchFieldException
	{
		// message codes 100 to 109 of the activity thread handler
		if ( message.getTarget() != null && message.what >= 100 && message.what < 110 )
		{
			String activityName;

			switch ( message.what )
			{
				// Code 100 leaves the switch and reaches the record read below.
				case 100:
					break;
				case 101:
				case 102:
					activityName = findActivityName( message );
					if ( activityName != null )
						return new ActivityEvent( activityName, "ActivityPause" );
					return null;
				// Code 109 reports a destroy with an empty name and needs no lookup.
				case 109:
					return new ActivityEvent( "", "ActivityDestroy" );
				case 103:
				case 104:
					activityName = findActivityName( message );
					if ( activityName != null )
						return new ActivityEvent( activityName, "ActivityStop" );
					// falls through
				case 107:
					// Reached by 107 directly, or by 103 and 104 when no name was found; a null
					// name here falls to the record read below.
					activityName = findActivityName( message );
					if ( activityName != null )
						return new ActivityEvent( activityName, "ActivityResume" );
					break;
				// Codes 105, 106 and 108 produce no event.
				default:
					return null;
			}

			// the launch message carries the activity record itself
			activityName = readActivityName( message.obj );
			if ( activityName != null )
				return new ActivityEvent( activityName, "ActivityStart" );
		}

		return null;
	}
}
