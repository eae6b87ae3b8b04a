/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.renvadex.deals.push;

public final class PushPayload {}
