package com.dravoza.sidigeerp.gui;

/**
 * The camera tab of MantraListActivity under the name that screen gives it: the first commit's
 * MantraDesGloseCameraFragment (each package code read marks the package in the list or, when the
 * list lacks it, looks it up on the server).
 */
public class MantraListActivityCameraFragment extends MantraDesGloseCameraFragment {
}
