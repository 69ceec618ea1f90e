/*
 * Lists the Wi-Fi networks reported by the device during commissioning and routes the user
 * according to the chosen network's security mode. setupViews runs from onCreateView, clears the
 * list and starts loading. When activity.isUsiCat() is true, it first checks the firmware version
 * and fetches a MAC id before fetching the list; otherwise it fetches the list directly. Each
 * request runs on the io scheduler, delivers on the main thread and is added to subscriptions.
 * Each failure is retried after one second through pendingRetry, and a single retryCount is shared
 * by every request type. Tapping a row stores the network in the activity, then opens the next
 * screen or a warning popup.
 */
package com.talbeza.connect.newcommissioning;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.commonframework.https.Commissioning.CommissioningHttpManager;
import com.talbeza.commonframework.https.jsonstructure.commissioning.AcmInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.FirmwareCurrent;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkInfo;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.utility.Converter;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.talbeza.connect.viewUtility.FpPopupWithTwoButton;

import java.util.ArrayList;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommissioningNetworkListFragment extends CommissioningCommonFragment {

  @BindView(R.id.commissioning_list) ListView homeNetListView;
  @BindView(R.id.description) TextView descriptionView;
  @BindView(R.id.title_view) TextView title_view;
  @BindView(R.id.back_btn) ImageView backButton;
  @BindView(R.id.commissioning_text_special_message) TextView textSpecialMessage;

  NetworkListAdapter adapter;
  /**
   * Counts consecutive retries of whichever request is in flight. Each retry path allows three
   * retries before giving up, and the count returns to 0 when a request completes or in
   * handleConnectionError.
   */
  int retryCount;

  /**
   * Set in onViewCreated, which runs after onCreateView has already started loading.
   */
  private FragmentActivity hostActivity;
  /**
   * Backing list handed to the adapter. It is changed in place and then notifyDataSetChanged is
   * called, so the adapter must keep this same instance.
   */
  private ArrayList<WifiNetworkInfo> networkList = new ArrayList<>();
  /**
   * Screen action opened when the "other network" row is tapped. It stays empty until
   * setSsidPrefix is called.
   */
  private String ssidPrefix = "";

  public CommissioningNetworkListFragment() {
    retryCount = 0;
  }

  private MaterialDialog buildBackDialog() {
    // The lambda reads hostActivity when the popup's button is pressed, not when the dialog is
    // built.
    return CommissioningPopupManager.showErrorPopup(context, (view) -> hostActivity.onBackPressed());
  }

  private MaterialDialog buildRefreshDialog() {
    return CommissioningPopupManager.showWaitingPopup(context);
  }

  /**
   * Falls back to the previous screen when secondaryAction is null or empty.
   */
  private void handleInvalidCertificate() {
    if (secondaryAction != null && !secondaryAction.isEmpty()) {
      activity.showScreen(secondaryAction);
    } else {
      activity.returnToPreviousScreen();
    }
  }

  /**
   * The activity's password doubles as the device id for the version and MAC id requests. With
   * isGeOven the chain is fetchCurrentVersion(false), then fetchMacId, then
   * loadNetworkList(false); without it the version check is skipped.
   */
  private void loadNetworks() {
    if (activity.isUsiCat()) {
      final String id = activity.getPassword();
      final CommissioningHttpManager manager = activity.getHttpManager();
      if (activity.isGeOven()) {
        fetchCurrentVersion(manager, id, false);
      } else {
        fetchMacId(manager, id);
      }
    } else {
      loadNetworkList(false);
    }
  }

  private void setupDescription() {
    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    descriptionView.setLinksClickable(true);
    descriptionView.setText(descriptionText);
  }

  private void loadNetworkList(boolean isUseNewHttpManager) {
    String password = activity.getPassword();
    fetchNetworkList(password, isUseNewHttpManager);
  }

  /**
   * Runs from onCreateView, so each time the view is recreated the list is emptied and every
   * request chain starts again. The special message is shown only when getPasswordRequired() is
   * true.
   */
  protected void setupViews() {
    setupDescription();

    title_view.setText(title);

    adapter = new NetworkListAdapter(context, networkList);
    homeNetListView.setAdapter(adapter);

    adapter = new NetworkListAdapter(context, networkList);
    homeNetListView.setAdapter(adapter);
    homeNetListView.setOnItemClickListener(new ListViewClick());

    networkList.clear();
    if (getPasswordRequired()) {
      textSpecialMessage.setVisibility(View.VISIBLE);
    } else {
      textSpecialMessage.setVisibility(View.GONE);
    }
    loadNetworks();

    if (!backButtonHidden) {
      backButton.setVisibility(View.VISIBLE);
    } else {
      backButton.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.back_btn)
  public void backButton() {
    ((NewCommissioningActivity) getActivity()).handleBack();
  }

  public void setSsidPrefix(String prefix) {
    ssidPrefix = prefix;
  }

  @OnClick(R.id.commissioning_button_refresh)
  public void onClickRefresh() {
    // Shows the waiting popup, which onCompleted or handleConnectionError later dismisses. It
    // refetches only the network list, with a freshly created manager, and skips the version and
    // MAC id steps.
    activity.showDialog(buildRefreshDialog());
    networkList.clear();
    loadNetworkList(false);
  }

  /**
   * Resets retryCount so the next user action gets a full set of retries. Matching is
   * case-insensitive on the exception message, and a null message becomes an empty string. Only a
   * message containing "invalidcertificate" takes a different route. Every other message, null
   * included, shows the back popup, whose button calls onBackPressed.
   */
  private void handleConnectionError(String message, String tag) {
    retryCount = 0;
    String lowerMessage = message == null ? "" : message.toLowerCase();
    activity.dismissDialog();
    if (lowerMessage.contains("failed to connect")
            || lowerMessage.contains("ssl handshake timed out")
            || lowerMessage.contains("connection reset by peer")) {
      activity.showDialog(buildBackDialog());
    } else if (lowerMessage.contains("invalidcertificate")) {
      handleInvalidCertificate();
    } else {
      activity.showDialog(buildBackDialog());
    }
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.new_commissioning_network_list_fragment, container, false);
    // Binding must happen before setupViews, which uses the bound views.
    unbinder = ButterKnife.bind(this, view);
    setupViews();
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);

    hostActivity = getActivity();
  }

  private void fetchNetworkList(String password, boolean isUseNewHttpManager) {
    CommissioningHttpManager httpManager;
    // First attempts pass false and get a new manager from createHttpManager. Retries pass true
    // and reuse activity.getHttpManager().
    if (isUseNewHttpManager) {
      httpManager = activity.getHttpManager();
    } else {
      httpManager = activity.createHttpManager();
    }
    subscriptions.add(httpManager
            .getNetworkList(password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    new Observer<NetworkList>() {

                      // onCompleted follows a successful onNext, so the waiting popup closes only
                      // after the rows are shown.
                      @Override
                      public void onCompleted() {
                        retryCount = 0;
                        activity.dismissDialog();
                      }

                      @Override
                      public void onError(Throwable e) {
                        retryFetchNetworks(e);
                      }

                      @Override
                      public void onNext(NetworkList netList) {
                        showNetworks(netList);
                      }
                    }));
  }

  /**
   * The added row always comes last and carries an empty security mode. ListViewClick recognises
   * it by its label text.
   */
  private void showNetworks(NetworkList netList) {
    ArrayList<WifiNetworkInfo> list = Converter.toWifiNetworkInfos(netList);
    networkList.clear();
    networkList.addAll(list);
    networkList.add(new WifiNetworkInfo(getString(R.string.add_network_other), ""));
    adapter.notifyDataSetChanged();
  }

  /**
   * Example: after the first failure, retryCount goes from 0 to 1 and the list is fetched again.
   * Once the third retry also fails, retryCount is 3, and the next run calls handleConnectionError
   * with the latest error's message. So the list is requested at most four times in a row.
   */
  private void retryFetchNetworks(final Throwable e) {
    MainQueue.postDelayed(
            pendingRetry = new Runnable() {

              public void run() {
                if (retryCount < 3) {
                  retryCount++;
                  loadNetworkList(true);
                } else {
                  handleConnectionError(e.getMessage(), "Get network fragmentList failed.");
                }
              }
            },
            1000);
  }

  private void fetchCurrentVersion(
          final CommissioningHttpManager manager, final String id, final boolean geOven) {
    subscriptions.add(manager
            .getCurrentVersion(id, geOven)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    new Observer<FirmwareCurrent>() {

                      @Override
                      public void onCompleted() {
                        retryCount = 0;
                      }

                      @Override
                      public void onError(Throwable e) {
                        retryCurrentVersion(e, geOven);
                      }

                      @Override
                      public void onNext(FirmwareCurrent firmwareCurrent) {
                        // Only a version string containing "0.0.2" continues, one second later, to
                        // the MAC id step. Any other version closes the popup and calls
                        // showFlashFailed.
                        if (firmwareCurrent.version.contains("0.0.2")) {
                          MainQueue.postDelayed(
                                  pendingRetry = new Runnable() {

                                    public void run() {
                                      fetchMacId(manager, id);
                                    }
                                  },
                                  1000);
                        } else {
                          activity.dismissDialog();
                          activity.showFlashFailed();
                        }
                      }
                    }));
  }

  private void fetchMacId(CommissioningHttpManager manager, String id) {
    subscriptions.add(manager
            .getMacId(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    new Observer<AcmInfo>() {

                      @Override
                      public void onCompleted() {
                        retryCount = 0;
                      }

                      @Override
                      public void onError(Throwable e) {
                        // Retries with the activity's current password rather than the id this
                        // request used.
                        retryMacId(activity.getPassword(), e);
                      }

                      @Override
                      public void onNext(AcmInfo acminfo) {
                        // The MAC id is stored in the activity before the network list is
                        // requested.
                        activity.setMacId(acminfo.macid);
                        loadNetworkList(false);
                      }
                    }));
  }

  /**
   * With isGeOven true there are three retries, then handleConnectionError. With false there are
   * three retries; then the count resets and the chain continues with true, which gets three more.
   * Traced from loadNetworks, that is four requests with false and four with true, eight in all,
   * before the error popup.
   */
  private void retryCurrentVersion(final Throwable e, final boolean isGeOven) {
    MainQueue.postDelayed(
            pendingRetry = new Runnable() {

              public void run() {
                CommissioningHttpManager manager = activity.getHttpManager();
                final String id = activity.getPassword();
                if (isGeOven) {
                  if (retryCount < 3) {
                    retryCount++;
                    fetchCurrentVersion(manager, id, true);
                  } else {
                    handleConnectionError(e.getMessage(), "Get current version failed.");
                  }
                } else {
                  if (retryCount < 3) {
                    retryCount++;
                    fetchCurrentVersion(manager, id, false);
                  } else {
                    // after three failures, start over with the flag set
                    retryCount = 0;
                    fetchCurrentVersion(manager, id, true);
                  }
                }
              }
            },
            1000);
  }

  /**
   * Each retry builds a new manager with createHttpManager. The fourth consecutive failure ends in
   * handleConnectionError.
   */
  private void retryMacId(final String id, final Throwable e) {
    MainQueue.postDelayed(
            pendingRetry = new Runnable() {

              public void run() {
                if (retryCount < 3) {
                  retryCount++;
                  CommissioningHttpManager manager = activity.createHttpManager();
                  fetchMacId(manager, id);
                } else {
                  handleConnectionError(e.getMessage(), "Get current version failed.");
                }
              }
            },
            1000);
  }

  private class ListViewClick implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
      // Marks only the tapped row as selected, so exactly one row is highlighted after
      // notifyDataSetChanged.
      for (int i = 0; i < adapter.getCount(); i++) {
        boolean selected = (i == position);
        adapter.getItem(i).setSelected(selected);
      }
      adapter.notifyDataSetChanged();
      String ssidName = adapter.getItem(position).getSsid();
      String securityMode = adapter.getItem(position).getSecurityMode();

      // Stored before routing, with the SSID and security mode but no passphrase.
      NetworkInfo netInfo = new NetworkInfo();
      netInfo.ssid = ssidName;
      netInfo.securityMode = securityMode;
      activity.setNetworkInfo(netInfo);

      // Checked first, because the "other" row has an empty security mode and must open the
      // ssidPrefix screen instead.
      if (ssidName.equals(getString(R.string.add_network_other))) {
        activity.showScreen(ssidPrefix);
      } else if (securityMode.equalsIgnoreCase("WEP")) {
        final FpPopupWithOneButton popup =
                new FpPopupWithOneButton(
                        getActivity(),
                        R.string.popup_OpenNetwork,
                        R.string.popup_WEPNetwork_contents,
                        R.string.popup_button_OK,
                        true);
        Button posButton = (Button) popup.findViewById(R.id.fp_dialog_btn_positive);
        posButton.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    activity.showScreen(flashingMessageAction);
                    popup.dismiss();
                  }
                });
        popup.show();
      } else if (securityMode.equalsIgnoreCase("Disabled")) {
        // holds the popup so its own callbacks can dismiss it
        final FpPopupWithTwoButton[] popupHolder = new FpPopupWithTwoButton[1];
        FpPopupWithTwoButton popup =
                new FpPopupWithTwoButton(
                        getActivity(),
                        R.string.popup_OpenNetwork,
                        R.string.popup_NonSecureNetwork_contents,
                        R.string.popup_button_OK,
                        R.string.cancel,
                        true,
                        new FpPopupWithTwoButton.YesNoButtonCallbacks() {
                          @Override
                          public void onPositive(View v) {
                            activity.showScreen(solidMessageAction);
                            popupHolder[0].dismiss();
                          }

                          @Override
                          public void onNegative(View v) {
                            popupHolder[0].dismiss();
                          }
                        });
        // Filled before show(). The callbacks run only on button presses, which come after show(),
        // so they always find the popup.
        popupHolder[0] = popup;
        popup.show();
      } else {
        // Every other mode, including modes not named above, goes straight to
        // flashingMessageAction.
        activity.showScreen(flashingMessageAction);
      }
    }
  }
}
