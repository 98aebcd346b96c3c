/*
 * Turns click callbacks into ViewClickEvent objects. analyze hands resolveClick only the callbacks
 * whose class name starts with android.view.View$PerformClick or contains AbsListView.
 * resolveClick finds the callback's enclosing-instance field and branches on that object's type.
 * Layouts and buttons report their resource name and id. Menu item views, expanded menus and list
 * views instead pull the item id, title or row text out of private fields by reflection.
 * Reflection failures propagate to the base class, which logs them and returns null.
 */
package com.syrotor.lite.measurements.app.messages.analyzers;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotor.lite.measurements.app.MeasurementContext;
import com.syrotor.lite.measurements.app.messages.MessageDescriptor;
import com.syrotor.lite.system.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ViewClickAnalyzer extends BaseMessageAnalyzer
{
	public ViewClickAnalyzer( AppLogger system, MeasurementContext app )
	{
		super( system, app );
	}

	private MessageDescriptor resolveClick( Message message ) throws IllegalAccessException,
			NoSuchFieldException, NoSuchMethodException, InvocationTargetException
	{
		// view click is a linear layout, image button, button, menu or list view click

		Field[] fields = message.getCallback().getClass().getDeclaredFields();

		Field field = null;

		// find a reference to owner object (this$...)

		for ( int i = 0; i < fields.length; ++i )
		{
			if ( fields[i].getName().contains( "this$" ) )
			{
				field = fields[i];
				break;
			}
		}

		if ( field != null )
		{
			field.setAccessible( true );

			Object fieldObj = field.get( message.getCallback() );

			if ( fieldObj instanceof LinearLayout )
			{
				LinearLayout obj = (LinearLayout) field.get( message.getCallback() );
				// The category uses Class.toString, so it reads "class " followed by the name,
				// unlike the getName used by the other analyzers.
				return new ViewClickEvent( obj.getRootView().getContext().getClass().toString(),
						"LinearLayoutClick", resolveName( obj.getId() ), obj.getId() );
			}
			else if ( fieldObj instanceof ImageButton )
			{
				ImageButton obj = (ImageButton) field.get( message.getCallback() );
				return new ViewClickEvent( obj.getRootView().getContext().getClass().toString(),
						"ImageButtonClick", resolveName( obj.getId() ), obj.getId() );
			}
			else if ( fieldObj instanceof Button )
			{
				Button obj = (Button) field.get( message.getCallback() );
				String eventName = resolveName( obj.getId() );
				return new ViewClickEvent( obj.getRootView().getContext().getClass().toString(),
						"ButtonClick", eventName, obj.getId() );
			}
			else if ( fieldObj.getClass().getName().contains( "IconMenuItemView" ) )
			{
				// For IconMenuItemView the category is the base context of the root view's
				// ContextThemeWrapper, or empty when the view is not a TextView.
				Context c = null;
				if ( fieldObj instanceof TextView )
				{
					ContextThemeWrapper ctw = (ContextThemeWrapper) ( (TextView) fieldObj )
							.getRootView().getContext();
					c = ctw.getBaseContext();
				}

				String ctx = c == null ? "" : c.toString();

				Method method = fieldObj.getClass().getDeclaredMethod( "getItemData" );
				if ( method == null )
					return null;
				// getItemData is invoked reflectively and a null result gives null; otherwise the
				// item's toString is the target and its item id the code.
				Object value = method.invoke( fieldObj );
				if ( value == null )
					return null;
				MenuItem itemData = (MenuItem) value;

				int id = itemData.getItemId();
				return new ViewClickEvent( ctx, "MenuClick", itemData.toString(), id );
			}
			else if ( fieldObj.getClass().getName().contains( "ExpandedMenuView" ) )
			{
				// The ExpandedMenuView branch reads the callback's val$child field, then that
				// child's mItemData, and calls getItemId and getTitle on it reflectively. Fewer
				// than two callback fields, or no val$child field, gives null.
				Field[] callbackFields = message.getCallback().getClass().getDeclaredFields();
				if ( callbackFields.length < 2 )
				{
					return null;
				}
				int i = 0;
				for ( ; i < callbackFields.length; ++i )
				{
					if ( callbackFields[i].getName().equals( "val$child" ) )
						break;
				}

				if ( i == callbackFields.length )
					return null;

				callbackFields[i].setAccessible( true );

				Object childObj = callbackFields[i].get( message.getCallback() );

				Field itemDataField = childObj.getClass().getDeclaredField( "mItemData" );
				itemDataField.setAccessible( true );
				Object itemData = itemDataField.get( childObj );

				Method getItemId = itemData.getClass().getDeclaredMethod( "getItemId" );
				Method getTitle = itemData.getClass().getDeclaredMethod( "getTitle" );

				Object id = getItemId.invoke( itemData );
				Object title = getTitle.invoke( itemData );
				Context c = null;

				if ( fieldObj instanceof TextView )
				{
					ContextThemeWrapper ctw = (ContextThemeWrapper) ( (TextView) fieldObj )
							.getRootView().getContext();
					c = ctw.getBaseContext();
				}

				String ctx = c == null ? "" : c.toString();

				// The title is cast to String and the id unboxed from Integer; a title of another
				// CharSequence type throws, and the base class logs it.
				return new ViewClickEvent( ctx, "ExpandedMenuClick", (String) title, (Integer) id );

			}
			else if ( fieldObj.getClass().getName().contains( "ListView" ) )
			{
				// The ListView branch takes the first callback field whose name contains
				// performClick and reads its mClickMotionPosition as the code. It then reads the
				// first field whose name contains child, whose mTransformed text becomes the
				// target.
				Field[] callbackFields = message.getCallback().getClass().getDeclaredFields();
				if ( callbackFields.length < 2 )
				{
					return null;
				}

				int i = 0;
				for ( ; i < callbackFields.length; ++i )
				{
					if ( callbackFields[i].getName().contains( "performClick" ) )
						break;
				}

				if ( i == callbackFields.length )
					return null;

				callbackFields[i].setAccessible( true );
				Object childObj = callbackFields[i].get( message.getCallback() );

				Field itemDataField = childObj.getClass().getDeclaredField( "mClickMotionPosition" );
				itemDataField.setAccessible( true );

				int id = (Integer) itemDataField.get( childObj );

				Log.d( "asfasf", "afag" + id );

				// The search restarts from index 0, so the first field whose name contains child
				// is used.
				for ( i = 0; i < callbackFields.length; ++i )
				{
					if ( callbackFields[i].getName().contains( "child" ) )
						break;
				}

				if ( i == callbackFields.length )
					return null;

				callbackFields[i].setAccessible( true );

				childObj = callbackFields[i].get( message.getCallback() );

				itemDataField = childObj.getClass().getDeclaredField( "mTransformed" );
				itemDataField.setAccessible( true );

				String rowText = (String) itemDataField.get( childObj );

				Log.d( "asfasf", "afag" + rowText );

				Context c = null;
				if ( fieldObj instanceof TextView )
				{
					ContextThemeWrapper ctw = (ContextThemeWrapper) ( (TextView) fieldObj )
							.getRootView().getContext();
					c = ctw.getBaseContext();
				}

				String ctx = c == null ? "" : c.toString();

				return new ViewClickEvent( ctx, "ListViewClick", rowText, id );
			}
		}

		return null;
	}

	@Override
	protected final MessageDescriptor analyze( Message message ) throws IllegalAccessException,
			NoSuchFieldException, NoSuchMethodException, InvocationTargetException
	{
		// Both callback filters lead to the same resolveClick; any other callback, or none, yields
		// null.
		if ( message.getCallback() != null
				&& message.getCallback().getClass().getName().startsWith( "android.view.View$PerformClick" ) )
			return resolveClick( message );
		else if ( message.getCallback() != null
				&& message.getCallback().getClass().getName().contains( "AbsListView" ) )
			return resolveClick( message );
		else
			return null;
	}
}
