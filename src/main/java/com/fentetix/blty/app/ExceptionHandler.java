/*
 * Turns an exception into a log entry plus one short message for the user. handle logs it through
 * DebugTool, then picks a string resource by testing the exception's type against the app's
 * exception classes in a fixed order. It hands that resource id to showToast, which passes it with
 * the stored Context to ToastUtils. A null exception is ignored entirely.
 */
package com.fentetix.blty.app;

import android.content.Context;

import com.fentetix.blty.R;
import com.fentetix.blty.exception.HttpRequestException;
import com.fentetix.blty.exception.HttpResponseException;
import com.fentetix.blty.exception.IllegalUrlException;
import com.fentetix.blty.exception.ImageDownloadException;
import com.fentetix.blty.exception.ImageFileNotFoundException;
import com.fentetix.blty.exception.JsonParseException;
import com.fentetix.blty.exception.NetworkNotFoundException;
import com.fentetix.blty.exception.SDCardNotFoundException;
import com.fentetix.blty.tools.DebugTool;
import com.fentetix.blty.tools.ToastUtils;

/**
 * 异常处理类
 * 
 */
public class ExceptionHandler {
    /**
     * Context given at construction and used for every toast this handler shows.
     */
    private Context context = null;

    public ExceptionHandler(Context context) {
        this.context = context;
    }

    /**
     * 异常处理
     * 
     * @param exception
     *            Exception
     */
    public void handle(Exception exception) {

        if (exception != null) {

            // 打印异常信息
            DebugTool.error(exception.toString(), exception);

            // The instanceof tests run top to bottom and stop at the first match, so if one of
            // these exception classes extends another, whichever is listed earlier decides the
            // message.
            if (exception instanceof HttpRequestException) {
                showToast(R.string.http_request_exception);
            }
            else if (exception instanceof HttpResponseException) {
                showToast(R.string.http_response_exception);
            }
            else if (exception instanceof com.fentetix.blty.exception.IllegalArgumentException) {
                showToast(R.string.illegal_argument_exception);
            }
            else if (exception instanceof IllegalUrlException) {
                showToast(R.string.illegal_url_exception);
            }
            else if (exception instanceof ImageDownloadException) {
                showToast(R.string.image_download_exception);
            }
            else if (exception instanceof ImageFileNotFoundException) {
                showToast(R.string.image_file_not_found_exception);
            }
            else if (exception instanceof NetworkNotFoundException) {
                showToast(R.string.network_not_found_exception);
            }
            else if (exception instanceof SDCardNotFoundException) {
                showToast(R.string.sdcard_not_found_exception);
            }
            else if (exception instanceof JsonParseException) {
                showToast(R.string.json_parse_exception);
            }
            else {
                // Any other exception type, including every standard library exception, gets the
                // generic prompt.
                showToast(R.string.default_prompt_msg);
            }
        }
    }

    /**
     * 显示Toast
     * 
     * @param resId
     *            要显示的资源id
     */
    private void showToast(int resId) {
        ToastUtils.showMessage(context, resId);
    }
}
