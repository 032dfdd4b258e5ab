/*
 * Keeps app-wide static state (mode flags plus references to the application context and main
 * activity) and manages device registration in a SharedPreferences file named scubesp followed by
 * the auth level. init records the context and picks the auth level, and getAuthLevel runs init
 * lazily when it has not yet run. saveRegistration writes a random UUID seed, a check value
 * derived from it and key/value info pairs. getAuthStatus reads these back and, at level 4, also
 * validates a stored purchase code against the PC and SERIAL entries. getAuthInfo returns the
 * pairs only for a usable status, and the rest are small UI, permission, file and path helpers.
 */
package com.bratania.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.util.FileUtils;
import com.bratania.cube.CubeApplication;
import com.bratania.cube.MainNavigationActivity;
import com.bratania.cube.config.AntennaRegistry;
import com.bratania.cube.v4.R;
import com.bratania.software.register.PurchaseCodeGenerator;
import com.bratania.software.register.PurchaseCodeValidator;
import com.bratania.speech.SpeechAnnouncer;
import com.bratania.survey.SurveyController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AppHelper
{
	public enum AuthResult
	{
		/** The device is not registered. */
	acrNotRegistered,
	/** The timed license has expired. */
	acrTimedExpired,
	/** The device has a valid timed license. */
	acrTimedRegistered,
	/** The device has a valid (non-timed) registration. */
	acrRegistered
	}

	/**
	 * Outcome of checkLocationPermission: cprGranted when the permission is held or the SDK is
	 * below 23, cprDenied when it is missing and no request was wanted, cprWaitingUserPermission
	 * once a request has been started.
	 */
	public enum PermissionResult
	{
	cprDenied,
	cprGranted,
	cprWaitingUserPermission;
	}

	/** Default accent color. */
	public static final int accentColor = Color.argb(255, 19, 117, 185);

	/** Application id. */
	public static AppId appId = AppId.APP_ID_UNKNOWN;

	/** Application version {major}.{minor}.{release}.{build}. */
	public static String version = "1.0.0.0";

	/** Demo mode. */
	public static boolean demoMode = false;

	/** New API mode. */
	public static boolean useNewApi = false;

	public static boolean showBanners = true;

	/** Legacy v3 mode. */
	public static boolean legacyMode = false;

	/** Offline mode. */
	public static boolean offlineMode = false;

	/** Ignore licenses. */
	public static boolean ignoreLicense = false;

	/** Trial mode? */
	public static boolean trialMode = false;

	/** Debug logging. */
	public static boolean debugLogging = false;

	/** Auto sync on. */
	public static boolean autoSync = false;

	/** Allow export. */
	public static boolean allowExport = true;

	/** Allow import. */
	public static boolean allowImport = true;

	/** Show hints/tips. */
	public static boolean showHints = true;

	/** Night mode UI? */
	public static boolean nightMode = false;

	/** True = GPS enabled, False = GPS disabled. */
	public static boolean gpsEnabled = true;

	/** Reference to the last used activity. */
	public static Activity lastActivity = null;

	/** Authentication level of this app: 3 or 4, -1 until init() has run. */
	private static int authLevel = -1;

	/** The app context. */
	private static Context appContext = null;

	/** The main app UI. */
	private static MainNavigationActivity mainActivity = null;

	/**
	 * Startup entry point that stores the context later used by getAppContext, setFileIndexed and
	 * showMessageRes. Both flavor operands are fixed strings and the first starts with itself, so
	 * authLevel becomes 4.
	 */
	public static final void init(Context appCtx)
	{
		appContext = appCtx;

		// Build flavor.
		if ("defaultConfig_v4".startsWith("defaultConfig_v4") || "defaultConfig_v4".startsWith("devConfig_v4"))
			authLevel = 4;
		else
			authLevel = 3;

		SurveyController.getInstance();
		SpeechAnnouncer.getInstance(appContext);
		AntennaRegistry.loadDefaults();

		// authLevel is already 3 or 4 here, so getAuthLevel returns it without re-entering init.
		// At level 4, useNewApi is switched on only from API 18, while legacyMode is cleared on
		// any API.
		if (isAuthLevelAtLeast(4))
		{
			if (Build.VERSION.SDK_INT >= 18)
				useNewApi = true;
			legacyMode = false;
		}
	}

	/**
	 * -1 means init has not run, so it runs now with whatever appContext holds, which is null if
	 * nothing set it before.
	 */
	public static final int getAuthLevel()
	{
		if (authLevel < 0)
		{
			// Auth level has not been initialized by a call to init() yet.
			init(appContext);
		}

		return authLevel;
	}

	public static final boolean isAuthLevelAtLeast(int level)
	{
		return (getAuthLevel() >= level);
	}

	public static final boolean isAuthLevelBelow(int level)
	{
		return (getAuthLevel() < level);
	}

	/**
	 * Prefers the activity tracked by CubeApplication and falls back to the registered main
	 * activity; the result is null when neither exists.
	 */
	public static final Activity getCurrentActivity()
	{
		// Try to get the most accurate activity reference..!
		Activity currentActivity = CubeApplication.getActivity();
		if (currentActivity == null)
			currentActivity = getActiveGeoActivity();
		return currentActivity;
	}

	public static CubeApplication getApplication()
	{
		return CubeApplication.getInstance();
	}

	/**
	 * The two specific failure statuses get their own messages and every other status gets the
	 * generic could-not-open text; nothing is shown without a registered main activity.
	 */
	public static void showProjectError(SqlDatabase.DbStatus status)
	{
		int resourceId = R.string.errorCouldNotOpenProject;

		switch (status)
		{
		case DBIsCorrupted:
			resourceId = R.string.errorProjectIsDamaged;
			break;

		case SecondaryFileLoadError:
			resourceId = R.string.errorProjectConfigurationFileIsDamaged;
			break;
		}

		GeoBaseActivity activity = getActiveGeoActivity();
		if (activity != null)
		{
			activity.showToastByIdWithFlags(resourceId, true, false);
		}
	}

	/**
	 * authDaysLeft is an optional one-element out parameter, reset to -1 and changed only for a
	 * timed license (whole days left) or an expired one (0). The switch reads the authLevel field
	 * rather than getAuthLevel, so before init the level is -1, no case matches and the result is
	 * acrNotRegistered.
	 */
	public static AuthResult getAuthStatus(Activity act, int[] authDaysLeft)
	{
		if (authDaysLeft != null)
			authDaysLeft[0] = -1;

		switch (authLevel)
		{
		case 3:
		{
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);

			String seedStr = authInfo.getString("cubea_auth_v3_seed", "");
			if (seedStr == null || seedStr.isEmpty())
				return AuthResult.acrNotRegistered;

			UUID uid;
			try
			{
				// A seed that is not a UUID string makes fromString throw, which is reported as
				// not registered.
				uid = UUID.fromString(seedStr);
			}
			catch (Exception x)
			{
				x.printStackTrace();
				return AuthResult.acrNotRegistered;
			}

			if (uid == null) return AuthResult.acrNotRegistered;

			// The check must be positive and equal the absolute UUID hash written by
			// saveRegistration, so a hash of -12345 is stored and expected as 12345. A hash of 0,
			// or Integer.MIN_VALUE (whose int negation in saveRegistration stays negative), leaves
			// a stored value of 0 or below that never passes.
			long authCheck = authInfo.getLong("cubea_auth_v3_check", -1);
			if (authCheck <= 0)
				return AuthResult.acrNotRegistered;

			long authCheckUuid = uid.hashCode();
			if (authCheckUuid < 0)
				authCheckUuid = -authCheckUuid;

			if (authCheck != authCheckUuid)
				return AuthResult.acrNotRegistered;

			return AuthResult.acrRegistered;
		}

		// Level 4 repeats the seed and check test on its own keys in scubesp4.dat and then
		// validates the stored purchase code.
		case 4:
		{
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);

			String seedStr = authInfo.getString("cubea_auth_v4_seed", "");
			if (seedStr == null || seedStr.isEmpty())
				return AuthResult.acrNotRegistered;

			UUID uid;
			try
			{
				uid = UUID.fromString(seedStr);
			}
			catch (Exception x)
			{
				x.printStackTrace();
				return AuthResult.acrNotRegistered;
			}

			if (uid == null) return AuthResult.acrNotRegistered;

			long authCheck = authInfo.getLong("cubea_auth_v4_check", -1);
			if (authCheck <= 0)
				return AuthResult.acrNotRegistered;

			long authCheckUuid = uid.hashCode();
			if (authCheckUuid < 0)
				authCheckUuid = -authCheckUuid;

			if (authCheck != authCheckUuid)
				return AuthResult.acrNotRegistered;

			String code = authInfo.getString("cubea_authcode_v4", "");
			if (code.isEmpty())
				return AuthResult.acrNotRegistered;

			String snum = "";
			String pnum = "";
			// Scans info slots 0 to 98 for the PC and SERIAL ids. The loop does not stop at a
			// match, so a repeated id takes its value from the highest slot.
			for (int i = 0; i < 99; i++)
			{
				String infoId = authInfo.getString(Formats.format(Locale.ENGLISH, "info_id_%d", i), "");
				if (infoId.equals("PC"))
				{
					pnum = authInfo.getString(Formats.format(Locale.ENGLISH, "info_val_%d", i), "");
				}
				else if (infoId.equals("SERIAL"))
				{
					snum = authInfo.getString(Formats.format(Locale.ENGLISH, "info_val_%d", i), "");
				}
			}

			if (pnum.isEmpty() || snum.isEmpty())
				return AuthResult.acrNotRegistered;

			Date expirationDate[] = new Date[1];
			PurchaseCodeValidator.ValidationResult greg = PurchaseCodeGenerator.deriveCode(snum, pnum, code, expirationDate);
			switch (greg)
			{
			case kcrNotValid:
				return AuthResult.acrNotRegistered;
			case kcrValidRetail:
				return AuthResult.acrRegistered;
			case kcrValidTimed:
				// Days left is the absolute gap between now and expirationDate[0], rounded down;
				// an expiry 2.7 days away gives 2.
				if (authDaysLeft != null)
					authDaysLeft[0] = (int) Math.floor(AppHelper.daysBetween(new Date(), expirationDate[0], true));
				return AuthResult.acrTimedRegistered;
			case kcrExpired:
				if (authDaysLeft != null)
					authDaysLeft[0] = 0;
				return AuthResult.acrTimedExpired;
			default:
				return AuthResult.acrNotRegistered;
			}
		}
		}

		// Reached for any level other than 3 or 4, including -1 before init.
		return AuthResult.acrNotRegistered;
	}

	/**
	 * Any level other than 4, including -1 before init, takes the level 3 branch and ignores
	 * codeStr. At level 4, codeStr must not be null, and an empty code writes nothing. Info pairs
	 * are written only when both arrays are non-null and equal in length, and the editor is not
	 * cleared first, so slots beyond the new count keep older values.
	 */
	public static void saveRegistration(Activity act, String regNumKeys[], String regNumVals[], String codeStr)
	{
		if (authLevel != 4)
		{
			// Build a seed, and calculate a check value from it.
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);
			SharedPreferences.Editor prefEdit = authInfo.edit();

			UUID uuid = UUID.randomUUID();
			String seed = uuid.toString();
			int authCheck = uuid.hashCode();
			if (authCheck < 0)
				authCheck = -authCheck;
			prefEdit.putString("cubea_auth_v3_seed", seed);
			prefEdit.putLong("cubea_auth_v3_check", authCheck);

			if (regNumKeys != null && regNumVals != null && regNumKeys.length == regNumVals.length)
			{
				int n = regNumKeys.length;
				for (int i = 0; i < n; i++)
				{
					prefEdit.putString(Formats.format(Locale.ENGLISH, "info_id_%d", i), regNumKeys[i]);
					prefEdit.putString(Formats.format(Locale.ENGLISH, "info_val_%d", i), regNumVals[i]);
				}
			}

			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so a following getAuthStatus already sees the new seed and check.
			prefEdit.apply();
		}
		else if (!codeStr.isEmpty())
		{
			// Build a seed, and calculate a check value from it.
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);
			SharedPreferences.Editor prefEdit = authInfo.edit();

			UUID uuid = UUID.randomUUID();
			String seed = uuid.toString();
			int authCheck = uuid.hashCode();
			if (authCheck < 0)
				authCheck = -authCheck;
			prefEdit.putString("cubea_auth_v4_seed", seed);
			prefEdit.putLong("cubea_auth_v4_check", authCheck);
			prefEdit.putString("cubea_authcode_v4", codeStr);

			int ncur = 0;
			if (regNumKeys != null && regNumVals != null && regNumKeys.length == regNumVals.length)
			{
				int n = regNumKeys.length;
				for (int i = 0; i < n; i++)
				{
					prefEdit.putString(Formats.format(Locale.ENGLISH, "info_id_%d", ncur), regNumKeys[i]);
					prefEdit.putString(Formats.format(Locale.ENGLISH, "info_val_%d", ncur), regNumVals[i]);
					ncur++;
				}
			}

			prefEdit.apply();
		}
	}

	/**
	 * Both branches clear every key in the current level's file, which also removes the mock
	 * location flag kept there.
	 */
	public static void clearAuth(Activity act)
	{
		if (authLevel != 4)
		{
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);
			SharedPreferences.Editor prefEdit = authInfo.edit();
			prefEdit.clear();
			prefEdit.apply();
		}
		else
		{
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);
			SharedPreferences.Editor prefEdit = authInfo.edit();
			prefEdit.clear();
			prefEdit.apply();
		}
	}

	/**
	 * Returns null for a not-registered or expired status. Slots 0 to 31 are read, a pair is kept
	 * only when both keys exist and both values are non-empty, and a repeated id keeps the highest
	 * slot's value.
	 */
	public static Map<String, String> getAuthInfo(Activity act)
	{
		int expDays[] = new int[1];
		AuthResult auth = getAuthStatus(act, expDays);
		if (auth == AuthResult.acrNotRegistered || auth == AuthResult.acrTimedExpired)
		{
			return null;
		}

		switch (authLevel)
		{
		case 3:
		{
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);

			Map<String, String> finalVals = new HashMap<String, String>();
			for (int i = 0; i < 32; i++)
			{
				String infoIdTemp = Formats.format(Locale.ENGLISH, "info_id_%d", i);
				String infoIdValTemp = Formats.format(Locale.ENGLISH, "info_val_%d", i);
				if (authInfo.contains(infoIdTemp) && authInfo.contains(infoIdValTemp))
				{
					String infoId = authInfo.getString(infoIdTemp, "");
					String infoIdVal = authInfo.getString(infoIdValTemp, "");

					if (!infoId.isEmpty() && !infoIdVal.isEmpty())
					{
						finalVals.put(infoId, infoIdVal);
					}
				}
			}

			if (finalVals.isEmpty())
				return null;
			else
				return finalVals;
		}

		case 4:
		{
			SharedPreferences authInfo =
					act.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);

			Map<String, String> finalVals = new HashMap<String, String>();
			for (int i = 0; i < 32; i++)
			{
				String infoIdTemp = Formats.format(Locale.ENGLISH, "info_id_%d", i);
				String infoIdValTemp = Formats.format(Locale.ENGLISH, "info_val_%d", i);
				if (authInfo.contains(infoIdTemp) && authInfo.contains(infoIdValTemp))
				{
					String infoId = authInfo.getString(infoIdTemp, "");
					String infoIdVal = authInfo.getString(infoIdValTemp, "");

					if (!infoId.isEmpty() && !infoIdVal.isEmpty())
					{
						finalVals.put(infoId, infoIdVal);
					}
				}
			}

			// ac and dl are always added, so the level 4 map is never empty. dl is blank when no
			// days were set (-1) and otherwise holds the whole days left, so 5 days gives "5".
			finalVals.put("ac", authInfo.getString("cubea_authcode_v4", ""));
			if (expDays[0] <= 0)
				finalVals.put("dl", "");
			else
				finalVals.put("dl", String.valueOf(expDays[0]));

			if (finalVals.isEmpty())
				return null;
			else
				return finalVals;
		}
		}

		return null;
	}

	/**
	 * Registers the activity returned by getActiveGeoActivity and used by getResString and the
	 * permission helper; it stays null until this is called.
	 */
	public static void setMainActivity(MainNavigationActivity act)
	{
		mainActivity = act;
	}

	public static GeoBaseActivity getActiveGeoActivity()
	{
		return mainActivity;
	}

	/**
	 * If you need context of an activity, do not use this. Pass in the activity!
	 */
	public static String getResString(int resId)
	{
		// Without a registered main activity, callers get an empty string rather than an
		// exception.
		if (mainActivity != null)
			return mainActivity.getString(resId);
		else
			return "";
	}

	/**
	 * Because getResString yields an empty string without a main activity, this is false in that
	 * case.
	 */
	public static boolean isDefaultLanguage()
	{
		String langType = getResString(R.string.app_language_type);
		return langType.equals("0");
	}

	/**
	 * Decodes the raw resource as RGB_565, which uses two bytes per pixel and has no alpha; the
	 * result is null when decoding fails.
	 */
	public static Bitmap loadRawBitmap(Context ctx, int resId)
	{
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inPreferredConfig = Bitmap.Config.RGB_565;
		bfo.inPurgeable = true; // If low memory, allow the OS to destroy this bmp.
		bfo.inInputShareable = true; // Duplicate references to this bmp can use the same buffer.
		bfo.inJustDecodeBounds = false;

		Bitmap bmp = null;
		try
		{
			InputStream is = ctx.getResources().openRawResource(resId);
			bmp = BitmapFactory.decodeStream(is, null, bfo);
			is.close();
		}
		catch (Exception x)
		{
			if (bmp != null && !bmp.isRecycled())
				bmp.recycle();
			System.gc();
		}

		return bmp;
	}

	/**
	 * Does nothing before init has stored appContext. def picks broadcastMediaScan when true and
	 * scanMediaFile when false, and any exception is printed and swallowed.
	 */
	public static void setFileIndexed(String fileName, boolean def)
	{
		// Sanity check.
		if (appContext == null) return;

		// Collapse doubled path separators.
		String fixedPath = fileName;
		// replace makes one left-to-right pass, so a//b becomes a/b but a///b only becomes a//b.
		if (fileName.contains("//"))
			fixedPath = fixedPath.replace("//", "/");

		// Clean the path and force the appropriate directory recognition.
		String canonPN = null;
		try
		{
			File nf = new File(fixedPath);
			canonPN = nf.getCanonicalPath();
			Context ctx = AppHelper.getCurrentActivity();
			if (ctx != null)
				ctx = ctx.getApplicationContext();
			else
				ctx = appContext;

			// Ask file system to index this path.
			if (def)
				FileUtils.broadcastMediaScan(ctx, canonPN);
			else
				FileUtils.scanMediaFile(ctx, canonPN);
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	/**
	 * Null or empty input is false; otherwise the whole text must match the platform email
	 * pattern.
	 */
	public static final boolean isValidEmail(CharSequence target)
	{
		if (TextUtils.isEmpty(target))
		{
			return false;
		}
		else
		{
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public static boolean isNetworkConnected(Activity act)
	{
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnected());
	}

	/**
	 * The flag shares the scubesp file chosen by the current authLevel with the registration data
	 * and defaults to false; it is written with commit, which is synchronous.
	 */
	public static boolean isMockLocationEnabled(Context ctx)
	{
		SharedPreferences authInfo = ctx.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);
		return authInfo.getBoolean("setMockLocations", false);
	}

	public static void setMockLocationEnabled(Context ctx, boolean enabled)
	{
		SharedPreferences authInfo = ctx.getSharedPreferences(Formats.format(Locale.ENGLISH, "scubesp%d.dat", authLevel), 0);
		SharedPreferences.Editor prefEdit = authInfo.edit();
		prefEdit.putBoolean("setMockLocations", enabled);
		prefEdit.commit();
	}

	public static Context getAppContext()
	{
		return appContext;
	}

	/**
	 * Converts the millisecond gap to fractional days, so 36 hours gives 1.5. Without absValue the
	 * result is negative when date2 is before date1.
	 */
	public static double daysBetween(Date date1, Date date2, boolean absValue)
	{
		long diff = absValue ? Math.abs(date2.getTime() - date1.getTime()) : date2.getTime() - date1.getTime();
		double diffDays = (double) diff / 1000.0d / 60.0d / 60.0d / 24.0d;
		return diffDays;
	}

	/**
	 * From API 23 on, setMainActivity must have run. cprWaitingUserPermission means the answer
	 * arrives later through the main activity's permission result callback, with request code
	 * 1000.
	 */
	public static PermissionResult checkLocationPermission(boolean requestIfNotAlreadyGranted)
	{
		// Below version 23 the permission is treated as granted.
		if (Build.VERSION.SDK_INT < 23)
			return PermissionResult.cprGranted;

		// Check permission.
		int fineLocPermCheck = mainActivity.checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (fineLocPermCheck == PackageManager.PERMISSION_GRANTED)
			return PermissionResult.cprGranted;

		// Don't try to request permission?
		if (!requestIfNotAlreadyGranted)
			return PermissionResult.cprDenied;

		// Request permission.
		mainActivity.requestPermissions(new String[] {
				Manifest.permission.ACCESS_FINE_LOCATION },
				CODE_ASK_FOR_PERMISSION);
		return PermissionResult.cprWaitingUserPermission;
	}

	private static final int CODE_ASK_FOR_PERMISSION = 1000;

	/**
	 * The dialog is built on the current activity's UI thread, so any thread may call this, but a
	 * current activity must exist. The OK button has no listener and only dismisses; its label is
	 * empty when no main activity is registered.
	 */
	public static void showMessage(final String message)
	{
		final Activity activity = getCurrentActivity();
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				AlertDialog.Builder messageView = new AlertDialog.Builder(activity);
				messageView.setMessage(message);

				messageView.setPositiveButton(AppHelper.getResString(R.string.button_ok), null);
				messageView.create().show();
			}
		});
	}

	public static void showMessageRes(int resid)
	{
		showMessage(getAppContext().getString(resid));
	}

	/**
	 * True when the path can be canonicalized; the file does not need to exist.
	 */
	public static boolean isValidPath(String pathToTest)
	{
		boolean result = false;
		final File path = new File(pathToTest);

		try
		{
			path.getCanonicalPath();
			result = true;
		}
		catch (IOException e)
		{
			result = false;
		}

		return result;
	}

	/**
	 * A null activity falls back to the one CubeApplication tracks, and the method returns quietly
	 * when there is none.
	 */
	public static void hideKeyboard(Activity activity)
	{
		if (activity == null)
		{
			activity = AppHelper.getApplication().getActivity();
			if (activity == null)
			{
				return;
			}
		}

		try
		{
			InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			View v = activity.getCurrentFocus();
			// With nothing focused, a new View stands in, so v is never null at the hide call.
			if (v == null)
			{
				v = new View(activity);
			}

			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * post queues rb on the main looper, so even a caller on the main thread sees it run later
	 * rather than inline.
	 */
	public static void runOnMainThread(Runnable rb)
	{
		(new Handler(Looper.getMainLooper())).post(rb);
	}

	/**
	 * Joins the parts with exactly one separator: a and b give a/b, and a/ with /b also gives a/b.
	 * Only one leading separator of path2 is dropped, so a/ with //b gives a//b. An empty path2
	 * leaves path1 unchanged apart from the optional trailing separator.
	 */
	public static String joinPath(String path1, String path2, boolean endInSeparator)
	{
		String res = path1;

		if (!path2.isEmpty())
		{
			if (!res.endsWith(File.separator))
			{
				if (!path2.startsWith(File.separator))
					res += File.separator;
				res += path2;
			}
			else
			{
				if (!path2.startsWith(File.separator))
					res += path2;
				else
					res += path2.substring(1);
			}
		}

		if (endInSeparator)
		{
			if (!res.endsWith(File.separator))
				res += File.separator;
		}

		return res;
	}
}
