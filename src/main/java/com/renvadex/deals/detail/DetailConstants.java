/*
 * Empty final class that holds no constants or members.
 */
package com.renvadex.deals.detail;

public final class DetailConstants {
}
