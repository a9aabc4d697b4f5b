/*
 * A process-wide event bus. post pushes an event into one serialized PublishProcessor, and
 * toFlowable gives each caller a stream of only the events of the requested type.
 */
package com.pritaza.jganzhiyun.net.RxHttp;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 进程内事件总线：post 的事件交给此后按类型订阅的观察者
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();
    /**
     * toSerialized lets post be called from several threads at once. PublishProcessor keeps
     * nothing, so events posted before a subscription are lost.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        // ofType also passes subclasses of eventType.
        return bus.ofType(eventType);
    }
}
