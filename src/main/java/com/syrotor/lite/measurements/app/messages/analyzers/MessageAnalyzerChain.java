/*
 * Runs a message through an ordered list of analyzers and returns the first non-null descriptor.
 * registerAnalyzers or addAnalyzer must be called first: the list starts empty, and an empty chain
 * returns null for every message.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// implements chain of responsibility pattern

public final class MessageAnalyzerChain implements MessageAnalyzer
{
	private final AppLogger system;

	private final MeasurementContext app;

	/**
	 * Raw list of MessageAnalyzer entries in insertion order; duplicates are allowed and each one
	 * is queried.
	 */
	private final List analyzers;

	public MessageAnalyzerChain( AppLogger system, MeasurementContext app )
	{
		this.analyzers = new ArrayList();
		this.system = system;
		this.app = app;
	}

	@Override
	public final MessageDescriptor analyzeMessage( Message message )
	{
		// A null message returns null before any analyzer sees it.
		if ( message == null )
		{
			return null;
		}

		Iterator i = analyzers.iterator();
		while ( i.hasNext() )
		{
			// Analyzers derived from BaseMessageAnalyzer turn their exceptions into null, so a
			// failing one passes the message on to the next.
			MessageDescriptor result = ( (MessageAnalyzer) i.next() ).analyzeMessage( message );
			if ( result != null )
				return result;
		}
		return null;
	}

	public final void registerAnalyzers()
	{
		// analyzers are asked in the order they are added; the first result wins

		addAnalyzer( new ActivityLifecycleAnalyzer( system, app ) );
		addAnalyzer( new ViewClickAnalyzer( system, app ) );
		addAnalyzer( new MenuClickAnalyzer( system, app ) );
		addAnalyzer( new FlingScrollAnalyzer( system, app ) );
		addAnalyzer( new ScrollViewAnalyzer( system, app ) );
		addAnalyzer( new ViewTraverseAnalyzer( system, app ) );
		addAnalyzer( new AsyncTaskAnalyzer( system, app ) );
	}

	public final void addAnalyzer( MessageAnalyzer analyzer )
	{
		analyzers.add( analyzer );
	}
}
