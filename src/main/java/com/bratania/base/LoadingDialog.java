package com.bratania.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" dialog. Used directly (show a message, dismiss when done) or through the
 * static show calls, which run work off the UI thread behind the dialog.
 */
public class LoadingDialog extends ProgressDialog
{
	/** Work run behind the dialog: onStart and onComplete on the UI thread, doInBackground on a worker. */
	public interface Callback
	{
		void onStart();

		void doInBackground();

		void onComplete();
	}

	public LoadingDialog(Context context)
	{
		super(context);
		setIndeterminate(true);
	}

	public void show(int resId)
	{
		setMessage(getContext().getString(resId));
		show();
	}

	/** Shows message while callback.doInBackground runs on a worker thread, then closes. */
	public static LoadingDialog show(final Activity activity, String message, final Callback callback)
	{
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.show();
		callback.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					callback.doInBackground();
				} finally {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							callback.onComplete();
						}
					});
				}
			}
		}).start();
		return dialog;
	}

	/** Shows message while work runs on a worker thread; the dialog closes when it returns. */
	public static LoadingDialog show(Activity activity, String message, final Runnable work)
	{
		return show(activity, message, new Callback() {
			@Override
			public void onStart() { }

			@Override
			public void doInBackground() {
				work.run();
			}

			@Override
			public void onComplete() { }
		});
	}
}
