/*
 * Reports a View Traverse event for what code 1000 and a Motion event for 1006, for handlers whose
 * what lies in 1000 to 1014; other codes in that range give null. The view comes from calling the
 * handler's getView method reflectively.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;
import android.view.View;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewTraverseAnalyzer extends BaseMessageAnalyzer
{
	protected ViewTraverseAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	@Override
	protected final MessageDescriptor analyze( Message message ) throws IllegalAccessException,
			NoSuchMethodException, InvocationTargetException
	{
		if ( message.getTarget() != null && message.what >= 1000 && message.what <= 1014 )
		{
			String action = "";
			switch ( message.what )
			{
				case 1000:
					action = "View Traverse";
					break;
				case 1006:
					action = "Motion";
					break;
				default:
					return null;
			}

			// getDeclaredMethod finds only methods declared on the handler's own class; when the
			// method is missing it throws, and the base class logs the failure and returns null.
			Method getViewMethod = message.getTarget().getClass().getDeclaredMethod( "getView" );
			Object view = getViewMethod.invoke( message.getTarget() );

			// A null view, root view or context still yields the event, with empty names and id
			// -1.
			if ( view == null || ( (View) view ).getRootView() == null
					|| ( (View) view ).getRootView().getContext() == null )
			{
				return new MessageEventInfo( "", "", -1, action );
			}
			return new MessageEventInfo( ( (View) view ).getRootView().getContext().getClass()
					.getName(), resolveName( ( (View) view ).getId() ), ( (View) view ).getId(),
					action );
		}
		else
		{
			return null;
		}
	}
}
