// Stand-in for the analytics hit builders com.google.android.gms.analytics.HitBuilders (outside code no registry serves):
// each builder collects its fields into the map that Tracker.send accepts.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            // Uses plain key names here, whereas the real builder writes protocol keys such as &ec
            // and also sets a hit type.
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ScreenViewBuilder setCampaignParamsFromUrl(String url) {
            // Keeps the raw URL; the real builder parses its utm campaign parameters.
            hit.put("campaignUrl", url);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class TimingBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public TimingBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public TimingBuilder setValue(long value) {
            hit.put("value", Long.toString(value));
            return this;
        }

        public TimingBuilder setVariable(String variable) {
            hit.put("variable", variable);
            return this;
        }

        public TimingBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
