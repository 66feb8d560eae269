/*
 * Runs one Task on a background thread as an AsyncTask and keeps the shared TaskState in step with
 * it. doInBackground attaches a RequestTaskListener to the task and runs it. An exception becomes
 * a TaskResult with code -1 and the exception's message, or null if the AsyncTask was cancelled.
 * TaskState.done makes completion happen once: cancellation and post-execute each set it and clear
 * the callback, and whichever runs second returns early.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;

public final class RequestTask extends AsyncTask<Void, Integer, TaskResult> {

    final ExecutorHolder executors;
    final Task task;
    final TaskState taskState;

    public RequestTask(ExecutorHolder executors, Task task, TaskState taskState) {
        this.executors = executors;
        this.task = task;
        this.taskState = taskState;
    }

    @Override
    protected final TaskResult doInBackground(Void... params) {
        return executeRequest();
    }

    @Override
    protected final void onProgressUpdate(Integer... values) {
        // progress is not forwarded to the callback
    }

    @Override
    protected final void onCancelled() {
        // The underlying task is cancelled even when completion has already happened.
        task.cancel();
        if (taskState.done) {
            return;
        }
        taskState.done = true;
        if (taskState.callback != null) {
            taskState.callback.onComplete();
            taskState.callback = null;
        }
    }

    @Override
    protected final void onPostExecute(TaskResult result) {
        // Skips when there is no result, when the state is already done, or when the registered
        // AsyncTask is missing or cancelled; in those cases done keeps its value.
        if (result == null || taskState.done || taskState.requestTask == null || taskState.requestTask.isCancelled()) {
            return;
        }
        taskState.done = true;
        if (taskState.callback != null) {
            // the callback is released without being notified of the result
            taskState.callback = null;
        }
    }

    private TaskResult executeRequest() {
        try {
            task.listener = new RequestTaskListener(this);
            return task.execute();
        } catch (Exception e) {
            if (!isCancelled()) {
                TaskResult result = new TaskResult();
                result.code = -1;
                result.message = e.getMessage();
                return result;
            }

            return null;
        }
    }
}
