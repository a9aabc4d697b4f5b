// Stand-in for Flutter's Android embedding (io.flutter:flutter_embedding, a vendor file of the
// Flutter SDK, not served by any registry): a plain stand-in for the Flutter host; no Dart runs.
// A plain Fragment showing an empty view; the host's forwarded events have nothing to drive.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterFragment extends Fragment {
    private static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    private static final String ARG_RENDER_MODE = "flutterview_render_mode";

    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The engine of the cached id this fragment was built with, or null. */
    public FlutterEngine provideFlutterEngine(Context context) {
        Bundle args = getArguments();
        return args != null ? FlutterEngineCache.getInstance().get(args.getString(ARG_CACHED_ENGINE_ID)) : null;
    }

    public void onPostResume() {
    }

    public void onBackPressed() {
    }

    public void onUserLeaveHint() {
    }

    public void onTrimMemory(int level) {
    }

    public static class CachedEngineFragmentBuilder {
        private final Bundle args = new Bundle();

        CachedEngineFragmentBuilder(String engineId) {
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
        }

        public CachedEngineFragmentBuilder renderMode(FlutterView.RenderMode renderMode) {
            args.putString(ARG_RENDER_MODE, renderMode.name());
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
