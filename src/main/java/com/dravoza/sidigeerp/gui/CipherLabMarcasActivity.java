package com.dravoza.sidigeerp.gui;

/**
 * Attendance capture screen for CipherLab handheld scanners. The screens that share its scanner
 * code (DataLogicMarcasActivity, FieldbookActivity, the Mantra* screens) only use its name as
 * their log tag; nothing opens it.
 */
public class CipherLabMarcasActivity extends BaseActivity {
}
