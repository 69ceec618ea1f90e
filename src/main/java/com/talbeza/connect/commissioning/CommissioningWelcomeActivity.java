/*
 * Shows the commissioning welcome screen and keeps its continue button disabled until an appliance
 * provisioning token has been fetched. Each resume wraps a connectivity broadcast receiver in an
 * Observable. Its first value either starts the token request (wifi or mobile data) or shows an
 * error popup, and the watch is then stopped. The token request asks for a provisioning token with
 * a valid access token and retries once with a refreshed token on 401. It stores the result and
 * enables the button when it completes. onPause stops the watch and cancels the request, and the
 * button opens a fridge-style or oven-style next step depending on the selected appliance.
 */
package com.talbeza.connect.commissioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ApplianceProvisioningToken;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CommissioningWelcomeActivity extends CommissioningAppCompatActivity {

	/**
	 * Read from the "back_pressed" extra in onCreate, where it picks a right or left slide
	 * transition.
	 */
	public boolean backPressed = false;

	private Button comissionWelcomeButton;
	/**
	 * Subscription to the connectivity Observable, created in subscribeNetworkChanges and ended in
	 * stopNetworkWatch.
	 */
	private Subscription subscription;
	/**
	 * Held so onPause can drop a request still in flight, after which none of its callbacks run.
	 */
	private Subscription tokenSubscription;
	private FpPopupWithOneButton oopsPopup;
	private String appPorvisioningToken;

	/**
	 * Non-null only while a watch is running; subscribeNetworkChanges does nothing while it is
	 * set, so stopNetworkWatch must clear it before a new watch can start.
	 */
	private NetworkCheckReceiver networkCheckReceiver;

	/**
	 * The whole chain runs on the io scheduler and delivers to the Observer on the main thread.
	 */
	private void fetchApplianceProvisioningToken() {
		tokenSubscription = ModelNumberValidateTool.getValidToken()
				.flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
					@Override
					public Observable<ApplianceProvisioningToken> call(String s) {
						return HttpManager.getInstance().requestApplianceProvisioningToken(s);

					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<ApplianceProvisioningToken>>() {
					@Override
					public Observable<ApplianceProvisioningToken> call(Throwable throwable) {
						// onErrorResumeNext covers only the first request, so a stale token gives
						// 401, then refreshToken, then one more request, and a failure of that
						// retry goes straight to onError.
						int status = HttpManager.getInstance().getStatusCode(throwable);
						// On 401, refresh the token and retry the request once
						if (status == 401) {
							return ModelNumberValidateTool.refreshToken()
									.flatMap(new Func1<String, Observable<ApplianceProvisioningToken>>() {
										@Override
										public Observable<ApplianceProvisioningToken> call(String s) {
											return HttpManager.getInstance().requestApplianceProvisioningToken(s);
										}
									});
						}
						// Every status other than 401 passes the original error on unchanged.
						return Observable.error(throwable);
					}
				})
				.subscribeOn(Schedulers
						.io())
				.observeOn(AndroidSchedulers
						.mainThread())
				.subscribe(new Observer<ApplianceProvisioningToken>() {
					@Override
					public void onCompleted() {
						// Enabled only on completion, after onNext has stored the token; any error
						// leaves the button disabled.
						comissionWelcomeButton.setEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						int status = HttpManager.getInstance().getStatusCode(e);
						// A 401 reaching here comes from the refresh or the retried request, since
						// the first 401 is caught above.
						if (status == 1000) {
							Intent intent = new Intent(getApplicationContext(), InvalidCertificateActivity
									.class);
							startActivity(intent);
						} else if (status == 401) {
							Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
							startActivity(intent);
						} else {
							// observeOn already delivers on the main thread, so runOnUiThread runs
							// the popup at once.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showOopsPopup();
								}
							});
						}
					}

					@Override
					public void onNext(ApplianceProvisioningToken applianceProvisioningToken) {
						// Saved under the key "apt" for later commissioning steps, and kept in the
						// field as well.
						DataManager.StoreDataToLocal(getApplicationContext(), "apt",
								applianceProvisioningToken.apt);
						appPorvisioningToken = applianceProvisioningToken.apt;
					}
				});
	}

	/**
	 * With no request running, this only sets the field to null.
	 */
	public void cancelTokenRequest() {
		if (tokenSubscription != null)
			tokenSubscription.unsubscribe();
		tokenSubscription = null;
	}

	/**
	 * Only the first value is acted on, because onNext always ends by stopping the watch; the next
	 * onResume starts a new one.
	 */
	public void watchNetwork() {
		subscribeNetworkChanges(new Observer<Integer>() {
			// The receiver Observable never completes or errors, so these stay empty.
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(Integer next) {

				// 0 and 1 mean wifi or mobile data; 2 means no connection, which leaves the button
				// disabled and shows the popup.
				if (next.intValue() == 0 || next.intValue() == 1) {
					fetchApplianceProvisioningToken();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							comissionWelcomeButton.setEnabled(false);
							showOopsPopup();
						}
					});
				}

				stopNetworkWatch();
			}
		});
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The context from LocaleHelper becomes the base, so resources this activity loads follow
		// its locale.
		super.attachBaseContext(LocaleHelper.applyLocale(newBase));
	}

	public void showOopsPopup() {
		// Each call builds a new popup; the field keeps the latest so onDestroy can dismiss it.
		oopsPopup = new FpPopupWithOneButton(this, R.string.popup_modelNumberOops, R.string
				.popup_welcomeoops_contents, R
				.string.popup_button_OK, true);
		Button ok = (Button) oopsPopup.findViewById(R.id.fp_dialog_btn_positive);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog; the button stays disabled until a later resume succeeds.
				oopsPopup.dismiss();
			}
		});

		oopsPopup.show();

	}

	public void stopNetworkWatch() {
		// Expects a watch started by subscribeNetworkChanges, since the subscription is used
		// without a check.
		subscription.unsubscribe();
		if (networkCheckReceiver != null) {
			networkCheckReceiver.unregister();
			// Cleared so the next subscribeNetworkChanges builds and registers a fresh receiver.
			networkCheckReceiver = null;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityTransitionEffect.applySlideRightTransition(this);
		// super is not called; CLEAR_TOP with SINGLE_TOP returns to an existing selection screen
		// and finishes the activities above it, and the extra tells it where the user came from.
		Intent intent = new Intent(this, CommissioningSelectApplianceActivity.class);
		intent.putExtra("FromWelcomeActivity", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_commissioning_welcome2);
		super.onCreate(savedInstanceState);
		backPressed = getIntent().getBooleanExtra("back_pressed", false);

		if (backPressed) {
			ActivityTransitionEffect.applySlideRightTransition(this);
		} else {
			ActivityTransitionEffect.applySlideLeftTransition(this);
		}

		String text = this.getResources().getString(R.string.ConnectingContents);
		Spannable spanText = new SpannableString(text);
		Drawable attention = getResources().getDrawable(R.drawable.ic_menu_24px);
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.layout_sub_heading);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
		// Margins of 24dp left and right, 80dp top and 48dp bottom, each converted to pixels by
		// dpToPx.
		layoutParams.setMargins(MobileUtilities.dpToPx(getApplicationContext(), 24), MobileUtilities.dpToPx(getApplicationContext(), 80), MobileUtilities.dpToPx(getApplicationContext(), 24), MobileUtilities.dpToPx(getApplicationContext(), 48));

		linearLayout.setLayoutParams(layoutParams);
		// The icon is drawn as a square, spannable_img_btn_width wide and high.
		attention.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width), getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));
		// The '^' placeholder in the text is replaced by the menu icon
		int i = text.indexOf('^');
		// The span covers the one character at i, so the string must contain '^'; with none,
		// indexOf gives -1 and setSpan rejects the range.
		spanText.setSpan(new ImageSpan(attention, ImageSpan.ALIGN_BASELINE), i, i + 1, Spanned
				.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView contentTextView = (TextView) this.findViewById(R.id.comissionwelcomecontents);
		contentTextView.setText(spanText);

		comissionWelcomeButton = (Button) this.findViewById(R.id.comissionwelcomebutton);
		comissionWelcomeButton.setEnabled(backPressed);
		comissionWelcomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Column fridges, dish drawer and wine column go to the cap touch flow; dryer,
				// oven, pro range and steam assist go to the step before OCR; any other value does
				// nothing.
				switch (CommissioningSelectApplianceActivity.getSelectedAppliance(getBaseContext())) {
					case ColumnB:
					case ColumnSingle:
					case DishDrawer:
					case WineColumn:
						Intent fridgeIntent = new Intent(CommissioningWelcomeActivity.this, CommissioningFridgeCapTouchMainActivity
								.class);
						startActivity(fridgeIntent);
						break;
					case Dryer:
					case Oven:
					case ProRange:
					case SteamAssist:
						Intent ovenIntent = new Intent(CommissioningWelcomeActivity.this, CommissioningStepBeforeOcr
								.class);
						startActivity(ovenIntent);
						break;
				}

			}
		});
	}

	@Override
	public void onDestroy() {

		// Dismissed here so the dialog window does not outlive the activity.
		if (oopsPopup != null) {
			oopsPopup.dismiss();
			oopsPopup = null;
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Both are ended before the pause so no network or token callback touches the UI while
		// paused, and onResume always begins a fresh watch.
		stopNetworkWatch();
		cancelTokenRequest();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Disabled on every resume until a new token request completes.
		comissionWelcomeButton.setEnabled(false);
		watchNetwork();
	}

	private void subscribeNetworkChanges(Observer<Integer> observer) {
		if (networkCheckReceiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			networkCheckReceiver = new NetworkCheckReceiver(intentFilter);
			// subscribeOn(io) makes call, which registers the receiver, run on an io thread, while
			// values reach the observer on the main thread.
			subscription = Observable.create(networkCheckReceiver).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		}
	}

	/**
	 * Emits 0, 1 or 2 on every connectivity broadcast and never completes. If unregister runs
	 * before call, call registers no receiver.
	 */
	public class NetworkCheckReceiver implements Observable.OnSubscribe<Integer> {
		private IntentFilter filter;
		private BroadcastReceiver receiver;
		/**
		 * call and unregister are synchronized, so this flag and receiver change together across
		 * the io and main threads.
		 */
		private boolean unregistered;

		public NetworkCheckReceiver(IntentFilter filter) {
			this.filter = filter;
		}

		public synchronized void unregister() {
			unregistered = true;
			// unregister may run before call has created any receiver.
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
		}

		@Override
		public synchronized void call(final Subscriber<? super Integer> subscriber) {
			if (unregistered) {
				return;
			}
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String networkStatus = NetworkUtil.getConnectivityStatusString(context);
					// 0 = wifi, 1 = mobile data, 2 = no connection
					int networkState;
					// Any other status string, including null, gives 2.
					if ("Wifi enabled".equals(networkStatus)) {
						networkState = 0;
					} else if ("Mobile data enabled".equals(networkStatus)) {
						networkState = 1;
					} else {
						networkState = 2;
					}
					subscriber.onNext(networkState);
				}
			};
			registerReceiver(receiver, filter);
		}
	}
}
