// Stand-in for RxJava's Observable under the shrunk name that the live SDK's build gave it
// (io.reactivex.t): the app names it only here, so it hands each call on to RxJava's own
// io.reactivex.Observable, which Maven Central serves.
package io.reactivex;

import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public final class t<T> {

    private final Observable<T> observable;

    private t(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> t<T> fromCallable(Callable<? extends T> supplier) {
        return new t<T>(Observable.<T>fromCallable(supplier));
    }

    public <R> t<R> map(Function<? super T, ? extends R> mapper) {
        return new t<R>(observable.map(mapper));
    }

    public t<T> subscribeOn(Scheduler scheduler) {
        return new t<T>(observable.subscribeOn(scheduler));
    }
}
