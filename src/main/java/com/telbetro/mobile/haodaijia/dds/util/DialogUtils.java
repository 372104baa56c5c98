package com.telbetro.mobile.haodaijia.dds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;

/**
 * Every builder here skips work when the context is an Activity that is finishing. Any
 * non-Activity context is always accepted.
 */
public final class DialogUtils {


    /**
     * 建立对话对话框的按钮
     *
     * @param builder     构造者
     * @param title       标题
     * @param button1     正面按钮标题
     * @param button2     中立按钮标题
     * @param button3     反面按钮标题
     * @param dialogClick 按钮监听事件
     * @return 对话框
     */
    private static AlertDialog applyDialogButtons(android.app.AlertDialog.Builder builder, String title,
                                                  String button1,
                                                  String button2,
                                                  String button3,
                                                  DialogClickListener dialogClick) {
        // Null or all-whitespace titles and button labels are left out, so only the buttons with
        // text are shown.
        if (title != null && title.trim().length() > 0) {
            builder.setTitle(title);
        }
        if (button1 != null && button1.trim().length() > 0) {
            // Each button's listener reports its kind through the type code: -5 positive, -6
            // neutral, -7 negative.
            builder.setPositiveButton(button1, new MessagePositiveListener(dialogClick));
        }
        if (button2 != null && button2.trim().length() > 0) {
            builder.setNeutralButton(button2, new MessageNeutralListener(dialogClick));
        }
        if (button3 != null && button3.trim().length() > 0) {
            builder.setNegativeButton(button3, new MessageNegativeListener(dialogClick));
        }
        AlertDialog dialog = builder.create();
        // Shows the dialog before returning it, so callers get a dialog that is already visible.
        dialog.show();
        return dialog;
    }

    /**
     * 创建对话框 view
     *
     * @param context    上下文context
     * @param title      标题
     * @param view       view
     * @param button1    正面按钮标题
     * @param button2    中立按钮标题
     * @param button3    反面按钮标题
     * @param dialogClick 按钮监听事件
     * @return 对话框
     */
    public static AlertDialog createViewDialog(Context context, String title, View view, String button1,
                                               String button2,
                                               String button3,
                                               DialogClickListener dialogClick) {
        android.app.AlertDialog.Builder builder;
        // Returns null for a finishing Activity, so callers must check for null.
        if (!((context instanceof Activity)) || !((Activity) context).isFinishing()) {
            builder = new android.app.AlertDialog.Builder(context);
            builder.setView(view);
            if (title != null && title.trim().length() > 0) {
                builder.setTitle(title);
            }
            if (button1 != null && button1.trim().length() > 0) {
                builder.setPositiveButton(button1, new ViewPositiveListener(dialogClick));
            }
            if (button2 != null && button2.trim().length() > 0) {
                builder.setNeutralButton(button2, new ViewNeutralListener(dialogClick));
            }
            if (button3 != null && button3.trim().length() > 0) {
                builder.setNegativeButton(button3, new ViewNegativeListener(dialogClick));
            }
            // Unlike the message dialog, this one is created but not shown. The caller must call
            // show().
            return builder.create();
        } else {
            return null;
        }
    }

    /**
     * 建立对话框消息
     *
     * @param context     上下文
     * @param title       标题
     * @param message     消息
     * @param button1     正面按钮标题
     * @param button2     中立按钮标题
     * @param button3     反面按钮标题
     * @param dialogClick 按钮监听事件
     * @return 会话框
     */
    public static AlertDialog showDialog(Context context, String title, String message, String button1,
                                                  String button2,
                                                  String button3,
                                                  DialogClickListener dialogClick) {
        AlertDialog dialog;
        android.app.AlertDialog.Builder builder;
        // A finishing Activity yields null and no dialog is shown.
        if (!((context instanceof Activity)) || !((Activity) context).isFinishing()) {
            builder = new android.app.AlertDialog.Builder(context);
            builder.setMessage(message);
            dialog = applyDialogButtons(builder, title, button1, button2, button3, dialogClick);
        } else {
            dialog = null;
        }
        return dialog;
    }

    /**
     * 创建并显示进度对话框
     *
     * @param context  上下文
     * @param title    标题
     * @param message  消息
     * @return progress对话框 dialog
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        // Returns null for a finishing Activity. Otherwise the dialog is already shown.
        return !(context instanceof Activity) || !((Activity) context).isFinishing() ?
                createProgressDialog(context, title, message, true) : null;
    }

    /**
     * 建立过程对话框
     *
     * @param context  上下文
     * @param title    标题
     * @param message  消息
     * @param autoShow 是否自动显示
     * @return progress对话框 dialog
     */
    public static ProgressDialog createProgressDialog(Context context, String title, String message, boolean autoShow) {
        ProgressDialog dialog = null;
        // Returns null when the Activity is finishing. The dialog can be cancelled by the back
        // key.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // Not indeterminate, although the spinner style does not show progress values.
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            if (autoShow) {
                dialog.show();
            }
        }
        return dialog;
    }

    /**
     * 显示资源文本的长时Toast
     *
     * @param context  上下文context
     * @param resId    资源ID
     * @return Toast
     */
    public static Toast showMessage(Context context, int resId) {
        // Always the long duration. The returned toast lets the caller cancel it early.
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    /**
     * 显示文本的长时Toast
     *
     * @param context  上下文context
     * @param text     文本
     * @return Toast
     */
    public static Toast showMessage(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
        return toast;
    }

    /**
     * 显示列表对话框
     *
     * @param context      上下文context
     * @param title        标题
     * @param adapter      列表适配器
     * @param button1      正面按钮标题
     * @param button2      中立按钮标题
     * @param button3      反面按钮标题
     * @param itemClick    列表项点击监听
     * @param dialogClick  按钮点击监听
     */
    public static void showListDialog(Context context, String title, ListAdapter adapter, String button1,
                                      String button2,
                                      String button3,
                                      DialogInterface.OnClickListener itemClick,
                                      DialogClickListener dialogClick) {
        // The adapter's itemClick gets list taps. Buttons go to dialogClick with their type codes.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setAdapter(adapter, itemClick);
            applyDialogButtons(builder, title, button1, button2, button3, dialogClick);
        }
    }

    /**
     * 显示列表项对话框
     * @param context         上下文context
     * @param title           标题
     * @param items           项
     * @param button2         中立按钮标题
     * @param dialogClick 按钮及列表项点击监听
     */
    public static void showItemDialog(Context context, String title, String[] items, String button2,
                                      DialogClickListener dialogClick) {
        // Nothing is shown when items is null or empty.
        if ((!(context instanceof Activity) || !((Activity) context).isFinishing()) &&
                (items != null && items.length != 0)) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            builder.setItems(items, new ItemClickListener(dialogClick));
            // Only a neutral button is offered. Item taps reach the same callback with type -8.
            applyDialogButtons(builder, title, null, button2, null, dialogClick);
        }
    }
}
