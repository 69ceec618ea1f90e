/*
 * Shows one dishwasher's stored details (nickname, model, serial, software and WiFi module
 * versions) for the jid in the host activity's "SelectedJid" intent extra, and offers renaming, a
 * software update and removal. A tap on the update button starts an OTA run in NeoOtaManager,
 * which reports back through otaListener; each callback becomes a state string for
 * showUpdateDialog, whose popup buttons end in resetAfterUpdate. Renaming updates the local store,
 * label and menu first, then sends the name to the server, rolling back to previousNickname if the
 * request fails. Removal waits two seconds, sends a delete request that retries once after a token
 * refresh on 401, and then opens the dashboard.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.ota.NeoOtaManager;
import com.talbeza.commonframework.ota.OtaListener;
import com.talbeza.commonframework.systemUtility.ModelUtilities;
import com.talbeza.commonframework.xmpp.XmppManager;
import com.talbeza.connect.InvalidCertificateActivity;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.WelcomeActivity;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;
import com.talbeza.connect.applianceUI.dashboard.DashboardActivity;
import com.talbeza.connect.applianceUI.navigation.NavigationManager;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.toolbox.ModelNumberValidateTool;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.PopupForWaiting;
import com.talbeza.connect.viewUtility.PopupWithInputPrompt;
import com.talbeza.connect.viewUtility.PopupWithTwoButton;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DishwasherProductInfoFragment extends AnalyticsFragmentV4 {

	private TextView nicknameText = null;
	private TextView modelNumberText = null;
	private TextView serialNumberText = null;
	private TextView softwareVersionText = null;
	private TextView wifiModuleVersionText = null;
	/**
	 * Shared by the "start" and "startApp" states; while it is non-null neither state builds
	 * another popup, and dismissUpdatePopups sets it back to null.
	 */
	private Dialog updateAvailablePopup = null;
	/**
	 * Holds both the failure popups and the "done" popup, so while one of them is open a later
	 * error or done state shows nothing new.
	 */
	private FpPopupWithOneButton errorPopup = null;
	private FpPopupWithOneButton mandatoryUpdatePopup = null;
	private FpPopupWithOneButton noUpdatePopup = null;
	/**
	 * Set by the "acmDoing" and "appDoing" states and dismissed by the error and done branches
	 * before their popup appears.
	 */
	private PopupForWaiting waitingPopup = null;
	private PopupWithInputPrompt nicknameInputPopup = null;
	private FpPopupWithOneButton modelErrorPopup;

	private PopupWithTwoButton removeAppliancePopup;

	/**
	 * Set from the intent in onCreateView and used by resetAfterUpdate, deleteAppliance2 and
	 * updateNickname.
	 */
	private String applianceJid = "";

	/**
	 * Name restored if the server rename fails. It is captured only while empty and cleared after
	 * a successful request, so two edits before a success still roll back to the name shown before
	 * the first edit.
	 */
	private String previousNickname = "";
	private String newNickname = "";

	@Override
	public void onDestroy() {
		super.onDestroy();
		NeoOtaManager.getInstance().unsubscribe();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle(getString(R.string.product_info_capital));
		View view = inflater.inflate(R.layout.fragment_dishwasher_product_info, container, false);
		// The listener is registered whenever the view is built and is removed in onDestroy. OTA
		// callbacks arriving after onDestroy are not delivered here.
		NeoOtaManager.getInstance().setListener(otaListener);

		//Find views
		nicknameText = (TextView) view.findViewById(R.id.text_nickname);
		modelNumberText = (TextView) view.findViewById(R.id.text_model_number);
		serialNumberText = (TextView) view.findViewById(R.id.text_serial_number);
		softwareVersionText = (TextView) view.findViewById(R.id.text_software_version);
		wifiModuleVersionText = (TextView) view.findViewById(R.id.text_wifi_module_version);
		// refreshApplianceInfo and startSoftwareUpdate read the same extra again rather than this
		// field.
		this.applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
		refreshApplianceInfo();
		ImageView btnEditNickname = (ImageView) view.findViewById(R.id.btn_edit_nickname);
		btnEditNickname.setClickable(true);
		btnEditNickname.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String old = nicknameText.getText().toString();
				// The prompt is prefilled with the nickname currently shown; the callback fires
				// with the text the user enters.
				nicknameInputPopup = new PopupWithInputPrompt(getActivity(), R.string.popup_edit_nickname, R.string.blank,  20, 0, R.string.popup_button_OK,  R.string.popup_edit_dishwasher_nickname_input_hint, old, false, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						// Only records the current name when no rollback value is pending;
						// saveNickname then overwrites the shown name.
						if( previousNickname == "") {
							previousNickname = nicknameText.getText().toString();
						}
						saveNickname(String.valueOf(input));
					}
				});
				nicknameInputPopup.show();
			}
		});

		Button btnSoftwareUpdate = (Button) view.findViewById(R.id.btn_software_update);
		btnSoftwareUpdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// clearPostpone runs before startOta on every tap.
				NeoOtaManager.getInstance().clearPostpone();
				startSoftwareUpdate();
			}
		});

		Button btnRemoveAppliance = (Button) view.findViewById(R.id.btn_remove_appliance);
		btnRemoveAppliance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeAppliancePopup = new PopupWithTwoButton(
						getActivity(),
						R.string.popup_remove_washer,
						R.string.popup_remove_contents_washer,
						R.string.popup_remove_yes,
						R.string.popup_remove_no,
						new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								removeAppliance();
							}
						}
				);
				removeAppliancePopup.show();
			}
		});


		return view;
	}

	/**
	 * Passes the jid straight from the intent; progress arrives later through otaListener, not as
	 * a return value.
	 */
	private void startSoftwareUpdate() {
		NeoOtaManager.getInstance().startOta(getActivity().getIntent().getStringExtra("SelectedJid"));
	}

	/**
	 * Turns each OTA callback into a state key for showUpdateDialog; onAcmUpdateAvailable shows
	 * nothing, and a deferred ACM update offers the apply/later popup.
	 */
	private OtaListener otaListener = new OtaListener() {
		@Override
		public void onNoUpdateAvailable() {
			showUpdateDialog("noUpdate");
		}

		@Override
		public void onAcmUpdateDeferred() {
			showUpdateDialog("start");
		}

		@Override
		public void onAcmUpdating() {
			showUpdateDialog("acmDoing");
			// Static flag on DishwasherMainFragment, set here while an update runs; this fragment
			// never sets it back to false.
			DishwasherMainFragment.otaUpdating = true;
		}

		@Override
		public void onAcmSuccess() {
			showUpdateDialog("done");
			// Re-reads the stored values so the version fields show the newly installed software.
			refreshApplianceInfo();
		}

		@Override
		public void onAcmFailed() {
			showUpdateDialog("acmError");
		}

		@Override
		public void onAcmUpdateAvailable() {
		}

		@Override
		public void onAppUpdateStarted() {
			showUpdateDialog("startApp");
		}

		@Override
		public void onAppUpdating() {
			showUpdateDialog("appDoing");
			DishwasherMainFragment.otaUpdating =true;
		}

		@Override
		public void onAppSuccess() {
			showUpdateDialog("done");
			refreshApplianceInfo();
		}

		@Override
		public void onAppWritingFailed() {
			showUpdateDialog("writingError");
		}

		@Override
		public void onAppImageFailed() {
			showUpdateDialog("imageError");
		}
	};

	/**
	 * Chooses a popup by state string, compared ignoring case; any unknown string falls to the
	 * "done" branch. Every exception is caught and dropped, so a failed lookup or popup build
	 * shows nothing and does not crash.
	 */
	public void showUpdateDialog(String s) {
		try {
			if(s.equalsIgnoreCase("start")){
				// The null guard stops repeated "start" callbacks from stacking popups.
				if (updateAvailablePopup == null) {
					updateAvailablePopup = new PopupWithTwoButton(
							getActivity(),
							R.string.popup_available,
							R.string.popup_available_contents,
							R.string.popup_button_apply,
							R.string.popup_button_later,
							new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									// Popups are cleared before the manager call so a following
									// state can create its own popup.
									dismissUpdatePopups();
									NeoOtaManager.getInstance().startAcmUpdate();
								}

								@Override
								public void onNegative(MaterialDialog dialog) {
									dismissUpdatePopups();
									NeoOtaManager.getInstance().postponeUpdate();
								}
							}
					);
					updateAvailablePopup.show();
				}
			}
			else if(s.equalsIgnoreCase("mandatory")){
				if (mandatoryUpdatePopup == null) {
					mandatoryUpdatePopup = new FpPopupWithOneButton(getActivity(),
							R.string.popup_available, R.string.popup_available_contents, R.string.popup_button_apply, true);
					Button okButton = (Button) mandatoryUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mandatoryUpdatePopup.dismiss();
						}
					});
					mandatoryUpdatePopup.show();
				}
			}
			else if(s.equalsIgnoreCase("startApp")){
				// Reads the stored value for key "0x3001" of the selected appliance and keeps its
				// last two characters.
				String modelNumber = ApplianceMangerKt.Companion.getInstance().getErdValue2( getActivity().getIntent().getStringExtra("SelectedJid"), "0x3001");
				String v = modelNumber.substring(modelNumber.length()-2, modelNumber.length());
				// Only endings "00" or "02" get the apply/later offer; for example a value ending
				// "01" shows the no-update popup instead. A null value or one shorter than two
				// characters throws here and is swallowed by the catch.
				if("00".equals(v)||"02".equals(v)) {
					if (updateAvailablePopup == null) {
						updateAvailablePopup = new PopupWithTwoButton(
								getActivity(),
								R.string.popup_available,
								R.string.popup_available_appliance_contents,
								R.string.popup_button_apply,
								R.string.popup_button_later,
								new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										dismissUpdatePopups();
										NeoOtaManager.getInstance().startAppUpdate();
									}

									@Override
									public void onNegative(MaterialDialog dialog) {
										dismissUpdatePopups();
										NeoOtaManager.getInstance().postponeUpdate();
									}
								}
						);
						updateAvailablePopup.show();
					}
				} else {
					if (noUpdatePopup == null) {
						noUpdatePopup = new FpPopupWithOneButton(getActivity(),
								R.string.popup_noupdate, R.string.popup_noupdate_contents, R.string.popup_button_OK, false);
						Button okButton = (Button) noUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
						okButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								noUpdatePopup.dismiss();
								// Nulling the field lets a later "noUpdate" or "startApp" state
								// show the popup again.
								noUpdatePopup = null;
							}
						});
						noUpdatePopup.show();
					}
				}
			}
			else if(s.equalsIgnoreCase("acmError")) {
				if (errorPopup == null) {
					// The waiting popup from an "acmDoing" state is closed before the failure is
					// shown.
					dismissWaitingPopup();
					errorPopup = new FpPopupWithOneButton(getActivity(),
							R.string.popup_fail, R.string.popup_acm_error_contents, R.string.popup_button_OK, false);
					Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACM failure clears only the stored ACM OTA value, without
							// postponing.
							resetAfterUpdate(true, false, false);
						}
					});
					errorPopup.show();

				}
			}
			else if(s.equalsIgnoreCase("imageError")) {
				if(errorPopup == null) {
					dismissWaitingPopup();
					errorPopup = new FpPopupWithOneButton(getActivity(),
							R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
					Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Image failure clears the appliance status and postpones the update.
							resetAfterUpdate(false, true, true);
						}
					});
					errorPopup.show();
				}
			}
			else if(s.equalsIgnoreCase("writingError")) {
				if(errorPopup == null) {
					dismissWaitingPopup();
					errorPopup = new FpPopupWithOneButton(getActivity(),
							R.string.popup_fail, R.string.popup_fail_contents, R.string.popup_button_OK, false);
					Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Writing failure resets the same way as an image failure.
							resetAfterUpdate(false, true, true);
						}
					});
					errorPopup.show();
				}
			}
			else if(s.equalsIgnoreCase("acmDoing")) {
				// Each progress callback builds a new waiting popup and stores it so the error and
				// done branches can close it.
				waitingPopup = new PopupForWaiting(getActivity(),
						getActivity().getString(R.string.popup_updating),
						getActivity().getString(R.string.popup_acm_updating_contents));
				waitingPopup.show();
			}
			else if(s.equalsIgnoreCase("appDoing")) {
				waitingPopup = new PopupForWaiting(getActivity(),
						getActivity().getString(R.string.popup_updating),
						getActivity().getString(R.string.popup_app_updating_contents));
				waitingPopup.show();
			}
			else if(s.equalsIgnoreCase("noUpdate")){
				if (noUpdatePopup == null) {
					noUpdatePopup = new FpPopupWithOneButton(getActivity(),
							R.string.popup_noupdate, R.string.popup_noupdate_contents, R.string.popup_button_OK, false);
					Button okButton = (Button) noUpdatePopup.findViewById(R.id.fp_dialog_btn_positive);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noUpdatePopup.dismiss();
							noUpdatePopup = null;
						}
					});
					noUpdatePopup.show();
				}
			}
			else {
				// "done" and any other state
				if(errorPopup == null) {
					// Success reuses errorPopup; the OK button clears both the ACM OTA value and
					// the appliance status but does not postpone.
					dismissWaitingPopup();
					errorPopup = new FpPopupWithOneButton(getActivity(),
							R.string.popup_done, R.string.popup_done_contents, R.string.popup_button_OK, false);
					Button okButton = (Button) errorPopup.findViewById(R.id.fp_dialog_btn_positive);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							resetAfterUpdate(true, true, false);
						}
					});
					errorPopup.show();

				}
			}
		}catch (Exception e){
		}
	}

	/**
	 * Unsubscribes from the OTA manager first, then blanks each stored field that its flag
	 * selects, optionally postpones the update, and finally closes the error popup; for example
	 * (true, false, false) blanks only the ACM OTA value.
	 */
	private void resetAfterUpdate(boolean pending, boolean status, boolean postpone) {
		NeoOtaManager.getInstance().unsubscribe();
		if(pending) {
			ApplianceMangerKt.Companion.getInstance().setAcmOta(applianceJid, "");
		}
		if(status) {
			ApplianceMangerKt.Companion.getInstance().setApplianceStatus(applianceJid, "");
		}
		if(postpone) {
			NeoOtaManager.getInstance().postponeUpdate();
		}
		dismissErrorPopup();
	}

	public void dismissErrorPopup() {
		if (errorPopup != null) {
			errorPopup.dismiss();
			errorPopup = null;
		}
	}

	public void dismissWaitingPopup() {
		if (waitingPopup != null) {
			waitingPopup.dismiss();
			waitingPopup = null;
		}
	}

	/**
	 * The confirmation popup is closed first, then the delete runs on MainQueue after 2000 ms.
	 */
	public void removeAppliance() {
		dismissRemovePopup();
		MainQueue.postDelayed(new Runnable() {
			@Override
			public void run() {
				deleteAppliance2();
			}
		}, 2000L);
	}

	private void deleteAppliance2() {
		// The progress dialog is shown before the request and dismissed in both onCompleted and
		// onError.
		final ProgressDialog dlg;
		dlg = new ProgressDialog(getActivity());
		dlg.setMessage(getString(R.string.popup_removing));
		dlg.show();
		// Only the text before the first "_" is sent as the appliance type; "abc_def" gives "abc",
		// and a jid without "_" is sent whole.
		String[] jidPeace = this.applianceJid.split("_");
		final String applianceType = jidPeace[0];
		ModelNumberValidateTool.getValidToken()
				.flatMap(new Func1<String, Observable<Void>>() {
					@Override
					public Observable<Void> call(String registrationToken) {
						return HttpManager.getInstance().deleteAppliance(registrationToken, applianceType);
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
					@Override
					public Observable<Void> call(Throwable throwable) {
						if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
							return ModelNumberValidateTool.refreshToken()
									.flatMap(new Func1<String, Observable<Void>>() {
										@Override
										public Observable<Void> call(String registrationToken) {
											return HttpManager.getInstance().deleteAppliance(registrationToken, applianceType);
										}
									});
						}
						return Observable.error(throwable);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Void>() {
					@Override
					public void onCompleted() {
						dlg.dismiss();


						String selectedJID = applianceJid;
						// The appliance is removed from local storage only after the server
						// confirms the delete.
						ApplianceMangerKt.Companion.getInstance().remove(selectedJID);
						Intent intent = new Intent(dlg.getContext(), DashboardActivity.class);
						// NEW_TASK with CLEAR_TASK opens the dashboard as the only screen, so Back
						// cannot return to this removed appliance.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
						dlg.getContext().startActivity(intent);
					}

					@Override
					public void onError(Throwable e) {
						dlg.dismiss();

						// Status 1000 opens the invalid-certificate screen and 401 (already
						// retried once) opens the welcome screen; every other failure shows a
						// generic error popup.
						int code = HttpManager.getInstance().getStatusCode(e);
						if(code == 1000){
							Intent intent = new Intent(getActivity().getApplicationContext(), InvalidCertificateActivity.class);
							startActivity(intent);
						}else if(code == 401){
							Intent intent = new Intent(getActivity().getApplicationContext(), WelcomeActivity.class);
							startActivity(intent);
						}else {
							// The message resource is looked up by name through RegionHelper
							// instead of a fixed R.string id.
							modelErrorPopup = new FpPopupWithOneButton(getContext(),
									getString(R.string.popup_modelNumberOops), getString(RegionHelper.getResourceId(getContext(), "string", "popup_error_somethingwentwrong")),
									getString(R.string.popup_button_OK), true);

							Button okButton = (Button) modelErrorPopup.findViewById(R.id.fp_dialog_btn_positive);
							okButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									modelErrorPopup.dismiss();
								}
							});
							modelErrorPopup.show();
						}
					}

					@Override
					public void onNext(Void aVoid) {

					}
				});


	}

	public void dismissRemovePopup() {
		if (removeAppliancePopup != null) {
			removeAppliancePopup.dismiss();
			removeAppliancePopup = null;
		}
	}

	/**
	 * Closes and nulls every update popup except the waiting one, so the next state starts with
	 * fresh instances.
	 */
	public void dismissUpdatePopups(){
		if (updateAvailablePopup != null) {
			updateAvailablePopup.dismiss();
			updateAvailablePopup = null;
		}
		if(mandatoryUpdatePopup != null) {
			mandatoryUpdatePopup.dismiss();
			mandatoryUpdatePopup = null;
		}
		if(errorPopup != null){
			errorPopup.dismiss();
			errorPopup = null;
		}
		if(noUpdatePopup != null) {
			noUpdatePopup.dismiss();
			noUpdatePopup = null;
		}
	}

	/**
	 * Fills the five text views from the appliance store; a null or empty value shows the
	 * "undefined" string, except the nickname.
	 */
	private void refreshApplianceInfo(){
		String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
		String dishwasher = getString(R.string.dishwasher);
		//nickname
		String nickname = ApplianceMangerKt.Companion.getInstance().getNickName(applianceJid);
		// A missing or empty nickname shows the default dishwasher name and also writes it back to
		// the store.
		if (nickname == null) {
			nicknameText.setText(dishwasher);
			ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, dishwasher);
		} else if (!nickname.equals("")) {
			nicknameText.setText(nickname);
		} else {
			nicknameText.setText(dishwasher);
			ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, dishwasher);
		}
		//modelNumber
		String modelNumber = ApplianceMangerKt.Companion.getInstance().getModelNumber(applianceJid);
		if (modelNumber == null) {
			modelNumberText.setText(getString(R.string.undefined));
		} else if (!modelNumber.equals("")) {
			modelNumberText.setText(modelNumber);
		} else {
			modelNumberText.setText(getString(R.string.undefined));
		}
		//serialNumber
		String serialNumber = ApplianceMangerKt.Companion.getInstance().getSerialNumber(applianceJid);
		if( serialNumber == null) {
			serialNumberText.setText(getString(R.string.undefined));
		} else if( !serialNumber.equals("")){
			serialNumberText.setText(serialNumber);
		} else {
			serialNumberText.setText(getString(R.string.undefined));
		}

		//softwareVersion
		String softwareVersion = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x0103");
		// The stored hex value for key "0x0103" is turned into a dot-separated decimal list.
		softwareVersion = ModelUtilities.hexToDecimalList(softwareVersion, ".");
		if( softwareVersion == null) {
			softwareVersionText.setText(getString(R.string.undefined));
		} else if( !softwareVersion.equals("")){
			// Drops the last character of the list, the trailing separator; a list "1.2.3." is
			// shown as "1.2.3".
			softwareVersion = softwareVersion.substring(0, softwareVersion.length() - 1 );
			softwareVersionText.setText(softwareVersion);
		} else {
			softwareVersionText.setText(getString(R.string.undefined));
		}
		//WiFi Module Version:
		String wifiModuleVersion = ApplianceMangerKt.Companion.getInstance().getErdValue2(applianceJid, "0x0100");
		// Same conversion and trimming as the software version, using key "0x0100".
		wifiModuleVersion = ModelUtilities.hexToDecimalList(wifiModuleVersion , ".");
		if( wifiModuleVersion == null) {
			wifiModuleVersionText.setText(getString(R.string.undefined));
		} else if( !wifiModuleVersion.equals("")){
			wifiModuleVersion = wifiModuleVersion.substring(0, wifiModuleVersion.length() - 1 );
			wifiModuleVersionText.setText(wifiModuleVersion);
		} else {
			wifiModuleVersionText.setText(getString(R.string.undefined));
		}

	}

	/**
	 * Sends the new name to the server; the appliance address is the jid with the XMPP server
	 * address with its prefix, and "/wildcat", removed.
	 */
	private void updateNickname(final String newName){
		String xmppAddress = XmppManager.getInstance().getXmppServerAddressWithPrefixAt();
		final String applianceAddress = applianceJid.replace(xmppAddress, "").replace("/wildcat", "");
		ModelNumberValidateTool.getValidToken()
				.flatMap(new Func1<String, Observable<Void>>() {
					@Override
					public Observable<Void> call(String registrationToken) {
						return HttpManager.getInstance().changeNickname(registrationToken, applianceAddress, newName);
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<Void>>() {
					@Override
					public Observable<Void> call(Throwable throwable) {
						if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
							return ModelNumberValidateTool.refreshToken()
									.flatMap(new Func1<String, Observable<Void>>() {
										@Override
										public Observable<Void> call(String registrationToken) {
											return HttpManager.getInstance().changeNickname(registrationToken, applianceAddress, newName);
										}
									});
						}
						return Observable.error(throwable);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Void>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable throwable) {
						// On failure the name is rolled back in the text view, the store, the menu
						// label and the activity's navigation, in that order, before any redirect.
						int statusCode = HttpManager.getInstance().getStatusCode(throwable);
						nicknameText.setText(previousNickname);
						ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, previousNickname);
						NavigationManager.getInstance().setApplianceLabel(applianceJid, previousNickname);
						if (getActivity() instanceof ApplianceMainActivity) {
							((ApplianceMainActivity) getActivity()).onNavigationChanged();
						}
						// Only 1000 and 401 lead to another screen; other failures roll back
						// silently.
						if(statusCode == 1000){
							Intent intent = new Intent(getActivity(), InvalidCertificateActivity.class);
							startActivity(intent);
						}else if(statusCode == 401){
							Intent intent = new Intent(getActivity(), WelcomeActivity.class);
							startActivity(intent);
						}
					}

					@Override
					public void onNext(Void aVoid) {
						// Clearing the rollback value lets the next edit capture the name shown at
						// that time.
						previousNickname = "";
					}
				});
	}

	/**
	 * Runs from the input popup's callback; it changes the store and views before the request, and
	 * updateNickname undoes those changes if the request fails.
	 */
	private void saveNickname(String nickname) {
		newNickname = nickname;
		// 1st, update the memory and UI immediately
		String applianceJid = getActivity().getIntent().getStringExtra("SelectedJid");
		ApplianceMangerKt.Companion.getInstance().setNickName(applianceJid, newNickname);
		nicknameText.setText(newNickname);
		//update the appliance label in the menu drawer
		NavigationManager.getInstance().setApplianceLabel(applianceJid, newNickname);
		((ApplianceMainActivity) getActivity()).onNavigationChanged();

		// The network request comes last, so a slow or failed request never delays the visible
		// rename.
		updateNickname(newNickname);
	}
}
