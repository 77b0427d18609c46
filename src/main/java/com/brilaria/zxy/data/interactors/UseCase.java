/*
 * Runs a subclass-built RxJava stream either asynchronously or blocking. Asynchronous runs
 * subscribe on a scheduler backed by AppExecutor's instance, deliver results on the Android main
 * thread, and turn any BaseEntity carrying an error code into a DataException. Blocking runs wait
 * on the calling thread for the first item. Request values go into a shared field before the
 * stream is built, so createObservable can read them.
 */
package com.brilaria.zxy.data.interactors;

import com.brilaria.zxy.data.DataException;
import com.brilaria.zxy.data.entity.BaseEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import unnamed.AppExecutor;
import unnamed.ErrorHandlingObserver;

public abstract class UseCase<T, Q extends UseCase.RequestValues, S extends UseCase.ResponseValues> {
    /**
     * Holds the last request values passed in; execute alone reuses whatever was stored before, or
     * null if none ever was.
     */
    protected Q requestValues;

    public void execute(final ErrorHandlingObserver<T> observer) {
        createObservable()
                .subscribeOn(Schedulers.from(AppExecutor.getInstance()))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<T>() {
                    @Override
                    public boolean test(T t) throws Exception {
                        // entities carrying an error code are reported as errors and dropped
                        if (t instanceof BaseEntity && ((BaseEntity) t).getErrorCode() != null) {
                            // Throwing here ends the stream with this error and cancels the
                            // source, so no later items reach this filter.
                            throw new DataException(((BaseEntity) t));
                        }
                        return true;
                    }
                })
                .subscribe(observer);
    }

    public void executeWith(final ErrorHandlingObserver<T> observer, Q requestValues) {
        this.requestValues = requestValues;
        execute(observer);
    }

    public T executeBlocking(Q requestValues) {
        this.requestValues = requestValues;
        // Unlike execute, this path has no error-code filter and no main-thread hop, and
        // blockingFirst throws if the stream completes empty.
        return createObservable()
                .subscribeOn(Schedulers.from(AppExecutor.getInstance()))
                .blockingFirst();
    }

    protected abstract Observable<T> createObservable();

    public interface RequestValues {
    }

    public interface ResponseValues {
    }
}
