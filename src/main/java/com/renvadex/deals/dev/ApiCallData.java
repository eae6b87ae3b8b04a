package com.renvadex.deals.dev;

/**
 * One entry of the developer settings' list of API calls. Nothing adds entries yet.
 */
public class ApiCallData {
}
