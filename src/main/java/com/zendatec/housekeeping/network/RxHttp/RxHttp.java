package com.zendatec.housekeeping.network.RxHttp;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends a request on an IO thread and hands the answer or the error to the consumers on the
 * Android main thread. The three senders behave the same.
 */
public class RxHttp {

    private static final Scheduler mainThread =
            Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));

    public static <T> void sendRequest(Observable<T> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        observable.subscribeOn(Schedulers.io()).observeOn(mainThread).subscribe(onNext, onError);
    }

    public static <T> void sendRequestTo(Observable<T> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        sendRequest(observable, onNext, onError);
    }

    public static <T> void sendRequest1(Observable<T> observable, Consumer<T> onNext, Consumer<Throwable> onError) {
        sendRequest(observable, onNext, onError);
    }
}
