/*
 * Declares a final class with no members, so nothing can extend it.
 */
package com.renvadex.deals.v3.model.cell.product;

public final class ProductHelper {
}
