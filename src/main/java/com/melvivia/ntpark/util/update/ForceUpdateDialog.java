package com.melvivia.ntpark.util.update;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * @describe 强制更新: 只有 "立即更新", 返回键和点击外部都不能关闭.
 * After the download it stays open with "立即安装", so the installer can be started again.
 */
public class ForceUpdateDialog extends UpdateDialog {

    public ForceUpdateDialog(Context context) {
        super(context);
        // setCancelable(false) blocks the back key; touches outside are ignored as well.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, because the button only exists once the layout is set.
        btn_update_later.setVisibility(View.GONE);
    }
}
