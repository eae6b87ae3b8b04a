/*
 * Same shape as CategoryListData, exposed under its own type with nothing added.
 */
package com.renvadex.deals.v3.model;

public class CategoryListMoreData extends CategoryListData {

}
