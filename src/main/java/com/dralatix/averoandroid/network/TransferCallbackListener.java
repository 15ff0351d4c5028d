package com.dralatix.averoandroid.network;

/**
 * Called when a transfer row of a check popup is clicked, to open the check it was transferred
 * to.
 */
public interface TransferCallbackListener {
        /**
         * @param checkNumber      the number of the check the transfer points to.
         * @param positionClicked  that check's index in the result list, or -1 when it is not there.
         * @param checkDescription the description of that check.
         */
        void onSuccess(String checkNumber, Integer positionClicked, String checkDescription);
}
