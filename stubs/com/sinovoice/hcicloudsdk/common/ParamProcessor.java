package com.sinovoice.hcicloudsdk.common;

/**
 * Stand-in for the OCR cloud engine's configuration string builder ("key=value,key=value").
 */
public class ParamProcessor {

    private final StringBuilder config = new StringBuilder();

    public void addParam(String key, String value) {
        if (config.length() > 0) {
            config.append(',');
        }
        config.append(key).append('=').append(value);
    }

    public String getStringConfig() {
        return config.toString();
    }
}
