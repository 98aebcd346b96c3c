/*
 * Reports a Scroll event when a message's callback is an AbsListView fling runnable posted to a
 * view-root handler. The list view is read from the runnable's this$0 field. Its root view's
 * context class name, resource name and id fill the MessageEventInfo.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;
import android.widget.AbsListView;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

import java.lang.reflect.Field;

public final class FlingScrollAnalyzer extends BaseMessageAnalyzer
{
	protected FlingScrollAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	@Override
	protected final MessageDescriptor analyze( Message message ) throws IllegalAccessException,
			NoSuchFieldException
	{
		if ( message.getCallback() != null
				&& message.getCallback().getClass().toString()
						.contains( "android.widget.AbsListView" )
				&& message.getCallback().getClass().toString().contains( "FlingRunnable" )
				&& message.getTarget() != null
				&& message.getTarget().getClass().getName().contains( "android.view.ViewRoot" ) )
		{
			// fling runnable

			Field outerField = message.getCallback().getClass().getDeclaredField( "this$0" );

			// getDeclaredField throws when the field is absent, and the base class then logs the
			// failure and returns null.
			if ( outerField != null )
			{
				outerField.setAccessible( true );
				AbsListView listView = (AbsListView) outerField.get( message.getCallback() );

				// A null outer reference yields null.
				if ( listView != null )
					return new MessageEventInfo(
							listView.getRootView().getContext().getClass().getName(),
							resolveName( listView.getId() ), listView.getId(), "Scroll" );
			}
		}

		return null;
	}
}
