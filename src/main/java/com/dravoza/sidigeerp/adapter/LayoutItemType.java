/*
 * Lets an item report which layout resource id displays it.
 */
package com.dravoza.sidigeerp.adapter;

public interface LayoutItemType {

    int getLayoutId();
}
