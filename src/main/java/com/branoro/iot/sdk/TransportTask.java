/*
 * Runs a Transaction as an Android AsyncTask. Exceptions are mapped to result codes on the
 * background thread, and the result is delivered to the future's listener on the UI thread. It
 * coordinates with TransportFuture through the shared done flag, so the listener fires at most
 * once. The listener is skipped when the caller already took the result through getResult or the
 * task was cancelled.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

import java.util.concurrent.TimeoutException;

final class TransportTask extends AsyncTask {
    final TransportHelper transport;
    final TransportHelper.Transaction callable;
    final TransportFuture future;

    TransportTask(TransportHelper transportHelper, TransportHelper.Transaction transaction, TransportFuture future) {
        this.transport = transportHelper;
        this.callable = transaction;
        this.future = future;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return runTransaction();
    }

    @Override
    protected final void onPostExecute(Object result) {
        TransportResult tr = (TransportResult) result;
        // The listener is skipped when getResult already set done, when the task was cancelled, or
        // when the result is null, which runTransaction returns after a cancel.
        if(null!=tr&&!future.done&&null!=future.task&&!future.task.isCancelled()&&null!=tr) {
            future.done = true;
            if(null!= future.listener) {
                if(tr.isSuccess()) {
                    future.listener.onSuccess(tr);
                } else {
                    // Failures pass only the code and message. The reply packet reaches the
                    // listener only on success.
                    future.listener.onFailure(tr.code, tr.message);
                }
            }
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] process) {
        Bundle[] bundles = (Bundle[]) process;
        if (bundles != null && bundles.length > 0) {
            boolean done = future.done;
        }
    }

    /**
     * A timeout becomes -102 and any other exception becomes -101. A cancelled task returns null
     * even when the transfer finished, so onPostExecute delivers nothing.
     */
    private TransportResult runTransaction() {
        TransportResult result;
        try {
            result = callable.sendAndAwait();
        } catch (TimeoutException e) {
            Logger.error("TransportHelper", e.toString());
            result = new TransportResult(-102, "Timeout",null);
        } catch (Exception e) {
            Logger.error("TransportHelper", e.toString());
            result = new TransportResult(-101, "Transport failed",null);
        }
        //transport done
        if(isCancelled()) {
            return null;
        } else {
            return result;
        }
    }

    @Override
    protected final void onCancelled() {
        if(!future.done) {
            future.done = true;
        }
    }
}
