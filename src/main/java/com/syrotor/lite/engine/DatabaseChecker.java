/*
 * Decides once per process whether the engine may start, checking in order the SDK level, the
 * os.arch property, the INTERNET permission and whether two SQLite databases can be created and
 * opened. The first check that fails becomes an error InitStatus, and passing all of them gives an
 * ok status. The result is cached in a static field, so later calls return the same status even if
 * conditions change.
 */
package com.syrotor.lite.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class DatabaseChecker {
	/**
	 * Null until the first checkStatus call, and only read or written inside that synchronized
	 * method, so concurrent first callers cannot both run the checks.
	 */
	private static InitStatus status;

	public synchronized static InitStatus checkStatus(Context context) {
		if (status == null) {

			// require API level 10 or higher
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				status = InitStatus.error("The minimum required android sdk version is 10. " +
						"The service cannot start");

			}
			// check the architecture and if it's 64 bit then do not run the service
			else if (System.getProperty("os.arch").contains("v8")) {
				status = InitStatus.error("64 bit architecture is not supported");
			}
			// check the INTERNET permission
			else if (context.checkCallingOrSelfPermission("android.permission.INTERNET")
					!= PackageManager.PERMISSION_GRANTED) {
				status = InitStatus.error("The service will not start. No INTERNET permission");
			} else if (!ensureDatabases(context, databaseNames)) {
				status = InitStatus.error("The service will not start. DB is not accessible");
			} else {
				status = InitStatus.ok();
			}
		}
		return status;
	}

	/**
	 * Each name is created under the app's databases folder and must open as SQLite for the check
	 * to pass.
	 */
	private static String[] databaseNames = new String[] { "dwevents.db", "dwkeyval.db" };

	/**
	 * The parameter shadows the static field of the same name and is what the loop uses.
	 */
	private static boolean ensureDatabases(Context context, String[] databaseNames) {
		boolean ok = false;
		try {
			String folder = android.os.Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases";
			File dbFolder = new File(folder);
			if (!dbFolder.exists()) {
				dbFolder.mkdirs();
			}
			for (String databaseName : databaseNames) {
				String path = android.os.Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/" + databaseName;
				File dbFile = new File(path);
				if (!dbFile.exists()) {
					dbFile.createNewFile();
				}
				// Opening and closing at once proves the file is usable as a database without
				// keeping a handle.
				SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
				db.close();
			}
			// Reached only after every name opened, so a failure on the second database yields
			// false even though the first was already created.
			ok = true;
		} catch (SQLiteException e) {
			Log.e("appright_internal", "cannot open database", e);
		} catch (IOException e) {
			Log.e("appright_internal", "cannot open dbFile", e);
		} catch (Exception e) {
			Log.e("appright_internal", "caught exception, cannot access db", e);
		}
		return ok;
	}
}
