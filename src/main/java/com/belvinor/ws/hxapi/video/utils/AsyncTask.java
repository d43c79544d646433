package com.belvinor.ws.hxapi.video.utils;

/**
 * 聊天模块使用的异步任务，沿用系统 AsyncTask 的线程池和回调
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
