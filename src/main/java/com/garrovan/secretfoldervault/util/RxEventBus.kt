/*
 * An app-wide bus over a PublishSubject. listen filters events by class and only sees events
 * published after subscribing.
 */
package com.garrovan.secretfoldervault.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxEventBus {
    private val publisher = PublishSubject.create<Any>()

    fun publish(event: Any) {
        publisher.onNext(event)
    }

    fun <T> listen(event: Class<T>): Observable<T> = publisher.ofType(event)
}
