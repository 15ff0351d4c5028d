/*
 * Declares the listener each client here calls with its class name and a success flag.
 */
package com.dralatix.averoandroid.network;

public interface NetworkCallback {
        void operationCompleted(String clientName, boolean isSuccess);
}
