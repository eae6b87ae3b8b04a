/*
 * A final class that declares no fields, methods or constants.
 */
package com.renvadex.deals.v3.adapter.cell.row;

public final class RowConstants {
}
