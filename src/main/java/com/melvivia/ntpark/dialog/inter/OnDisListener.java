/*
 * Callback through which a dialog reports the chosen index and which dialog closed.
 */
package com.melvivia.ntpark.dialog.inter;

/**
 * @describe dlg消失监听
 **/
public interface OnDisListener {

    public void onDismiss(int index,int type);

}
