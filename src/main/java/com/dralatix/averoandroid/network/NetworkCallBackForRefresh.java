/*
 * Declares a listener told when a refresh finishes, with client name, success and status.
 */
package com.dralatix.averoandroid.network;

public interface NetworkCallBackForRefresh {
        void operationRefreshCompleted(String clientName, boolean isSuccess, String status);
}
