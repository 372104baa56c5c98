/*
 * Runs on the handler's thread with the raw server reply. It closes the spinner and copies the
 * JSON "result" flag onto every finished order whose id matches. It then shows a success message
 * and closes the activity, or shows the server's "msg" text, or a default failure text when "msg"
 * is empty.
 */
package com.telbetro.mobile.haodaijia.dds.activity.camera;

import com.telbetro.mobile.haodaijia.dds.pojo.OrderInfo;
import com.telbetro.mobile.haodaijia.dds.util.DataUtils;
import com.telbetro.mobile.haodaijia.dds.util.DialogUtils;

import org.json.JSONObject;

final class UploadResultTask implements Runnable {
    final UploadTask task;

    private final String result;

    UploadResultTask(UploadTask uploadTask, String uploadResult) {
        super();
        this.task = uploadTask;
        this.result = uploadResult;
    }

    @Override
    public final void run() {

        if (task.activity.progressDialog.isShowing()) {
            task.activity.progressDialog.cancel();
        }

        try {
            // A reply that cannot be parsed goes to the catch below, which shows the default
            // failure text and leaves the orders unchanged.
            JSONObject resultObject = new JSONObject(result);

            for (OrderInfo e : task.activity.app.getFinishedOrders()) {
                if (e.getOrderId().equals(task.activity.orderId)) {
                    // optBoolean gives false when "result" is missing or not a boolean, so such a
                    // reply marks the order as having no picture.
                    e.setHasOrderPicture(resultObject.optBoolean("result"));
                }
            }

            if (resultObject.optBoolean("result")) {
                DialogUtils.showMessage(task.activity, "上传成功！");
                task.activity.finish();
            } else {
                String msg = DataUtils.isEmpty(resultObject.optString("msg")) ? "上传失败，请稍候重试!"
                        : resultObject.optString("msg");
                DialogUtils.showMessage(task.activity, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showMessage(task.activity, "上传失败，请稍候重试!");
        }
    }
}
