// Stand-in for Flutter's Android embedding (io.flutter:flutter_embedding, a vendor file of the
// Flutter SDK, not served by any registry): a plain stand-in for the Flutter host; no Dart runs.
// A plain Activity: it makes a new engine, lets the subclass configure it (channels), and shows an
// empty view in place of the Flutter UI.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterEngine(this));
        setContentView(new FrameLayout(this));
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
