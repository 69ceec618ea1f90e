/*
 * Callback with two no-argument outcomes: one for success and one for failure.
 */
package com.talbeza.connect.applianceUI.gascooktop;

public interface EventResultListener {

  void onSuccess();

  void onFailure();
}
