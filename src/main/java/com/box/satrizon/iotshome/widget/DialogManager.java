package com.box.satrizon.iotshome.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.box.satrizon.iotshome.R;

/**
 * This class is used to manage all dialog responses.
 * <p>
 * The loading dialog is closed by calling the {@link #dismissLoading} or
 * {@link #reset} method. When it is shown for a duration, it is dismissed once
 * that time has passed and the {@link TimeoutListener} is notified.
 * </p>
 * <p>
 * DialogManager can only help us to display one loading dialog and one alert
 * dialog at the same time.
 * </p>
 */

public class DialogManager
{

	private Context context;

	/**
	 * At most one of progressDialog and spinnerDialog is set, because showMessageForDuration
	 * dismisses and clears both before creating either.
	 */
	ProgressDialog progressDialog;
	Dialog spinnerDialog;
	/**
	 * The handler is package-visible so TimeoutRunnable can post to it, and onTimeout runs on the
	 * thread that created this manager.
	 */
	@SuppressLint("HandlerLeak")
	Handler timeoutHandler = new TimeoutHandler(this);
	TimeoutListener timeoutListener;

	private AlertDialog.Builder alertBuilder;
	private AlertDialog alertDialog;
	/**
	 * True while the showing dialog was opened as an alert, so later showAlert calls are dropped
	 * until it closes.
	 */
	private boolean isAlert;

	private DialogInterface.OnClickListener negativeListener;
	private DialogInterface.OnClickListener neutralListener;
	private DialogInterface.OnClickListener positiveListener;

	/**
	 * Instantiates a new dialog manager.
	 *
	 * @param context
	 *            the context
	 */
	public DialogManager(Context context)
	{
		this.context = context;
	}

	//---------------------------------------------------
	// Loading dialog
	//---------------------------------------------------
	/**
	 * Shows the loading dialog.
	 */
	public void show()
	{
		// A duration of 0 starts no timeout thread, so the dialog stays until it is dismissed or
		// cancelled.
		showMessageForDuration(null, 0);
	}

	/**
	 * Shows the loading dialog.
	 *
	 * @param duration
	 *            the duration
	 */
	public void showForDuration(long duration)
	{
		showMessageForDuration(null, duration);
	}

	/**
	 * Sets the listener while alert button clicked.
	 *
	 * @param listener
	 *            the new negative listener
	 */
	public void setNegativeListener(DialogInterface.OnClickListener listener)
	{
		this.negativeListener = listener;
	}

	/**
	 * Sets the timeout listener while loading dialog shown.
	 *
	 * @param listener
	 *            the new timeout listener
	 */
	public void setTimeoutListener(TimeoutListener listener){
		this.timeoutListener = listener;
	}

	/**
	 * Shows the loading dialog with text message.
	 *
	 * @param message
	 *            the message, a blank message or null message will result in a
	 *            spinner showing. Otherwise, a progress dialog with the text
	 *            is shown.
	 */
	public void showMessage(String message)
	{
		showMessageForDuration(message, 0);
	}

	/**
	 * Shows the loading dialog for particular time.
	 *
	 * @param message
	 *            the message, a blank message or null message will result in a
	 *            spinner showing. Otherwise, a progress dialog with the text
	 *            is shown.
	 * @param duration
	 *            the duration
	 */
	public void showMessageForDuration(String message, long duration)
	{
		// dismiss first
		dismissLoading();

		// Only null or "" gives the bare rotating spinner; any other text, even spaces, gives a
		// ProgressDialog.
		if (message == null || message.equals("")){
			ImageView spinner = new ImageView(context);
			spinner.setImageResource(R.drawable.spinner_48_inner_holo);
	        Animation rotate = AnimationUtils.loadAnimation(context, R.drawable.anim_rotate_loading);
	        spinner.startAnimation(rotate);

	        spinnerDialog = new Dialog(context, R.style.dialogSimple);
	        spinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        spinnerDialog.setContentView(spinner);
	        // Cancelling with the back key closes the dialog without notifying the
	        // TimeoutListener.
	        spinnerDialog.setCancelable(true);
	        spinnerDialog.show();
		} else {
			progressDialog = new ProgressDialog(context, R.style.dialogSimple);
			progressDialog.setView(null);
			progressDialog.setInverseBackgroundForced(true);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(message);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		// start the timeout thread
		if(duration > 0){
			new Thread(new TimeoutRunnable(this, duration)).start();
		}
	}

	/**
	 * Dismiss loading
	 *
	 * @see {@link #show()}, {@link #showMessage(String)}
	 */
	public void dismissLoading()
	{
		if (spinnerDialog != null && spinnerDialog.isShowing()){
			spinnerDialog.dismiss();
		}
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Both are cleared even if not showing, so isLoading and a waking timeout thread see no
		// dialog.
		spinnerDialog = null;
		progressDialog = null;
	}

	/**
	 * Gets the state of loading dialog is shown or not.
	 *
	 * @return true, if loading dialog is shown, otherwise false.
	 */
	public boolean isLoading()
	{
		boolean loading = false;
		loading = (spinnerDialog != null && spinnerDialog.isShowing());
		loading = (progressDialog != null && progressDialog.isShowing()) ? true : loading;

		return loading;
	}

	//---------------------------------------------------
	// Alert
	//---------------------------------------------------
	/**
	 * Shows the alert dialog.
	 *
	 * @param alert
	 *            the alert, true to show alert icon, otherwise info icon.
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 */
	public void showAlert(boolean alert, String title, String message)
	{
		showAlert(alert, title, message, "", "", "");
	}

	/**
	 * Shows the alert dialog.
	 *
	 * @param alert
	 *            the alert
	 * @param title
	 *            the title
	 * @param message
	 *            the message
	 * @param negativeMessage
	 *            the negative message
	 * @param neutralMessage
	 *            the neutral message
	 * @param positiveMessage
	 *            the positive message
	 */
	public void showAlert(boolean alert, String title, String message, String negativeMessage, String neutralMessage, String positiveMessage)
	{
		int icon = (alert)
				? android.R.drawable.ic_dialog_alert   // 警告
				: android.R.drawable.ic_dialog_info;   // 資料

		// The builder is created once and reused until reset, so every button below must be set on
		// each call.
		if(alertBuilder == null){
			alertBuilder = new AlertDialog.Builder(context, R.style.DarkTheme);
		}

		// A showing alert takes priority and the new request is ignored; a showing info dialog is
		// replaced instead.
		if(alertDialog != null && alertDialog.isShowing()){
			if(isAlert){
				return;
			} else {
				alertDialog.dismiss();
				alertDialog = null;
			}
		}
		isAlert = alert;

		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setIcon(icon);

		// A button appears only when its listener is set. Its label must not be null there, and an
		// empty label falls back to a default text.
		if (negativeListener != null) {
			//有負向按鈕時顯示
			negativeMessage = (negativeMessage.equals("")) ? "確定" : negativeMessage;
			alertBuilder.setNegativeButton(negativeMessage, negativeListener);
		}
		else {
			//無負向按鈕事件監聽則隱藏按鈕
			alertBuilder.setNegativeButton("", null);
		}
		if (neutralListener != null) {
			neutralMessage = (neutralMessage.equals("")) ? "放棄" : neutralMessage;
			alertBuilder.setNeutralButton(neutralMessage, neutralListener);
		}
		else {
			alertBuilder.setNeutralButton("", null);
		}
		if (positiveListener != null) {
			//有正向按鈕時顯示
			positiveMessage = (positiveMessage.equals("")) ? "取消" : positiveMessage;
			alertBuilder.setPositiveButton(positiveMessage, positiveListener);
		}
		else {
			//無正向按鈕事件監聽則隱藏按鈕
			alertBuilder.setPositiveButton("", null);
		}
		// Builds a new dialog from the builder's current settings and shows it.
		alertDialog = alertBuilder.show();
	}

	/**
	 * Reset(loading dialog, alert dialog)
	 */
	public void reset()
	{
		dismissLoading();
		if (alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
		alertDialog = null;
		// The next showAlert builds a fresh builder; the button listeners are kept.
		alertBuilder = null;
		isAlert = false;
	}

	/**
	 * Sets the listener while alert button clicked.
	 *
	 * @param listener
	 *            the new neutral listener
	 */
	public void setNeutralListener(DialogInterface.OnClickListener listener)
	{
		this.neutralListener = listener;
	}

	/**
	 * Sets the listener while alert button clicked.
	 *
	 * @param listener
	 *            the new positive listener
	 */
	public void setPositiveListener(DialogInterface.OnClickListener listener)
	{
		this.positiveListener = listener;
	}
}
