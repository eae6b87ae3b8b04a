/*
 * Read-only tree for the popular keyword reply: a status code beside a response whose result list
 * holds the keywords. There are no setters and any level left unfilled reads as null, so callers
 * walk status, response and result with null checks.
 */
package com.renvadex.deals.v3.data;

import java.util.List;

/**
 * Popular keyword response (URL_API_POPULAR_KEYWORD).
 */
public class PopularKeywordData {

    private StatusClass status;
    private ResponseClass response;

    public StatusClass getStatus() {
        return status;
    }

    public ResponseClass getResponse() {
        return response;
    }

    public static class StatusClass {
        private String code;

        public String getCode() {
            return code;
        }
    }

    public static class ResponseClass {
        private List<ResultClass> result;

        public List<ResultClass> getResult() {
            return result;
        }
    }

    public static class ResultClass {
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
