/*
 * Adapts the loopj response interface by forwarding every call to an inner TextHttpResponseHandler
 * that decodes the body as UTF-8. That handler's results come back here as plain strings:
 * onSuccess gets the body, and onFailure is reduced to onFail with a status code and a message.
 * onFinish dismisses the optional loading dialog, whatever the outcome. Subclasses override
 * onSuccess, and onFail as well if they need it.
 */
package com.brabelor.jphd.app.net;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.brabelor.jphd.app.dialog.LoadingDialog;

import java.io.IOException;
import java.net.URI;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

/**
 * 网络请求回调：返回内容在主线程交给onSuccess，HTTP错误或没有应答交给onFail；
 * 请求结束时关闭传入的加载框。
 */
public class DefaultAsyncCallback implements ResponseHandlerInterface {

	protected Context mContext;
	private LoadingDialog mLoadingDialog;

	/**
	 * Created together with this callback, so each request needs its own instance.
	 */
	private final TextHttpResponseHandler handler = new TextHttpResponseHandler("UTF-8") {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			DefaultAsyncCallback.this.onSuccess(responseString);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			String msg = responseString;
			// Falls back to the exception text when there is no response body, for example when no
			// connection was made.
			if (msg == null && throwable != null) {
				msg = throwable.toString();
			}
			DefaultAsyncCallback.this.onFail(statusCode, msg);
		}

		@Override
		public void onFinish() {
			// Runs once the request ends, whether it succeeded or failed, so the dialog does not
			// stay open.
			dismissDialog();
		}
	};

	public DefaultAsyncCallback(Context context) {
		mContext = context;
	}

	public DefaultAsyncCallback(Context context, LoadingDialog dialog) {
		mContext = context;
		mLoadingDialog = dialog;
	}

	/**
	 * Does nothing by default; subclasses parse the body here.
	 */
	public void onSuccess(String body) {
	}

	public void onFail(int code, String msg) {
		if (mContext != null) {
			// Shows a generic toast and ignores the code and message; override to handle them. A
			// null context skips the toast.
			Toast.makeText(mContext, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void dismissDialog() {
		// Exceptions are caught and printed, so a window that has already gone away cannot break
		// the callback.
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 请求线程上调用，子类可以覆盖
	@Override
	public void sendStartMessage() {
		handler.sendStartMessage();
	}

	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		handler.sendResponseMessage(response);
	}

	@Override
	public void sendFinishMessage() {
		handler.sendFinishMessage();
	}

	@Override
	public void sendProgressMessage(long bytesWritten, long bytesTotal) {
		handler.sendProgressMessage(bytesWritten, bytesTotal);
	}

	@Override
	public void sendCancelMessage() {
		handler.sendCancelMessage();
	}

	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
		handler.sendSuccessMessage(statusCode, headers, responseBody);
	}

	@Override
	public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		handler.sendFailureMessage(statusCode, headers, responseBody, error);
	}

	@Override
	public void sendRetryMessage(int retryNo) {
		handler.sendRetryMessage(retryNo);
	}

	@Override
	public URI getRequestURI() {
		return handler.getRequestURI();
	}

	@Override
	public void setRequestURI(URI requestURI) {
		handler.setRequestURI(requestURI);
	}

	@Override
	public Header[] getRequestHeaders() {
		return handler.getRequestHeaders();
	}

	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		handler.setRequestHeaders(requestHeaders);
	}

	@Override
	public boolean getUseSynchronousMode() {
		return handler.getUseSynchronousMode();
	}

	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		handler.setUseSynchronousMode(useSynchronousMode);
	}

	@Override
	public boolean getUsePoolThread() {
		return handler.getUsePoolThread();
	}

	@Override
	public void setUsePoolThread(boolean usePoolThread) {
		handler.setUsePoolThread(usePoolThread);
	}

	@Override
	public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
		handler.onPreProcessResponse(instance, response);
	}

	@Override
	public void onPostProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
		handler.onPostProcessResponse(instance, response);
	}

	@Override
	public Object getTag() {
		return handler.getTag();
	}

	@Override
	public void setTag(Object tag) {
		handler.setTag(tag);
	}
}
