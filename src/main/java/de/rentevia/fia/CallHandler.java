/*
 * Runs one server call per instance on an AsyncTask and turns the JSON reply into navigation. The
 * static call overloads build and execute a handler; doInBackground fetches the reply through a
 * connector chosen by the action, and onPostExecute reads the "type" field and opens a
 * CallActivity or NotepadActivity, updates a given destination activity in place, performs a jump
 * within the activity queue, or raises an error. Failures are caught on the background thread and
 * rethrown on the UI thread so App.handleExcpetion shows them and the calling activity is
 * finished.
 */
package de.rentevia.fia;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.fasterxml.jackson.core.JsonParseException;
import com.google.common.primitives.Ints;

import de.rentevia.fia.connect.ConnectorFactory;
import de.rentevia.fia.dataobject.DataFactory;
import de.rentevia.fia.dataobject.ErrorData;
import de.rentevia.fia.dataobject.JumpData;
import de.rentevia.fia.dataobject.NotepadData;
import de.rentevia.fia.dataobject.ViewData;
import de.rentevia.fia.ui.CallActivity;
import de.rentevia.fia.ui.NotepadActivity;
import de.rentevia.fia.ui.QueueableActivity;
import de.rentevia.fia.ui.WidgetActivity;
import de.rentevia.fia.util.DescriptiveException;
import de.rentevia.fia.util.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class CallHandler extends AsyncTask<Void, Void, String> implements DialogInterface.OnCancelListener
{

	String callAction;
	Map<String, String> parameters;
	boolean clearBackStack;
	/**
	 * Carries a failure from doInBackground to onPostExecute, because the UI work in
	 * handleExcpetion must run on the main thread.
	 */
	Exception backgroundException = null;

	WidgetActivity activity;
	WidgetActivity destActivity;

	public static void call(String callAction, WidgetActivity activity)
	{
		// The null matches only the WidgetActivity overload, so the parameters come from
		// activity.getAdditionalParameters().
		call(callAction, activity, null);

	}

	public static void call(String callAction, Map<String, String> parameters, WidgetActivity activity)
	{
		call(callAction, parameters, activity, null);

	}

	public static void call(String callAction, WidgetActivity activity, WidgetActivity destActivity)
	{
		Map<String, String> parameters = activity.getAdditionalParameters();

		call(callAction, parameters, activity, destActivity);
	}

	public static void call(String callAction, Map<String, String> parameters, WidgetActivity activity,
			WidgetActivity destActivity)
	{
		new CallHandler(callAction, parameters, activity, destActivity, false).execute();
	}

	public static void call(String callAction, Map<String, String> parameters, WidgetActivity activity,
			WidgetActivity destActivity, boolean clearBackStack)
	{
		new CallHandler(callAction, parameters, activity, destActivity, clearBackStack).execute();
	}

	/**
	 * Scans the raw text instead of parsing: in {"type":"view"} "type" starts at 2, the search
	 * resumes at index 7 after the key's closing quote, finds quotes at 8 and 13, and returns
	 * "view".
	 */
	static String getTypeOfDataString(String data)
	{
		int ioType = data.indexOf("type");
		if (ioType < 0)
		{
			throw new IllegalArgumentException("Data string contains on 'type' argument.");
		}

		int ioFirstQuote = data.indexOf('"', ioType + "type".length() + 1);
		int ioSecondQuote = data.indexOf('"', ioFirstQuote + 1);

		return data.substring(ioFirstQuote + 1, ioSecondQuote);
	}

	public static void handleView(ViewData viewData, String callAction, Map<String, String> parameters,
			WidgetActivity activity, WidgetActivity destActivity, boolean clearBackStack)
	{
		handleActivityCall(viewData, callAction, parameters, activity, destActivity, CallActivity.class,
				clearBackStack);
	}

	public static void handleNotepad(ViewData viewData, String callAction, Map<String, String> parameters,
			WidgetActivity activity)
	{
		handleActivityCall(viewData, callAction, parameters, activity, null, NotepadActivity.class, false);
	}

	public static void handleActivityCall(ViewData viewData, String callAction, Map<String, String> parameters,
			WidgetActivity activity, WidgetActivity destActivity, Class<?> activityClass, boolean clearBackStack)
	{
		// A given destination activity is refilled and rendered in place, so no new activity or
		// transition is started.
		if (destActivity != null)
		{
			destActivity.setId(viewData.id);
			destActivity.setViewData(viewData);
			destActivity.renderView();
		}
		else
		{

			Intent callViewActivityIntent = new Intent(activity, activityClass);
			callViewActivityIntent.putExtra("viewData", viewData);
			callViewActivityIntent.putExtra("callAction", callAction);
			callViewActivityIntent.putExtra("callAction.parameters", (Serializable) parameters);
			callViewActivityIntent.putExtra("activity.id", viewData.id);
			// Passing the caller's queue lets the new activity know its ancestors' ids, which
			// handleJump later checks.
			callViewActivityIntent.putExtra("activity.parentQueue", activity.activityQueue);

			if (clearBackStack)
			{
				callViewActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			activity.startActivity(callViewActivityIntent);
			activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	public static void handleJump(JumpData jumpData, QueueableActivity activity) throws DescriptiveException
	{
		int jumpDestination = determineJumpDestination(jumpData, activity);

		Logger.verbose("Jump to " + jumpDestination);

		// A target missing from the queue fails instead of finishing activities without reaching
		// it.
		if (!Ints.contains(activity.activityQueue, jumpDestination))
		{
			String errorMessage = "Jump to id (" + jumpDestination + ") can not found in view queue ("
					+ Arrays.toString(activity.activityQueue) + ").";
			Logger.error(errorMessage);
			throw new DescriptiveException(errorMessage);
		}
		else
		{
			if (activity.getId() == jumpDestination)
			{
				if (jumpData.reload)
				{
					activity.reload();
				}
			}
			else
			{
				// The target id and reload flag are left in the shared cache before finishing, so
				// they outlive this activity for whatever reads them next.
				App.getApp().getCache().put(App.CACHE_KEY_JUMP_TO, jumpDestination);
				App.getApp().getCache().put(App.CACHE_KEY_JUMP_RELOAD, jumpData.reload);
				activity.finish();
			}
		}
	}

	protected CallHandler(String callAction, Map<String, String> parameters, WidgetActivity activity,
			WidgetActivity destActivity, boolean clearBackStack)
	{
		this.callAction = callAction;
		this.parameters = parameters;
		this.activity = activity;
		this.destActivity = destActivity;
		this.clearBackStack = clearBackStack;
	}

	@Override
	protected String doInBackground(Void... args)
	{

		activity.showLoading(this);

		try
		{
			// The connector is picked per action, and the whole reply is returned as a string for
			// type detection.
			return ConnectorFactory.getConnectorForAction(callAction).getResourceAsString(callAction, parameters);
		}
		catch (DescriptiveException exception)
		{
			backgroundException = exception;
		}
		catch (RuntimeException exception)
		{
			backgroundException = exception;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String data)
	{
		activity.hideLoading();

		try
		{
			// Stored failures are rethrown here so they reach the same catch blocks as parsing
			// errors.
			if (backgroundException != null)
			{
				if (backgroundException instanceof RuntimeException)
				{
					throw (RuntimeException) backgroundException;
				}
				else if (backgroundException instanceof DescriptiveException)
				{
					throw (DescriptiveException) backgroundException;
				}
			}

			String type = getTypeOfDataString(data);

			if ("view".equalsIgnoreCase(type))
			{
				ViewData viewData = DataFactory.readData(data, ViewData.class);
				DataFactory.treatViewData(viewData);
				handleView(viewData, callAction, parameters, activity, destActivity, clearBackStack);
			}
			else if ("notepad".equalsIgnoreCase(type))
			{
				NotepadData notepadData = DataFactory.readData(data, NotepadData.class);
				handleNotepad(notepadData, callAction, parameters, activity);
			}
			else if ("jump".equalsIgnoreCase(type))
			{

				JumpData jumpData = DataFactory.readData(data, JumpData.class);
				handleJump(jumpData, activity);
			}
			else if ("error".equalsIgnoreCase(type))
			{
				ErrorData errorData = DataFactory.readData(data, ErrorData.class);
				throw new DescriptiveException(errorData);
			}
			else
			{
				throw new RuntimeException("Unexpect data type '" + type + "'.");
			}
		}
		catch (RuntimeException exception)
		{

			// With breakHierarchy true and a non-null exception, handleExcpetion returns true, so
			// every failure path finishes the calling activity.
			if (App.getApp().handleExcpetion(exception, activity, true))
			{
				activity.finish();
			}
		}
		catch (DescriptiveException exception)
		{

			if (App.getApp().handleExcpetion(exception, activity, true))
			{
				activity.finish();
			}
		}
		catch (JsonParseException exception)
		{

			if (App.getApp().handleExcpetion(exception, activity, true))
			{
				activity.finish();
			}
		}
		catch (IOException exception)
		{

			if (App.getApp().handleExcpetion(exception, activity, true))
			{
				activity.finish();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// After cancellation AsyncTask skips onPostExecute, so no result is dispatched.
		cancel(true);
	}

	protected static int determineJumpDestination(JumpData jumpData, QueueableActivity activity)
			throws DescriptiveException
	{
		int jumpDestination;
		if (jumpData.to != null)
		{
			jumpDestination = jumpData.to;
		}
		else if (jumpData.back != null)
		{
			// Example: queue [3, 7, 9] with back 1 gives index 3 - 1 - 1 = 1, so id 7; back 3
			// exceeds the 2 earlier views and fails.
			if (activity.activityQueue.length - 1 < jumpData.back)
			{
				String errorMessage = "Should jump back " + jumpData.back + " views, but there are only "
						+ (activity.activityQueue.length - 1) + " views (plus the actual) in the queue ("
						+ Arrays.toString(activity.activityQueue) + ").";
				Logger.error(errorMessage);
				throw new DescriptiveException(errorMessage);
			}

			jumpDestination = activity.activityQueue[activity.activityQueue.length - jumpData.back - 1];
		}
		else
		{
			// With neither to nor back set, the target is the current activity, so handleJump at
			// most reloads it.
			jumpDestination = activity.getId();
		}

		return jumpDestination;
	}
}
