// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raltalor.purple.android.R;
import com.raltalor.purple.storytellingengine.android.document.DocumentModel;
import com.raltalor.purple.storytellingengine.android.widget.action.STAction;
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenActionUrlAction;
import com.raltalor.purple.storytellingengine.android.widget.stage.ContentsFitStrategy;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows one page: the start file in a WebView over a background view (id storytelling_background),
 * inside a FrameLayout with the configured root view id. Once the view exists it reads the start
 * file off the main thread, then, on the main thread, calls onStart, then onFileLoaded (or
 * onFileLoadFailed), onEngineReady and onViewsReady. A link the user follows becomes a global
 * STOpenActionUrlAction passed to onAction.
 */
public abstract class StorytellingEngineFragment<A extends StorytellingEngineFragment.Arguments> extends Fragment {

    private static final ExecutorService FILE_READER = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private A configArguments;
    private StorytellingConfig config;
    private StorytellingEngine engine;
    private WebView webView;
    private View loadingIndicator;
    private boolean ready;
    private String pendingElementId;
    private JumpToElementAlignment pendingAlignment;

    public abstract A createConfigArguments(@NonNull Bundle arguments);

    protected abstract StorytellingConfig createStorytellingConfig();

    /** The path of the file the page starts with. */
    protected abstract String startFilename();

    protected boolean showLoadingIndicator() {
        return true;
    }

    /** Writes the engine's own state; called from onSaveInstanceState. */
    public void saveEngineState(@NonNull Bundle outState) {
    }

    /** The arguments this fragment was made with (read from its argument bundle on first use). */
    public A getConfigArguments() {
        if (configArguments == null) {
            Bundle arguments = getArguments();
            configArguments = createConfigArguments(arguments != null ? arguments : new Bundle());
        }
        return configArguments;
    }

    /** The view that shows the page: the WebView. */
    public View getStorytellingView() {
        return webView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        config = createStorytellingConfig();
        FrameLayout root = new FrameLayout(inflater.getContext());
        if (config.rootViewId() != 0) {
            root.setId(config.rootViewId());
        }
        View background = new View(inflater.getContext());
        background.setId(R.id.storytelling_background);
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new WebView(inflater.getContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        boolean fitWidth = config.contentsFitStrategy() != ContentsFitStrategy.NONE;
        webView.getSettings().setUseWideViewPort(fitWidth);
        webView.getSettings().setLoadWithOverviewMode(fitWidth);
        for (Map.Entry<String, StorytellingConfig.JavascriptInterfaceFactory> entry : config.javascriptInterfaces().entrySet()) {
            webView.addJavascriptInterface(entry.getValue().create(webView), entry.getKey());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                onAction(new STOpenActionUrlAction(request.getUrl().toString()));
                return true;
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (showLoadingIndicator()) {
            loadingIndicator = new ProgressBar(inflater.getContext());
            root.addView(loadingIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StorytellingEngine storytellingEngine = new StorytellingEngine(config, new StorytellingLog());
        engine = storytellingEngine;
        onStart(storytellingEngine);
        String filename = startFilename();
        FILE_READER.execute(() -> {
            try {
                String html = new String(Files.readAllBytes(new File(filename).toPath()), StandardCharsets.UTF_8);
                mainHandler.post(() -> showFile(storytellingEngine, filename, html));
            } catch (Exception e) {
                storytellingEngine.log().log(StorytellingLog.LogMessage.builder("StorytellingEngine")
                        .level(StorytellingLog.LogMessage.LogLevel.ERROR)
                        .message("Could not load " + filename + ": " + e.getMessage()).build());
                mainHandler.post(() -> {
                    if (engine == storytellingEngine) {
                        onFileLoadFailed(filename, e);
                    }
                });
            }
        });
    }

    private void showFile(StorytellingEngine storytellingEngine, String filename, String html) {
        if (engine != storytellingEngine) {
            return;
        }
        webView.loadUrl(Uri.fromFile(new File(filename)).toString());
        storytellingEngine.setRootController(new StorytellingEngine.Controller(DocumentModel.fromHtml(html)));
        onFileLoaded(filename, storytellingEngine);
        onEngineReady(storytellingEngine);
        ready = true;
        onViewsReady();
        if (pendingElementId != null) {
            jumpToElement(pendingElementId, pendingAlignment);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        saveEngineState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        loadingIndicator = null;
        engine = null;
        ready = false;
        onViewsDestroyed();
    }

    public void hideLoadingIndicator() {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the element with this id into view at the alignment; before the page is ready the
     * jump is kept and made once it is.
     */
    public void jumpToElement(String elementId, JumpToElementAlignment alignment) {
        if (!ready) {
            pendingElementId = elementId;
            pendingAlignment = alignment;
            return;
        }
        pendingElementId = null;
        pendingAlignment = null;
        JumpToElementAlignment align = alignment != null ? alignment : JumpToElementAlignment.TOP_LEFT;
        webView.evaluateJavascript("(function(e){if(e)e.scrollIntoView({block:'" + align.block() + "',inline:'"
                + align.inline() + "'});})(document.getElementById(" + JSONObject.quote(elementId) + "))", null);
    }

    /** Puts the part of the page that is visible on screen into rect. */
    public void updateVisibleRect(Rect rect) {
        if (webView != null) {
            webView.getGlobalVisibleRect(rect);
        }
    }

    public void onStart(StorytellingEngine storytellingEngine) {
    }

    public void onFileLoaded(String filename, StorytellingEngine storytellingEngine) {
    }

    public void onFileLoadFailed(String filename, Throwable e) {
    }

    public void onEngineReady(StorytellingEngine storytellingEngine) {
    }

    public void onViewsReady() {
    }

    protected void onViewsDestroyed() {
    }

    public void onAction(STAction action) {
    }

    /** What a page fragment is made with; it travels as the fragment's argument bundle. */
    public static class Arguments {

        public Arguments() {
        }

        public Arguments(Bundle arguments) {
        }

        public Bundle toBundle() {
            return new Bundle();
        }
    }
}
