/*
 * Fetches model information for a model number and records model numbers per appliance in local
 * storage. Every request needs an authorization string held in the shared
 * GlobalConfig.legacyConfig. getValidToken uses that cached value and requests new tokens only
 * when it is empty. fetchModelInformation sends the request with that token and, on a 401,
 * refreshes the tokens once and retries. saveModelNumber keeps a JSON array of jid and modelNumber
 * objects under the "applianceData" key, and rewrites the whole array on every save.
 */
package com.talbeza.connect.toolbox;

import com.talbeza.commonframework.GlobalConfig;
import com.talbeza.commonframework.https.HttpManager;
import com.talbeza.commonframework.https.jsonstructure.ModelInformation;
import com.talbeza.commonframework.https.jsonstructure.oauth.Token;
import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.MonogramApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ModelNumberValidateTool {
    /**
     * Emits the cached authorization string, or the result of a token request when the cache is
     * empty. With an empty cache, one token request therefore runs before any API call.
     */
    public static Observable<String> getValidToken() {
        return getCachedToken().flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String token) {
                if (token.isEmpty()) {
                    return refreshToken();
                } else {
                    return Observable.just(token);
                }
            }
        });
    }

    public static Observable<String> refreshToken() {
        // Both fields are cleared when this method is called, before the request is subscribed. If
        // the request then fails they stay empty, so the next getValidToken call requests tokens
        // again.
        GlobalConfig.legacyConfig = "";
        GlobalConfig.pendingToken = "";

        return HttpManager.getInstance().requestGeToken()
                .flatMap(new Func1<Token, Observable<String>>() {
                    @Override
                    public Observable<String> call(Token tokens) {
                        // Stores the full header value. For example, token_type "Bearer" and
                        // access_token "abc" give "Bearer abc".
                        GlobalConfig.legacyConfig = tokens.token_type + " " + tokens.access_token;
                        GlobalConfig.pendingToken = tokens.id_token;
                        return Observable.just(GlobalConfig.legacyConfig);
                    }
                });
    }

    public static Observable<String> getCachedToken() {
        // Observable.just captures the field's value when this method runs, so a chain that is
        // already built does not see later changes to it.
        return Observable.just(GlobalConfig.legacyConfig);
    }

    /**
     * The work runs on the io scheduler and the observer is called on the Android main thread. The
     * returned Subscription lets the caller cancel the request.
     */
    public static Subscription fetchModelInformation(final String modelNumber, Observer<ModelInformation> observer) {
        return getValidToken()
                .flatMap(new Func1<String, Observable<ModelInformation>>() {
                    @Override
                    public Observable<ModelInformation> call(String token) {
                        return HttpManager.getInstance().getModelInformation(token, modelNumber);
                    }
                })
                .onErrorResumeNext(
                        new Func1<Throwable, Observable<ModelInformation>>() {
                            @Override
                            public Observable<ModelInformation> call(Throwable throwable) {
                                // This handler also receives failures from getting the token
                                // itself, not only from the model request.
                                int code = HttpManager.getInstance().getStatusCode(throwable);

                                // Only a 401 leads to one token refresh and one retry. A failed
                                // retry, or any other status, reaches observer.onError.
                                if (code == 401) {
                                    return refreshToken()
                                            .flatMap(new Func1<String, Observable<ModelInformation>>() {
                                                @Override
                                                public Observable<ModelInformation> call(String token) {
                                                    return HttpManager.getInstance().getModelInformation(token, modelNumber);
                                                }
                                            });
                                }
                                return Observable.error(throwable);
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Upserts one jid entry. For example, stored [{"jid":"a","modelNumber":"X"}] with
     * save("b","Y") appends a new entry, while save("a","Z") changes X to Z in place.
     */
    public static void saveModelNumber(String applianceJid, String modelNumber) {
        try {
            JSONArray applianceList = null;
            JSONObject applianceObject = null;
            boolean isApplianceOnList = false;
            String applianceInfo = DataManager.LoadDataFromLocal(MonogramApplication.getInstance().getApplicationContext(), "applianceData");

            // No stored data, or a stored empty array, starts a new list holding just this entry.
            if ((applianceInfo.equals("")) || (applianceInfo.equals("[]"))) {
                applianceList = new JSONArray();
                applianceObject = new JSONObject();
                applianceObject.put("jid", applianceJid);
                applianceObject.put("modelNumber", modelNumber);
                applianceList.put(applianceObject);
            } else {
                applianceList = new JSONArray(applianceInfo);
                for (int i = 0; i < applianceList.length(); i++) {
                    // Only the first entry whose jid matches is updated, because of the break. Any
                    // later duplicates are left as they are.
                    applianceObject = applianceList.getJSONObject(i);
                    // getString throws JSONException for an entry without "jid". That exception
                    // ends the whole save through the catch below, and nothing is written.
                    String jid = applianceObject.getString("jid");
                    if (applianceObject.length() > 0 &&
                            jid.equals(applianceJid)) {
                        applianceObject.put("modelNumber", modelNumber);
                        isApplianceOnList = true;
                        break;
                    }
                }

                // Appends the entry only when no existing entry matched.
                if (!isApplianceOnList) {
                    applianceObject = new JSONObject();
                    applianceObject.put("jid", applianceJid);
                    applianceObject.put("modelNumber", modelNumber);
                    applianceList.put(applianceObject);
                }
            }
            // Rewrites the whole list under the same key. If any earlier step throws, this write
            // is skipped and the catch below swallows the exception, so the method never throws.
            DataManager.StoreDataToLocal(MonogramApplication.getInstance().getApplicationContext(), "applianceData", applianceList.toString());
        } catch (Exception ignored) {
        }
    }
}
