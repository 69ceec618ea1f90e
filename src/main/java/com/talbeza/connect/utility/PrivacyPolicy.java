/*
 * Runs the connected-terms check for a screen. checkPrivacyPolicy fetches the user's localized
 * information with a cached or refreshed token and sets the application-wide active flag from
 * whether the terms were accepted. It reports that flag through IPrivacyPolicy when the context
 * implements it. When the terms are not accepted, a popup with two link spans is shown, and its
 * accept button posts acceptance; the status in the response sets and reports the flag. A failed
 * post shows a connectivity popup whose OK button reports the flag instead. All request
 * subscriptions share one CompositeSubscription, which is cleared before each report.
 */
package com.talbeza.connect.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.PrivacyPolicyPostData;
import com.talbeza.commonframework.https.jsonstructure.UserLocalizedInformation;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.Interface.IPrivacyPolicy;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;
import com.google.gson.internal.LinkedTreeMap;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PrivacyPolicy {
    /**
     * clear() unsubscribes every request held here, so responses that arrive after a report or
     * after dismissPopups are dropped. The composite stays usable after clear, so later requests
     * can still be added.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Both popups are built lazily and cached. dismissPopups drops a popup only if it is showing.
     */
    private FpPopupWithOneButton connectivityPopup, policyPopup;

    /**
     * Posts acceptance with the cached token, with no refresh and retry on a 401. Any error shows
     * the connectivity popup, and that popup's OK button reports the current active flag.
     */
    private void postPrivacyAcceptance(final Context context, String userId) {
        final PrivacyPolicyPostData privacyPolicyPostData = new PrivacyPolicyPostData();

        privacyPolicyPostData.userId = userId;
        // Acceptance is always sent as true. This method is called only from the policy popup's
        // accept button.
        privacyPolicyPostData.termsConnectedAccepted = true;

        // Uses a cached token, or requests one first if the cache is empty.
        Observable<Object> postPrivacyPolicyObservable = GeToken.getValidToken()
                .flatMap(new Func1<String, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(String token) {
                        return HttpManager.getInstance().postPrivacyPolicy(token, privacyPolicyPostData);
                    }
                });

        subscriptions.add(postPrivacyPolicyObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On this path the active flag keeps the value checkPrivacyPolicy set, so
                        // OK on this popup reports that value.
                        getConnectivityPopup(context).show();
                    }

                    @Override
                    public void onNext(Object obj) {
                        // The response body arrives as a Gson LinkedTreeMap, and only its status
                        // entry is read.
                        LinkedTreeMap<String, String> map = (LinkedTreeMap<String, String>) obj;
                        // active becomes true only for a "status" of exactly "success". Any other
                        // status sets it false and reports false.
                        MonogramApplication.getInstance().active = map.get("status").equals("success");
                            // A context that does not implement IPrivacyPolicy gets no report. In
                            // that case the flag is set silently and the subscription stays in the
                            // composite.
                            if (context instanceof IPrivacyPolicy) {
                                subscriptions.clear();
                                ((IPrivacyPolicy) context).onPrivacyPolicyResult(MonogramApplication.getInstance().active);
                            }
                    }
                }));
    }

    /**
     * Results arrive on the main thread. A failed fetch reports false, and accepted terms report
     * true. Unaccepted terms show the policy popup and defer the report to the accept path.
     */
    public void checkPrivacyPolicy(final Context context, final boolean shouldStoreCountry) {
        subscriptions.add(
                fetchUserLocalizedInfo()
                        .subscribe(new Observer<UserLocalizedInformation>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // A failed fetch, including a failed retry after a 401, counts as
                                // not accepted. No popup is shown in this case.
                                MonogramApplication.getInstance().active = false;
                                if (context instanceof IPrivacyPolicy) {
                                    subscriptions.clear();
                                    ((IPrivacyPolicy) context).onPrivacyPolicyResult(false);
                                }
                            }

                            @Override
                            public void onNext(UserLocalizedInformation userLocalizedInformation) {
                                // Only the exact string "true" counts as accepted. For example,
                                // "TRUE", "yes" or null all give false.
                                MonogramApplication.getInstance().active = userLocalizedInformation != null
                                        && "true".equals(userLocalizedInformation.termsConnectedAccepted);

                                if (shouldStoreCountry && userLocalizedInformation != null) {
                                    // The country is stored only when requested and a response
                                    // exists, before the acceptance decision is made.
                                    DataManager.StoreDataToLocal(context, "user_country_information", userLocalizedInformation.country);
                                }

                                if (!MonogramApplication.getInstance().active) {
                                    // Nothing is reported here. The report comes later from the
                                    // accept post or from the connectivity popup.
                                    getPolicyPopup(context, userLocalizedInformation.userId).show();
                                } else if (context instanceof IPrivacyPolicy) {
                                    subscriptions.clear();
                                    ((IPrivacyPolicy) context).onPrivacyPolicyResult(MonogramApplication.getInstance().active);
                                }
                            }

                        }));
    }

    /**
     * The popup is built once, and later calls return the cached one. The context and userId from
     * the first call are therefore used on accept, until dismissPopups drops the popup while it is
     * showing.
     */
    public FpPopupWithOneButton getPolicyPopup(final Context context, final String userId) {
        if (policyPopup == null) {
            policyPopup = new FpPopupWithOneButton(context, buildPolicyText(context), context.getString(R.string.popup_button_accept), false);
            Button okButton = (Button) policyPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is dismissed before posting, so a failed post shows the
                    // connectivity popup in its place.
                    policyPopup.dismiss();
                    postPrivacyAcceptance(context, userId);
                }
            });
        }

        return policyPopup;
    }

    public FpPopupWithOneButton getConnectivityPopup(final Context context) {
        if (connectivityPopup == null) {
            connectivityPopup = new FpPopupWithOneButton(context, R.string.popup_connectivity,
                    RegionHelper.getResourceId(context, "string", "popup_connectivity_contents_splash"),
                    R.string.ok, false);
            Button okButton = (Button) connectivityPopup.findViewById(R.id.fp_dialog_btn_positive);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    connectivityPopup.dismiss();
                    if (context instanceof IPrivacyPolicy) {
                        // Reports whatever the active flag holds. On the failed-accept path this
                        // is the false value set when the policy popup was shown.
                        subscriptions.clear();
                        ((IPrivacyPolicy) context).onPrivacyPolicyResult(MonogramApplication.getInstance().active);
                    }
                }
            });
        }

        return connectivityPopup;
    }

    /**
     * Refreshes the token and retries once on a 401; other errors pass through unchanged. single()
     * turns zero or several emissions into an error, so the observer gets exactly one onNext or
     * one onError.
     */
    private Observable<UserLocalizedInformation> fetchUserLocalizedInfo() {
        return GeToken.getValidToken()
                .flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
                    @Override
                    public Observable<UserLocalizedInformation> call(String token) {
                        return HttpManager.getInstance().getUserLocalizedInfo(token);
                    }
                })
                .onErrorResumeNext(
                        new Func1<Throwable, Observable<? extends UserLocalizedInformation>>() {
                            @Override
                            public Observable<UserLocalizedInformation> call(Throwable throwable) {
                                int code = HttpManager.getInstance().getStatusCode(throwable);

                                if (code == 401) {
                                    return GeToken.refreshToken()
                                            .flatMap(new Func1<String, Observable<UserLocalizedInformation>>() {
                                                @Override
                                                public Observable<UserLocalizedInformation> call(String token) {
                                                    return HttpManager.getInstance().getUserLocalizedInfo(token);
                                                }
                                            });
                                }
                                return Observable.error(throwable);
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .single();
    }

    /**
     * Opens the link through an ACTION_VIEW intent in the BROWSABLE category, and draws the linked
     * text blue and underlined.
     */
    private ClickableSpan createLinkSpan(final Uri webLink, final Context context) {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(webLink);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setColor(ContextCompat.getColor(context, R.color.blue));
                textPaint.setUnderlineText(true);
            }
        };
    }

    private SpannableString buildPolicyText(Context context) {
        String policyText = context.getString(R.string.popup_privacypolicy_context);
        SpannableString styledString = new SpannableString(policyText);
        ClickableSpan policyLink = createLinkSpan(Uri.parse("http://www.vendor.example/privacy/privacy_policy_connected.htm"), context);
        ClickableSpan termsLink = createLinkSpan(Uri.parse("http://www.vendor.example/legal/end-user-license-agreement.htm"), context);

        // Each link string must occur in the policy text, and only its first occurrence is linked.
        int policyStart = policyText.indexOf(context.getString(R.string.popup_privacypolicy_context_link1));
        int policyLength = context.getString(R.string.popup_privacypolicy_context_link1).length();
        int termsStart = policyText.indexOf(context.getString(R.string.popup_privacypolicy_context_link2));
        int termsLength = context.getString(R.string.popup_privacypolicy_context_link2).length();

        styledString.setSpan(policyLink, policyStart, policyStart + policyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(termsLink, termsStart, termsStart + termsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return styledString;
    }

    /**
     * Cancels pending requests so no report fires afterwards, and drops any showing popup so the
     * next getter call rebuilds it with a fresh context and userId. A popup that exists but is
     * hidden stays cached.
     */
    public void dismissPopups() {
        subscriptions.clear();
        if (connectivityPopup != null && connectivityPopup.isShowing()) {
            connectivityPopup.dismiss();
            connectivityPopup = null;
        }
        if (policyPopup != null && policyPopup.isShowing()) {
            policyPopup.dismiss();
            policyPopup = null;
        }
    }
}
