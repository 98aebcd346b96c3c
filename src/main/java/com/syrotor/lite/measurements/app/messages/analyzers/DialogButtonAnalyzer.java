/*
 * Maps dialog button clicks to DialogButtonEvent labels. A message qualifies only when its what
 * code is -3 to -1 and its target's class name starts with the AlertController prefix and contains
 * ButtonHandler. The switch then matches the DialogInterface button constants.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.content.DialogInterface;
import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

public final class DialogButtonAnalyzer extends BaseMessageAnalyzer
{
	public DialogButtonAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	@Override
	protected final MessageDescriptor analyze( Message message )
	{
		if ( message.what >= -3 && message.what < 0 && message.getTarget() != null
				&& message.getTarget().getClass().getName()
						.startsWith( "com.android.internal.app.AlertController" )
				&& message.getTarget().getClass().getName().contains( "ButtonHandler" ) )
		{
			String label;

			switch ( message.what )
			{
				case DialogInterface.BUTTON_POSITIVE:
					label = "Positive";
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					label = "Negative";
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					label = "Neutral";
					break;
				// A value in range that matches no button constant yields null.
				default:
					return null;
			}

			return new DialogButtonEvent( label );
		}

		return null;
	}
}
