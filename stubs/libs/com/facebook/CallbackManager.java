// Stand-in for Facebook SDK's CallbackManager: no Facebook activity ever returns a result to it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // No request code belongs to Facebook here, so no result is ever handled.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
