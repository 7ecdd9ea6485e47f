package com.dravoza.sidigeerp.gui;

/**
 * The package screen under the name the first commit's MantraDesGloseCameraFragment calls it by:
 * MantraListActivity, whose unpacking ("desglose", Param3 = 3) is one of its processes. Its
 * codOpcTab, filtroOpc and GetPaqueteFiltro are those of MantraListActivity.
 */
public class MantraDesgloseActivity extends MantraListActivity {
}
