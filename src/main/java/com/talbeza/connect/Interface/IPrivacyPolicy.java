/*
 * Declares a one-method callback that receives a boolean privacy policy result.
 */
package com.talbeza.connect.Interface;

public interface IPrivacyPolicy {
    void onPrivacyPolicyResult(boolean isAccepted);
}
