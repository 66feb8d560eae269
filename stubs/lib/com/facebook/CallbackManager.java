/*
 * Stand-in for the Facebook SDK, a sign-in service: handed the activity results of a sign-in.
 * The stand-in signs in without opening another screen, so no result is ever its own.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
