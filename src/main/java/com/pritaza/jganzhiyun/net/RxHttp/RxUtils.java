/*
 * Provides a shared RxJava transformer that moves subscription work to the io scheduler and
 * delivery to the Android main thread.
 */
package com.pritaza.jganzhiyun.net.RxHttp;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * 在 io 线程请求，在主线程接收结果
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
