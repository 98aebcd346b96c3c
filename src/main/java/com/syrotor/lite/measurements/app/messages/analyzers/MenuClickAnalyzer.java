/*
 * Recognizes callbacks of the anonymous class AbsListView$1 that wrap a menu item view and reports
 * them as a MenuClick MessageEventInfo. By reflection it reads the callback's val$performClick and
 * val$child fields, then the child's mItemData menu item. The item's title becomes the target, its
 * item id the code, and the root view's context class name the category.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.os.Message;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

import java.lang.reflect.Field;

public final class MenuClickAnalyzer extends BaseMessageAnalyzer
{
	public MenuClickAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	@Override
	protected final MessageDescriptor analyze( Message message ) throws IllegalAccessException,
			NoSuchFieldException
	{
		if ( message.getCallback() != null
				&& message.getCallback().getClass().toString()
						.contains( "android.widget.AbsListView$1" ) )
		{
			// look for android.widget.AbsListView$1 //Anonymous inner class
			// val$performClick
			// val$child

			String context = "";
			String target = "";
			int id = -1;

			Field performClickField = message.getCallback().getClass()
					.getDeclaredField( "val$performClick" );
			performClickField.setAccessible( true );
			Object performClickObj = performClickField.get( message.getCallback() );

			// A null performClick value ends with null.
			if ( performClickObj != null )
			{
				Field childField = message.getCallback().getClass()
						.getDeclaredField( "val$child" );
				childField.setAccessible( true );
				Object childObj = childField.get( message.getCallback() );

				// Only children whose class name contains MenuItem and that are LinearLayouts are
				// reported; any other child falls through to null.
				if ( childObj.getClass().toString().contains( "MenuItem" ) )
				{
					Field itemDataField = childObj.getClass().getDeclaredField( "mItemData" );
					itemDataField.setAccessible( true );
					// mItemData must hold a MenuItem, since it is cast below.
					Object itemDataObj = itemDataField.get( childObj );

					if ( childObj instanceof LinearLayout )
					{
						context = ( (LinearLayout) childObj ).getRootView().getContext().getClass()
								.getName();
						target = ( (MenuItem) itemDataObj ).getTitle().toString();
						id = ( (MenuItem) itemDataObj ).getItemId();

						return new MessageEventInfo( context, target, id, "MenuClick" );
					}
				}
			}
		}

		return null;
	}
}
