package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * Stand-in for Flutter's FlutterFragment (Flutter embedding, not on Maven Central): shows an empty
 * FrameLayout where the Flutter UI would be drawn; the engine runs no Dart.
 */
public class FlutterFragment extends Fragment {

    protected static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";

    /** A builder for a fragment that uses the engine cached under the id. */
    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder(engineId);
    }

    public String getCachedEngineId() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(ARG_CACHED_ENGINE_ID);
    }

    /** The cached engine this fragment shows, or null when none is cached under its id. */
    public FlutterEngine getFlutterEngine() {
        String id = getCachedEngineId();
        return id == null ? null : FlutterEngineCache.getInstance().get(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Builds a FlutterFragment bound to a cached engine id. */
    public static class CachedEngineFragmentBuilder {
        private final String engineId;

        protected CachedEngineFragmentBuilder(String engineId) {
            this.engineId = engineId;
        }

        @SuppressWarnings("unchecked")
        public <T extends FlutterFragment> T build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_CACHED_ENGINE_ID, engineId);
            fragment.setArguments(args);
            return (T) fragment;
        }
    }
}
