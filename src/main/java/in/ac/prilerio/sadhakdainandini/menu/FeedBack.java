/*
 * Sends the user's feedback to a web endpoint by loading a GET URL in a WebView, then reads the
 * returned page to decide what to tell the user. submit() checks the chosen category and the text,
 * checks for an active network, and loads a URL built from the form and the stored profile values.
 * While the page loads, its callbacks show a progress overlay and lock the form; when it finishes,
 * they pass the body HTML back through the HtmlViewer bridge. After a success reply, the dialog's
 * OK unlocks badge 4 once, posts a notification that opens Badges, and closes the screen; after
 * any other reply the dialog only reports the error.
 */
package in.ac.prilerio.sadhakdainandini.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import in.ac.prilerio.sadhakdainandini.DataBaseHelper;
import in.ac.prilerio.sadhakdainandini.R;

public class FeedBack extends Activity {

	WebView webView;
	ImageView progressBg;
	private ProgressBar progress;
	/**
	 * Set by showHTML on the main thread and read by the alert dialog that showHTML opens next.
	 */
	String message;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);

		progressBg = (ImageView) findViewById(R.id.progressBg);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		progress.setVisibility(View.GONE);
		final Spinner choose_subject = (Spinner) findViewById(R.id.subject);
		// The first entry is a placeholder, and submit() refuses to send while it is still
		// selected.
		String[] subject_list = { "Choose A Category", "I Have A Suggestion", "I Found A Problem",
				"Other" };
		ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, subject_list);
		choose_subject.setAdapter(subjectAdapter);
	}

	public void submit(View view) {

		final EditText text_feedback = (EditText) findViewById(R.id.text_feedback);
		final Spinner choose_subject = (Spinner) findViewById(R.id.subject);
		final Button submit = (Button) findViewById(R.id.feedBack_button);
		// getSelectedItem() returns the adapter's string, so the placeholder check below compares
		// by value.
		String subject = (choose_subject.getSelectedItem()).toString();
		String feedback = text_feedback.getText().toString();
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Any profile value missing from preferences is sent as "DEFAULT".
		String getUsername = sharedPrefs.getString("USER_NAME_KEY", "DEFAULT");
		String phone = sharedPrefs.getString("USER_MOBILE_KEY", "DEFAULT");
		String email = sharedPrefs.getString("USER_EMAIL_KEY", "DEFAULT");
		String sdid = sharedPrefs.getString("USER_RANDOM_NUMBER", "DEFAULT");
		// query values are encoded so user text cannot break or alter the request
		String url = "https://m.feedback-server.example/m_sd_feedback.php?"
				+ "email=" + Uri.encode(email)
				+ "&subject=" + Uri.encode(subject)
				+ "&feedback=" + Uri.encode(feedback)
				+ "&mob=" + Uri.encode(phone)
				+ "&sdid=" + Uri.encode(sdid)
				+ "&name=" + Uri.encode(getUsername);
		// Checks run in order: category first, then non-empty text. Each failure moves the user to
		// the field to fix and sends nothing.
		if (subject.equals("Choose A Category")) {
			Toast.makeText(this, "Select a subject", Toast.LENGTH_SHORT).show();
			choose_subject.performClick();
		} else if (feedback.equals("")) {
			Toast.makeText(this, "Write your Feedback", Toast.LENGTH_SHORT).show();
			text_feedback.requestFocus();
		} else
			try {
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				// No active network shows a message. A network that exists but is not connected
				// falls through and shows nothing.
				if (activeNetwork == null) {
					Toast.makeText(this, "Please check your internet Connection...", Toast.LENGTH_SHORT).show();
				} else if (activeNetwork.isConnected()) {
					webView = (WebView) findViewById(R.id.feedbackWebView);
					webView.setWebViewClient(new WebViewClient());
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setBackgroundColor(Color.parseColor("#3AB094"));
					webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
					// Registered as HtmlViewer, the name the page-finished script calls, so the
					// loaded page can hand its body back to Java.
					webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
					// Replaces the plain client set above, so only this client receives the page
					// callbacks.
					webView.setWebViewClient(new WebViewClient() {
						public void onPageStarted(WebView webView, String url, Bitmap favicon) {
							progressBg.setVisibility(View.VISIBLE);
							progressBg.startAnimation(
									AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in));
							progress.setVisibility(View.VISIBLE);
							progress.setProgress(0);
							// The form stays locked while the request loads, so submit cannot
							// start a second load.
							disableAll();
							super.onPageStarted(webView, url, favicon);
						}

						private void disableAll() {
							text_feedback.setEnabled(false);
							choose_subject.setEnabled(false);
							submit.setEnabled(false);
						}

						public void onPageFinished(WebView view, String url) {

							// calling our interface to execute our javascript
							// function
							webView.loadUrl(
									"javascript:HtmlViewer.showHTML(document.getElementsByTagName('body')[0].innerHTML);");
							// hide the progress image
							progressBg.setVisibility(View.GONE);
							progressBg.startAnimation(
									AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_out));
							progress.setVisibility(View.GONE);
							progress.setProgress(100);
							// Re-enabling the form here lets the user edit and resend after an
							// error reply.
							enableAll();
							super.onPageFinished(view, url);
						}

						private void enableAll() {
							text_feedback.setEnabled(true);
							choose_subject.setEnabled(true);
							submit.setEnabled(true);
						}
					});
					webView.loadUrl(url);
				}
			} catch (Exception e) {
				// Any exception while checking the network or setting up the WebView is shown as a
				// short message and the screen stays open.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

	}

	public void closeThis(View view) {
		finish();
	}

	@Override
	public void onBackPressed() {
		// The overlay is visible only between page start and page finish, so Back is blocked while
		// a request is loading.
		if (progressBg.getVisibility() == View.VISIBLE) {
			Toast.makeText(this, "Please Wait for a second..", Toast.LENGTH_SHORT).show();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Bridge object exposed to the page's JavaScript. Its dialogs are built on the context passed
	 * in, which is this activity.
	 */
	class MyJavaScriptInterface {

		private Context ctx;

		MyJavaScriptInterface(Context ctx) {
			this.ctx = ctx;
		}

		// The WebView calls this on its own bridge thread; the dialogs are shown on the main thread.
		@JavascriptInterface
		public void showHTML(final String html) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Both success and the extra mail note are decided by looking for text from
					// string resources inside the returned HTML. The mail note can be added to
					// either message.
					boolean success = html.contains(getString(R.string.find_success));
					if (success) {
						message = "Feedback Submited Successful, Thanks for your Valuable Feedback";
					} else {
						message = "Some Error has occurred. Try again after sometime...";
					}
					if (html.contains(getString(R.string.find_mail))) {
						message = message + " Please check your email for more detail";
					}
					// Success leads to a dialog whose OK closes the screen; failure keeps the form
					// open for another try.
					if (success) {
						exit();
					} else {
						back();
					}
				}
			});
		}

		private void exit() {
			new AlertDialog.Builder(ctx).setCancelable(false).setMessage(message).setTitle("Alert")
					.setIcon(R.drawable.menu_icon_feedback)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							DataBaseHelper myDbHelper = new DataBaseHelper(getBaseContext());
							SQLiteDatabase db = myDbHelper.getReadableDatabase();
							// Badge 4 is read first so it is unlocked and announced only once. A
							// row marked anything other than "N" is left alone.
							String queryForGetUnlockStatusniyam4 = "Select * from badge where _id='4'";
							Cursor getUnlockStatusniyam4 = db.rawQuery(queryForGetUnlockStatusniyam4, null);
							getUnlockStatusniyam4.moveToFirst();
							String unlock = getUnlockStatusniyam4
									.getString(getUnlockStatusniyam4.getColumnIndex("unlock_status"));
							getUnlockStatusniyam4.close();

							if (unlock.equals("N")) {
								// SQLite's date('now') records the unlock day in UTC.
								String unlock_badge_niyam_4 = "update badge set unlock_status='Y', unlock_on = date('now') where _id='4'";
								String notificationDesniyam4 = "select * from badge where _id='4'";
								db.execSQL(unlock_badge_niyam_4);
								Cursor cursorniyam4 = db.rawQuery(notificationDesniyam4, null);
								cursorniyam4.moveToFirst();

								// Notification.Builder.build() exists only from API 16 (Jelly
								// Bean), so older releases use getNotification(). The two branches
								// also post under different notification ids.
								if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
									NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
									Notification.Builder builder = new Notification.Builder(FeedBack.this);
									Intent intent = new Intent(FeedBack.this, Badges.class);
									// Tapping the notification opens the badge list.
									PendingIntent pendingIntent = PendingIntent.getActivity(FeedBack.this, 0, intent,
											0);
									Uri alarmSound = RingtoneManager
											.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
									builder.setSmallIcon(R.drawable.badge_unlock)
											.setContentTitle("Badge Unlocked: "+cursorniyam4.getString(cursorniyam4.getColumnIndex("name")))
											.setSound(alarmSound)
											.setContentText(
													cursorniyam4.getString(cursorniyam4.getColumnIndex("description")))
											.setLights(Color.RED, 500, 500).setContentIntent(pendingIntent)
											.setAutoCancel(true);
									Notification notification = builder.getNotification();
									notificationManager.notify(R.mipmap.ic_launcher, notification);
								} else {
									Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

									Intent routineIntent = new Intent(FeedBack.this, Badges.class);
									PendingIntent pIntent = PendingIntent.getActivity(FeedBack.this, 0, routineIntent, 0);

									// Build notification
									Notification forAbove = new Notification.Builder(FeedBack.this)
									        .setSound(alarmSound)
									        .setAutoCancel(true)
									        .setContentTitle("Badge Unlocked: "+ cursorniyam4.getString(cursorniyam4.getColumnIndex("name"))).
									        setContentText(cursorniyam4.getString(cursorniyam4.getColumnIndex("description")))
									        .setSmallIcon(R.drawable.badge_unlock)
									        .setContentIntent(pIntent)
									        .build(); 
									NotificationManager notificationManager = (NotificationManager) getSystemService
											(NOTIFICATION_SERVICE);
									notificationManager.notify(0, forAbove);
								}
								cursorniyam4.close();
							}
							// The screen closes after OK whether or not the badge was newly
							// unlocked.
							myDbHelper.close();
							FeedBack.this.finish();
						}
					}).show();
		}

		/**
		 * On the error path the dialog's OK does nothing, leaving the form as it is for another
		 * attempt.
		 */
		private void back() {
			new AlertDialog.Builder(ctx).setCancelable(false).setMessage(message).setTitle("Alert")
					.setIcon(R.drawable.menu_icon_feedback)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}

}
