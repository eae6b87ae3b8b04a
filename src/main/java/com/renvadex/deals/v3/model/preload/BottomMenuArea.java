package com.renvadex.deals.v3.model.preload;

/**
 * Entry of the preload's bottom menu list. Nothing reads its contents.
 */
public class BottomMenuArea {
}
