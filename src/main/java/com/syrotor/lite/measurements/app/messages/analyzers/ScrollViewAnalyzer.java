/*
 * Reports a Scroll event when a message's obj is a ScrollView. The root view's context class name
 * is the category, and the view's resource name and id fill the rest.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;
import android.widget.ScrollView;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

public final class ScrollViewAnalyzer extends BaseMessageAnalyzer
{
	protected ScrollViewAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	@Override
	protected final MessageDescriptor analyze( Message message )
	{
		// scroll view top scroller

		if ( message.obj != null
				&& message.obj.getClass().getName().contains( "android.widget.ScrollView" ) )
		{
			// The name check accepts any class whose name contains android.widget.ScrollView; a
			// non-ScrollView fails this cast and the base class logs it and returns null.
			ScrollView scrollView = (ScrollView) message.obj;

			return new MessageEventInfo( scrollView.getRootView().getContext().getClass()
					.getName(), resolveName( scrollView.getId() ), scrollView.getId(), "Scroll" );
		}

		return null;
	}
}
