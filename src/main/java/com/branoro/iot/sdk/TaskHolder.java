/*
 * Holder tying an AsyncTask to its callback and a cancel flag; the fields are volatile so writes
 * stay visible across threads.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

public final class TaskHolder<Progress, Result> {

  public volatile TaskCallback<Progress, Result> delegate;
  public volatile AsyncTask<Object, Progress, ActionResult<Result>> task;
  public volatile boolean cancelled;

  public TaskHolder() {
    this.cancelled = false;
  }

}
