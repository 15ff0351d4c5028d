/*
 * Runs one string-returning Callable on the AsyncTask background thread and delivers its result,
 * or null if the call throws, to the task's completion.
 */
package com.dralatix.averoandroid;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

public class HttpTask extends AsyncTask<Callable<String>, Integer, String> {

    @Override
    protected String doInBackground(Callable<String>... callables) {
        String res = null;
        if (callables.length > 1) {
            throw new RuntimeException("Too many tasks for HttpTask");
        }
        // An empty argument array also ends here as null, because the index error is caught.
        try {
            res = callables[0].call();
        } catch (Exception e) {
            // a failed call yields null
        }
        return res;
    }
}
