/*
 * Click listener that holds a page adapter, a context, two spinners and four text fields. On each
 * click it hands all of them, plus the clicked view, to
 * AnexoActivity.MainPageAdapter.onTab04Click, which reads the inputs at click time.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public final class AnexoMainPageTab04ClickListener implements View.OnClickListener {
  private final AnexoActivity.MainPageAdapter adapter;
  private final Context context;
  private final Spinner spinner;
  private final Spinner spinner2;
  private final EditText editText;
  private final EditText editText2;
  private final EditText editText3;
  private final EditText editText4;
  
  public AnexoMainPageTab04ClickListener(AnexoActivity.MainPageAdapter adapter,
                                  Context context,
                                  Spinner spinner,
                                  Spinner spinner2,
                                  EditText editText,
                                  EditText editText2,
                                  EditText editText3,
                                  EditText editText4) {
    this.adapter = adapter;
    this.context = context;
    this.spinner = spinner;
    this.spinner2 = spinner2;
    this.editText = editText;
    this.editText2 = editText2;
    this.editText3 = editText3;
    this.editText4 = editText4;
  }
  
  /**
   * The references are set once in the constructor, so every click passes these same widgets, with
   * whatever values they hold at that moment.
   */
  @Override
  public final void onClick(View it) {
    this.adapter.onTab04Click(this.context, this.spinner, this.spinner2, this.editText, this.editText2, this.editText3, this.editText4, it);
  }
}
