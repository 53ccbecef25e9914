package pl.norririo.framework.core.RxRelay

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Values pushed into [subject] (which keeps the latest one) come out of [observable] through
 * the given transform.
 */
class RxRelay<T : Any>(initial: T? = null, transform: (Observable<T>) -> Observable<T> = { it }) {

    val subject: BehaviorSubject<T> = initial?.let { BehaviorSubject.createDefault(it) } ?: BehaviorSubject.create()

    val observable: Observable<T> = transform(subject)

    fun pushToRelay(value: T) = subject.onNext(value)
}
