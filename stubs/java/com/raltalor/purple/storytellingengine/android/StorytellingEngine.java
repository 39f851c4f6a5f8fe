// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.document.DocumentModel;

/**
 * The engine behind one page fragment: its configuration, its log and, once the start file is
 * read, the root controller of the page's document.
 */
public final class StorytellingEngine {

    private final StorytellingConfig config;
    private final StorytellingLog log;
    private volatile Controller rootController;

    StorytellingEngine(StorytellingConfig config, StorytellingLog log) {
        this.config = config;
        this.log = log;
    }

    public StorytellingLog log() {
        return log;
    }

    /** null until the start file is read. */
    public Controller rootController() {
        return rootController;
    }

    void setRootController(Controller controller) {
        rootController = controller;
    }

    @Override
    public String toString() {
        return "StorytellingEngine[fit=" + config.contentsFitStrategy() + ", interfaces=" + config.javascriptInterfaces().keySet() + "]";
    }

    /** Controls a part of the page; the root controller's model is the page's DocumentModel. */
    public static final class Controller {
        private final Object model;

        Controller(Object model) {
            this.model = model;
        }

        public Object model() {
            return model;
        }
    }
}
