package com.telbetro.mobile.haodaijia.dds.util;

import android.content.DialogInterface;

/**
 * 对话框按钮点击监听
 */
public interface DialogClickListener {


    /**
     * 点击按钮
     *
     * @param dialog 对话框
     * @param which  被点击的按钮或列表项
     * @param type   类型（-5正面，-6中立，-7反面，-8列表项）
     */
    public void onButtonClick(DialogInterface dialog, int which, int type);
}
