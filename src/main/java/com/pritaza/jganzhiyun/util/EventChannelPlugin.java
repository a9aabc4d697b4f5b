/*
 * Bridges native code to a Flutter event stream. registerWith attaches a new instance as the
 * stream handler on the native-to-Flutter channel, onListen stores each listener's sink, and
 * sendEvent pushes one value to every stored sink.
 */
package com.pritaza.jganzhiyun.util;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

public class EventChannelPlugin implements EventChannel.StreamHandler {
    private static final String CHANNEL_NATIVE = "anzhiyun/fangWuTask/flutter_to_native";
    private static final String CHANNEL_FLUTTER = "anzhiyun/fangWuTask/native_to_flutter";
    /**
     * Filled by onListen; while it is empty, for example before Flutter starts listening,
     * sendEvent does nothing.
     */
    private List<EventChannel.EventSink> eventSinks = new ArrayList<>();

    public static EventChannelPlugin registerWith(BinaryMessenger messenger) {
        EventChannelPlugin plugin = new EventChannelPlugin();       
        EventChannel eventChannel = new EventChannel(messenger, CHANNEL_FLUTTER);
        eventChannel.setStreamHandler(plugin);

        return plugin;
    }

    public void sendEvent(Object event) {
        for (EventChannel.EventSink sink : eventSinks) {
            sink.success(event);
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        eventSinks.add(sink);
    }

    /**
     * A cancel clears every stored sink, not just one, so no event reaches Flutter until onListen
     * runs again.
     */
    @Override
    public void onCancel(Object arguments) {
        // 该方法在 EventChannel 的流取消时被调用，可以进行清理操作
        eventSinks.clear();
    }
}
