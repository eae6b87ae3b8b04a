/*
 * Posts a merge failure to the UI thread, handing the task's listener its unchanged result object
 * and the caught exception.
 */
package com.renvadex.review.movie;

class MergeFailureRunnable implements Runnable {
    final MergeTask mergeTask;
    final Exception error;

    MergeFailureRunnable(MergeTask mergeTask, Exception error)
    {
        this.mergeTask = mergeTask;
        this.error = error;
    }

    public void run()
    {
        mergeTask.listener.onMergeFailed(
                mergeTask.result,
                error);
    }
}
