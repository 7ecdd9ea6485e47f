package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

/**
 * Sectioned adapter used by the image grid screens (Vexi home, articles, orders); the sections
 * themselves load the pictures, so it behaves as SectionedRecyclerViewAdapter.
 */
public class ImageSectionedRecyclerViewAdapter extends SectionedRecyclerViewAdapter {
}
