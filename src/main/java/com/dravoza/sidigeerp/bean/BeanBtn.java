/*
 * Wraps a single Button reference, null until setBtn runs; there is no other state.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.Button;

public class BeanBtn {
    private Button btn;

    public BeanBtn() {
    }

    public Button getBtn() {
        return btn;
    }

    public void setBtn(Button btn) {
        this.btn = btn;
    }
}
