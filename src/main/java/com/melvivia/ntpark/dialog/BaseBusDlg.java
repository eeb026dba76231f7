/*
 * Shared base for the app's bottom dialogs. It keeps the creating Context, which subclasses use
 * for toasts. It also holds an OnDisListener, through which the case dialogs report a finished
 * request.
 */
package com.melvivia.ntpark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;

import com.melvivia.ntpark.R;
import com.melvivia.ntpark.dialog.inter.OnDisListener;

import java.util.List;

public abstract class BaseBusDlg extends Dialog{
    protected Context context;
    protected OnDisListener dismissListener;
    public void setOndissmissListener(OnDisListener listener){
        dismissListener = listener;
    }
    /**
     * Uses R.style.ActionSheetDialogStyle unless a theme is passed to the second constructor.
     */
    public BaseBusDlg(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }


    public BaseBusDlg(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * No-op overrides of these Window.Callback hooks: nothing happens on pointer capture changes
     * or shortcut requests.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {

    }
}
