// Stand-in for the Facebook SDK's CallbackManager (not the real library): a handle that login callbacks are registered against.
package com.facebook;

public interface CallbackManager {

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
