// Stand-in for Facebook SDK's FacebookCallback: the login stand-in only ever calls onCancel.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
