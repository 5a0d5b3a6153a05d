/*
 * Stand-in for com.smarttop.library.widget.AddressSelector, not served by any registry: only its
 * close listener is used.
 */
package com.smarttop.library.widget;

public class AddressSelector {
    public interface OnDialogCloseListener {
        void dialogclose();
    }
}
