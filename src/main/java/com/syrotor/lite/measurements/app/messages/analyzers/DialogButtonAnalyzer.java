package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

/**
 * Recognizes dialog button clicks posted to the internal AlertController button handler.
 */
public final class DialogButtonAnalyzer extends BaseMessageAnalyzer
{
	public DialogButtonAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	@Override
	protected final MessageDescriptor analyze( Message message )
	{
		// Only the range -3 to -1 maps to a button. Any other what value, or a handler of another
		// class, yields null.
		if ( message.what >= -3 && message.what < 0 && message.getTarget() != null
				&& message.getTarget().getClass().getName()
						.startsWith( "com.android.internal.app.AlertController" )
				&& message.getTarget().getClass().getName().contains( "ButtonHandler" ) )
		{
			String label;

			switch ( message.what )
			{
				case -1:
					label = "Positive";
					break;
				case -2:
					label = "Negative";
					break;
				case -3:
					label = "Neutral";
					break;
				default:
					return null;
			}

			return new DialogButtonEvent( label );
		}

		return null;
	}
}
