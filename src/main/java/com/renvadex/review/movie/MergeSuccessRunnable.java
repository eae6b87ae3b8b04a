/*
 * Delivers a finished merge to the task's listener on the UI thread, passing the task's result
 * object.
 */
package com.renvadex.review.movie;

class MergeSuccessRunnable implements Runnable {
    final MergeTask mergeTask;

    MergeSuccessRunnable(MergeTask mergeTask)
    {
        this.mergeTask = mergeTask;
    }

    public void run()
    {
        mergeTask.listener.onMergeSucceeded(mergeTask.result);
    }
}
