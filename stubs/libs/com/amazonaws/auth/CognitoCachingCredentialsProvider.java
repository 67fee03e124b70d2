// Stand-in for the AWS SDK's CognitoCachingCredentialsProvider: asks Cognito for nothing; it only lends its Context to the stand-in S3 client.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {

    private final Context context;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
