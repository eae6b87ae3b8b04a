package com.skplanet.iam.fido.data;

/**
 * Stand-in for the vendor FIDO client's guide-screen texts and colours.
 */
public class GuideMetadata {

    public static class Builder {
        public Builder setFptText(String v) { return this; }
        public Builder setIrisText(String v) { return this; }
        public Builder setMultiModalText(String v) { return this; }
        public Builder setLogoImageUrl(String v) { return this; }
        public Builder setBackgroundColor(String v) { return this; }
        public Builder setTextColor(String v) { return this; }
        public Builder setButtonTextColor(String v) { return this; }
        public Builder setHelpBackgroundColor(String v) { return this; }

        public GuideMetadata build() {
            return new GuideMetadata();
        }
    }
}
