/*
 * Declares an empty final class with no fields or methods.
 */
package com.renvadex.deals.v3.adapter.cell.row;

public final class EmptyRow {
}
