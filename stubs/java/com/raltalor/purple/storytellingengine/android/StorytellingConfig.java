// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

import android.webkit.WebView;

import com.raltalor.purple.storytellingengine.android.widget.stage.ContentsFitStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How the engine shows a page: how the content fits the screen, the property resources, the
 * JavaScript interfaces made for each WebView and the id of the root view.
 */
public final class StorytellingConfig {

    /** Makes the object registered under a name in a WebView. */
    public interface JavascriptInterfaceFactory {
        Object create(WebView webView);
    }

    private final ContentsFitStrategy contentsFitStrategy;
    private final List<Integer> properties;
    private final Map<String, JavascriptInterfaceFactory> javascriptInterfaces;
    private final int rootViewId;

    private StorytellingConfig(Builder builder) {
        contentsFitStrategy = builder.contentsFitStrategy;
        properties = Collections.unmodifiableList(new ArrayList<>(builder.properties));
        javascriptInterfaces = Collections.unmodifiableMap(new LinkedHashMap<>(builder.javascriptInterfaces));
        rootViewId = builder.rootViewId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.contentsFitStrategy = contentsFitStrategy;
        builder.properties.addAll(properties);
        builder.javascriptInterfaces.putAll(javascriptInterfaces);
        builder.rootViewId = rootViewId;
        return builder;
    }

    public ContentsFitStrategy contentsFitStrategy() {
        return contentsFitStrategy;
    }

    public List<Integer> properties() {
        return properties;
    }

    public Map<String, JavascriptInterfaceFactory> javascriptInterfaces() {
        return javascriptInterfaces;
    }

    public int rootViewId() {
        return rootViewId;
    }

    public static final class Builder {
        private ContentsFitStrategy contentsFitStrategy = ContentsFitStrategy.WIDTH;
        private final List<Integer> properties = new ArrayList<>();
        private final Map<String, JavascriptInterfaceFactory> javascriptInterfaces = new LinkedHashMap<>();
        private int rootViewId;

        private Builder() {
        }

        /** null keeps the strategy set before. */
        public Builder contentsFitStrategy(ContentsFitStrategy strategy) {
            if (strategy != null) {
                contentsFitStrategy = strategy;
            }
            return this;
        }

        public Builder addProperties(int resId) {
            properties.add(resId);
            return this;
        }

        public Builder addJavascriptInterface(String name, JavascriptInterfaceFactory factory) {
            javascriptInterfaces.put(name, factory);
            return this;
        }

        public Builder rootViewId(int id) {
            rootViewId = id;
            return this;
        }

        public StorytellingConfig build() {
            return new StorytellingConfig(this);
        }
    }
}
