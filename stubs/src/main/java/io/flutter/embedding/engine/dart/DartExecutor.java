// Stand-in for Flutter's Android embedding (io.flutter:flutter_embedding, a vendor file of the
// Flutter SDK, not served by any registry): a plain stand-in for the Flutter host; no Dart runs.
// The engine's messenger: keeps the handler of each channel; the entrypoint is only logged.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        Log.i("DartExecutor", "no Dart runtime: entrypoint " + entrypoint.function + " not run");
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    public static class DartEntrypoint {
        final String function;

        private DartEntrypoint(String function) {
            this.function = function;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
