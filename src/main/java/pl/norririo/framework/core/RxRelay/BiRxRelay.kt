package pl.norririo.framework.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Requests pushed into [subject] (which keeps the latest one) become results in [observable]
 * through the given transform.
 */
class BiRxRelay<I : Any, O>(transform: (Observable<I>) -> Observable<O>) {

    val subject: BehaviorSubject<I> = BehaviorSubject.create()

    val observable: Observable<O> = transform(subject)

    fun pushToRelay(value: I) = subject.onNext(value)
}
