/*
 * Drives the last commissioning stage. It sends the chosen network and then the apt value to the
 * appliance over HTTP, then watches web socket events until the appliance reports in, moving three
 * indicators (login, find, finish) along the way. onCreateView starts the socket, resets the
 * indicators under a five-minute overall limit and posts the network selection. Each HTTP call
 * retries up to three times, one second apart, and both calls share retryCount. Socket
 * subscriptions come from scheduleTimeout, and matching device events end in handleDeviceFound,
 * which completes the finish step and shows flashingMessageAction three seconds later. Other
 * outcomes cancel pending work and show secondaryAction.
 */
package com.talbeza.connect.newcommissioning;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talbeza.commonframework.applianceManager.Appliance;
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.commonframework.https.Commissioning.CommissioningHttpManager;
import com.talbeza.commonframework.https.jsonstructure.commissioning.NetworkList;
import com.talbeza.commonframework.https.jsonstructure.commissioning.PostApt;
import com.talbeza.commonframework.systemUtility.NetworkUtil;
import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.commonframework.websocket.enums.WsStatus;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommissioningProgressFragment extends CommissioningCommonFragment {
  /**
   * Limits how often the 60-second wait is extended: starting at arg1 0, messages carrying 0 and 1
   * reschedule and the one carrying 2 fails, about three minutes in total.
   */
  private static final int TIMEOUT_RETRY_COUNT = 2;

  @BindViews({ R.id.progress_login, R.id.progress_find, R.id.progress_finish })
  List<View> progressViews;
  @BindViews({ R.id.check_login, R.id.check_find, R.id.check_finish })
  List<View> checkViews;

  @BindView(R.id.back_btn)
  ImageView backButton;

  @BindView(R.id.description)
  TextView descriptionView;

  /**
   * The pending overall-limit task is kept so that cancelPendingWork and scheduleNavigation can
   * remove it from MainQueue.
   */
  private Runnable navigationRunnable;

  // Use subscribeToSocketEvents() and disposeSubscriptions() to avoid event duplicated 
  private Disposable connectionSubscription;
  private Disposable presenceSubscription;
  private Disposable applianceSubscription;
  private Disposable allErdSubscription;
  private Disposable erdSubscription;
  private Disposable provisionSubscription;
  /**
   * Shared by both HTTP retry loops; it is reset to 0 on each success and in handleFailure.
   */
  private int retryCount = 0;
  private CommissioningTimeoutHandler timeoutHandler;
  /**
   * Assigned in onViewCreated; the show*Step methods post their view changes through it.
   */
  private FragmentActivity hostActivity;

  /**
   * Receives message 408 posted by scheduleTimeout; arg1 carries how many times the wait has
   * already been extended.
   */
  private class CommissioningTimeoutHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
      int retry = msg.arg1;
      if (retry < TIMEOUT_RETRY_COUNT) {
        // Pre-increment: a message carrying 0 schedules the next one with 1, so the wait keeps
        // going while the appliance has not been found.
        scheduleTimeout(++retry);
      } else {
        handleFailure("", "Failed to xmpp login");
        disposeSubscriptions();
      }
    }
  }

  /**
   * Waits 3 seconds after the finish check is shown before moving on to flashingMessageAction.
   */
  private void scheduleDelayedNavigation() {
    MainQueue.postDelayed(new Runnable() {
      @Override
      public void run() {
        activity.showScreen(flashingMessageAction);
      }
    }, 3000L);
  }

  /**
   * Each field is nulled after disposing, so the matching null check in subscribeToSocketEvents
   * subscribes again on the next scheduleTimeout.
   */
  private void disposeSubscriptions() {
    if (connectionSubscription != null) {
      connectionSubscription.dispose();
    }
    connectionSubscription= null;
    if (presenceSubscription != null) {
      presenceSubscription.dispose();
    }
    presenceSubscription = null;
    if (applianceSubscription != null) {
      applianceSubscription.dispose();
    }
    applianceSubscription = null;
    if (allErdSubscription != null) {
      allErdSubscription.dispose();
    }
    allErdSubscription = null;
    if (erdSubscription != null) {
      erdSubscription.dispose();
    }
    erdSubscription = null;
    if (provisionSubscription != null) {
      provisionSubscription.dispose();
    }
    provisionSubscription = null;
  }

  /**
   * Looks for the appliance whose account id equals the activity's MAC id, ignoring case, and
   * marks the find step done at the first available match; an absent or unavailable appliance
   * leaves the indicators as they are.
   */
  private void checkApplianceOnline() {
    String macId = activity.getMacId();
    for (Appliance anAppliance : ApplianceMangerKt.Companion.getInstance().getApplianceCollection()) {
      if (anAppliance.getAccountId().equalsIgnoreCase(macId)) {
        if (anAppliance.isAvailable()) {
          this.showConnectedStep(true);
          break;
        }
      }
    }
  }

  /**
   * Stops everything that could change the screen later: socket subscriptions, the pending 408
   * timeout and the overall-limit runnable.
   */
  private void cancelPendingWork() {
    disposeSubscriptions();

    if (timeoutHandler != null) {
      timeoutHandler.removeMessages(408);
    }

    if (navigationRunnable != null) {
      MainQueue.cancel(navigationRunnable);
    }
  }

  /**
   * Uses values the activity gathered earlier: the password goes as the cookie, and the token
   * becomes the apt value that is sent once the network is accepted.
   */
  private void requestNetworkSetup() {
    CommissioningHttpManager httpManager = activity.createHttpManager();
    postSelectNetwork(httpManager, activity.getPassword(), activity.getNetworkList(), activity.getToken());
  }

  /**
   * LinkMovementMethod makes links in the description tappable; the text is replaced only when
   * descriptionText is set.
   */
  private void setupDescriptionView(){
    descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
    descriptionView.setLinksClickable(true);

    if (descriptionText != null) {
      descriptionView.setText(descriptionText);
    }
  }

  /**
   * Routes socket events: Started connection status advances the login step, presence and
   * all-appliance events advance the find step, and ERD, all-ERD and provision events with a
   * matching MAC id finish commissioning.
   */
  private void subscribeToSocketEvents() {
    WebSocketManger manager = WebSocketManger.Companion.getInstance();
    if (connectionSubscription == null) {
      connectionSubscription = manager.getSubjectConnectedStatus().subscribe(wsStatus -> onWsStatus(wsStatus));
    }

    if (presenceSubscription == null) {
      presenceSubscription = manager.getSubjectReceivePresence().subscribe(presence -> onPresenceReceived(presence.getFirst(), presence.getSecond()));
    }

    if (applianceSubscription == null) {
      applianceSubscription = manager.getSubjectReceiveAllAppliance().subscribe((voidValue) -> checkApplianceOnline());
    }

    if (allErdSubscription == null) {
      allErdSubscription = manager.getSubjectRecevieAllErd().subscribe(erdData -> onAllErdReceived(erdData));
    }

    if (erdSubscription == null) {
      erdSubscription = manager.getSubjectReceiveErd().subscribe(receivedErd -> onStatusUpdate(receivedErd.getFirst(), receivedErd.getSecond()));
    }

    if (provisionSubscription == null) {
      provisionSubscription = manager.getSubjectReceiveProvision().subscribe(provision -> onDeviceMatched(provision.getFirst()));
    }
  }

  /**
   * Matches when the reported id contains the activity's MAC id, ignoring case; for example
   * "module-ab12" matches "AB12". On a match both remaining steps are checked off, and the
   * subscriptions and timeout are dropped so later events cannot repeat the finish.
   */
  private void handleDeviceFound(final String macId) {
    String deviceId = activity.getMacId();
    if (macId.toLowerCase().contains(deviceId.toLowerCase())) {
      showConnectedStep(true);
      showFinishStep(true);

      disposeSubscriptions();
      if (timeoutHandler != null) {
        timeoutHandler.removeMessages(408);
      }
    }
  }

  /**
   * Sets the description and starts the overall limit, which sends the user to secondaryAction
   * when it expires; the back button is shown or removed according to backButtonHidden.
   */
  protected void resetProgressViews() {
    this.setupDescriptionView();
    // wait at most 5 minutes
    scheduleNavigation(5 * 60 * 1000);

    // show only the first progress indicator
    progressViews.get(0).setVisibility(View.VISIBLE);
    checkViews.get(0).setVisibility(View.INVISIBLE);
    progressViews.get(1).setVisibility(View.INVISIBLE);
    checkViews.get(1).setVisibility(View.INVISIBLE);
    progressViews.get(2).setVisibility(View.INVISIBLE);
    checkViews.get(2).setVisibility(View.INVISIBLE);
    if (!this.backButtonHidden) {
      backButton.setVisibility(View.VISIBLE);
    } else {
      backButton.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.back_btn)
  public void backButton() {
    ((NewCommissioningActivity)getActivity()).handleBack();
  }

  public void onDeviceMatched(@NotNull String paramMacId) {
    handleDeviceFound(paramMacId);
  }

  /**
   * Each show*Step method ends one stage and starts the next: it hides that stage's spinner, shows
   * its check view enabled or disabled according to successful, and reveals the next spinner, all
   * through runOnUiThread.
   */
  public void showConnectedStep(boolean successful) {
    hostActivity.runOnUiThread(new Runnable() {
      public void run() {
        progressViews.get(1).setVisibility(View.INVISIBLE);
        checkViews.get(1).setEnabled(successful);
        checkViews.get(1).setVisibility(View.VISIBLE);
        progressViews.get(2).setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Final stage: after showing the finish check it cancels all pending work, including the overall
   * limit, and schedules the move to flashingMessageAction.
   */
  public void showFinishStep(boolean successful){
    hostActivity.runOnUiThread(new Runnable()
    {
      public void run()
      {
        progressViews.get(2).setVisibility(View.INVISIBLE);
        checkViews.get(2).setEnabled(successful);
        checkViews.get(2).setVisibility(View.VISIBLE);

        cancelPendingWork();
        scheduleDelayedNavigation();
      }
    });
  }

  public void showLoginStep(boolean successful) {
    hostActivity.runOnUiThread(new Runnable() {
      public void run() {
        progressViews.get(0).setVisibility(View.INVISIBLE);
        checkViews.get(0).setEnabled(successful);
        checkViews.get(0).setVisibility(View.VISIBLE);
        progressViews.get(1).setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Only the Started status advances the UI; other statuses are ignored here and are left to the
   * timeout chain.
   */
  private void onWsStatus(final WsStatus status) {
    if (status == WsStatus.Started) {
      this.showLoginStep(true);
    }
  }

  /**
   * Resets the shared retry count, then chooses by step text. "Post APT failed." and "Post select
   * network." start a fresh timeout chain at 0, so the socket can still report the appliance. Any
   * other step text cancels pending work and shows secondaryAction.
   */
  private void handleFailure(final String errorMessage, final String step) {
    retryCount = 0;
    if (errorMessage != null) {
      errorMessage.toLowerCase();
    }

    if (step.equalsIgnoreCase("Faled tio xmpp login")) {
      cancelPendingWork();
      activity.showScreen(this.secondaryAction);
    }
    else if (step.equalsIgnoreCase("Post APT failed.") ||
        step.equalsIgnoreCase("Post select network.")) {
      scheduleTimeout(0);
    } else {
      cancelPendingWork();
      activity.showScreen(this.secondaryAction);
    }
  }

  public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> erdData) {
    handleDeviceFound(erdData.getFirst());
  }

  @Override
  public void onViewCreated(final @NonNull View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.hostActivity = getActivity();
  }

  /**
   * The timeout chain starts at 0 only when the current SSID contains neither prefix and an active
   * network is connected; otherwise nothing happens.
   */
  @Override
  public void refreshNextButton() {
    String ssid = NetworkUtil.getCurrentSsid(context);
    if (!ssid.contains("GE_MODULE_") && !ssid.contains("GE_OVEN_")) {
      ConnectivityManager connManager =
          (ConnectivityManager) hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connManager != null) {
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
          this.scheduleTimeout(0);
        }
      }
    }
  }

  /**
   * Removes any earlier limit runnable before posting the new one, so only one overall limit is
   * pending.
   */
  private void scheduleNavigation(long delay) {
    MainQueue.cancel(navigationRunnable);
    navigationRunnable = new Runnable() {
      @Override
      public void run() {
        cancelPendingWork();

        // the whole commissioning took too long
        activity.showScreen(secondaryAction);
      }
    };
    MainQueue.postDelayed(navigationRunnable, delay);
  }

  /**
   * The ERD value is ignored; any ERD update whose MAC id matches counts as the device being
   * found.
   */
  private void onStatusUpdate(String macId, Pair<String, String> erdValue) {
    handleDeviceFound(macId);
  }

  /**
   * Success only resets the retry counter; the end of commissioning is detected over the socket,
   * not from this response.
   */
  private void postApt(final CommissioningHttpManager httpManager, final PostApt aptValue) {
    httpManager.postCommissioningApt(activity.getPassword(), aptValue)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Void>() {
          @Override
          public void onCompleted() {
            retryCount = 0;
          }

          @Override
          public void onError(Throwable e) {
            retryPostApt(e, aptValue);
          }

          @Override
          public void onNext(Void aVoid) {

          }
        });
  }

  /**
   * Example: the first failure sees retryCount 0, raises it to 1 and resends the network selection
   * after 1 s. Once three retries have failed, the next failure goes to handleFailure.
   */
  private void retryPostSelectNetwork(Throwable e) {
    MainQueue.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (retryCount < 3) {
          retryCount++;
          requestNetworkSetup();
        } else {
          handleFailure(e.getMessage(), "Post select network.");
        }
      }
    }, 1000);
  }

  /**
   * Retries only the apt post, with a fresh HTTP manager, under the same three-retry, one-second
   * rule and the counter shared with the network retries.
   */
  private void retryPostApt(Throwable e, final PostApt aptValue) {
    MainQueue.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (retryCount < 3) {
          retryCount++;

          CommissioningHttpManager httpManager = activity.createHttpManager();
          postApt(httpManager, aptValue);
        } else {
          handleFailure(e.getMessage(), "Post APT failed.");
        }
      }
    }, 1000);
  }

  /**
   * Any presence marks login done. The find step is checked only when the sender contains the
   * lowercased MAC id, and a positive presence then requests all ERDs; the reply reaches
   * onAllErdReceived and finishes commissioning.
   */
  public void onPresenceReceived(@NotNull String from, boolean presenceValue) {
    this.showLoginStep(true);
    String macId = activity.getMacId();
    if (from.contains(macId.toLowerCase())) {
      this.showConnectedStep(true);
      if (presenceValue) {
        WebSocketManger manger = WebSocketManger.Companion.getInstance();
        manger.sendRequestApplainceAllErd(macId);
      }
    }
  }

  /**
   * The call runs on the io scheduler and results arrive on the main thread; the apt is posted
   * only from onCompleted with the same manager, so the two requests always go in that order.
   */
  public void postSelectNetwork(
      final CommissioningHttpManager manager,
      String cookie,
      NetworkList network,
      final String aptValue) {
    manager.postSelectNetwork(cookie, network)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new Observer<Void>() {
        @Override
        public void onCompleted() {
          retryCount = 0;

          PostApt apt = new PostApt();
          apt.apt = aptValue;
          postApt(manager, apt);
        }

        @Override
        public void onError(Throwable e) {
          retryPostSelectNetwork(e);
        }

        @Override
        public void onNext(Void aVoid) {
        }
      });
  }

  /**
   * Starts or extends the wait for the appliance. It ensures the subscriptions, starts the socket
   * with false, and removes any earlier 408 message before posting the new one 60 s ahead, so only
   * one timeout is pending.
   */
  public void scheduleTimeout(int retryValue) {
    subscribeToSocketEvents();
    WebSocketManger.Companion.getInstance().startWebSocket(false);
    if (timeoutHandler == null) {
      timeoutHandler = new CommissioningTimeoutHandler();
    }

    Message msgObj = new Message();
    msgObj.what= 408;
    msgObj.arg1 = retryValue;
    timeoutHandler.removeMessages(408);
    timeoutHandler.sendMessageDelayed(msgObj, (1000 * 60));
  }

  @Override
  @Nullable
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
    // Binding must come before resetProgressViews, which reads the bound views.
    View view = inflater.inflate(R.layout.new_commissioning_progress, container, false);
    unbinder = ButterKnife.bind(this, view);
    // The socket is started with true here; later scheduleTimeout calls start it with false.
    WebSocketManger.Companion.getInstance().startWebSocket(true);

    activity.dismissDialog();
    resetProgressViews();
    requestNetworkSetup();

    return view;
  }

  @Override
  public void onDestroyView() {
    // Subscriptions, the 408 timeout and the overall limit are cancelled before the views are
    // unbound.
    cancelPendingWork();
    super.onDestroyView();
  }
}
