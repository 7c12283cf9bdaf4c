/*
 * asyncExecute passes no arguments, so doInBackground receives an empty array, and it uses the
 * shared pool, so tasks may overlap.
 */
package com.game.usdk.xutils.http;

import android.os.AsyncTask;

/**
 * SDK 的后台任务：在线程池中执行 doInBackground，结果回到主线程
 */
public abstract class SDKAsyncTask extends AsyncTask<String, Void, String> {

    public void asyncExecute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
