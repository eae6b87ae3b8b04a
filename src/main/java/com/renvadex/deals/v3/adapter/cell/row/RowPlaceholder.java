/*
 * Declares an empty final class with no members or behavior.
 */
package com.renvadex.deals.v3.adapter.cell.row;

public final class RowPlaceholder {
}
