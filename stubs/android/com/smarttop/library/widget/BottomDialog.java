/*
 * Stand-in for com.smarttop.library.widget.BottomDialog, not served by any registry: a dialog
 * holding the address and close listeners (the app never shows it).
 */
package com.smarttop.library.widget;

import android.app.Dialog;
import android.content.Context;

public class BottomDialog extends Dialog {
    private OnAddressSelectedListener addressSelectedListener;
    private AddressSelector.OnDialogCloseListener closeListener;

    public BottomDialog(Context context) {
        super(context);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        addressSelectedListener = listener;
    }

    public void setDialogDismisListener(AddressSelector.OnDialogCloseListener listener) {
        closeListener = listener;
    }
}
