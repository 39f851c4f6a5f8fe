// Stand-in for the storytelling engine (a renderer, not served): only the members the app calls.
package com.raltalor.purple.storytellingengine.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the messages the engine and its providers report while content is shown.
 */
public class StorytellingLog {

    private final List<LogMessage> messages = new ArrayList<>();

    public synchronized void log(LogMessage message) {
        messages.add(message);
    }

    public synchronized List<LogMessage> messages() {
        return new ArrayList<>(messages);
    }

    public static final class LogMessage {

        public enum LogLevel { INFO, WARN, ERROR }

        private final String tag;
        private final LogLevel level;
        private final String message;

        private LogMessage(String tag, LogLevel level, String message) {
            this.tag = tag;
            this.level = level;
            this.message = message;
        }

        public static Builder builder(String tag) {
            return new Builder(tag);
        }

        public LogLevel getLevel() {
            return level;
        }

        /** The message as it is shown: level, tag and text. */
        public String text() {
            return level + " " + tag + ": " + message;
        }

        public static final class Builder {
            private final String tag;
            private LogLevel level = LogLevel.INFO;
            private String message = "";

            private Builder(String tag) {
                this.tag = tag;
            }

            public Builder level(LogLevel level) {
                this.level = level;
                return this;
            }

            public Builder message(String message) {
                this.message = message;
                return this;
            }

            public LogMessage build() {
                return new LogMessage(tag, level, message);
            }
        }
    }
}
