package pl.norririo.treespot.extensions_rx

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

fun <T> Observable<T>.onMainThread(): Observable<T> = observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.onMainThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())

/**
 * Subscribes with no error handling of its own: an error is thrown again.
 */
fun <T> Observable<T>.subscribeOrThrow(onNext: (T) -> Unit): Disposable = subscribe(onNext) { throw it }

fun <T> Single<T>.subscribeOrThrow(onSuccess: (T) -> Unit): Disposable = subscribe(onSuccess) { throw it }
