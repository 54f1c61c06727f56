/*
 * Gives fragments an HTTP client created in onCreate and cancels its requests when the view is
 * destroyed. It also offers a short toast helper for subclasses.
 */
package com.belviro.main.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.belviro.main.common.network.MyAsyncHttpClient;

/**
 * @ClassName: BaseFragment
 * @Description: 基础Fragment类
 */
public class BaseFragment extends Fragment {

    /** 客户端 */
    protected AsyncHttpClient client;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1、创建httpclient对象
        client = MyAsyncHttpClient.createClient(getContext());
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled with interruption before the view goes away. The client itself is
        // kept and is not recreated until onCreate runs again.
        client.cancelAllRequests(true);
        super.onDestroyView();
    }

    protected void showToast(String msg) {
        // getContext is null while the fragment is detached, and in that case the toast is
        // silently dropped.
        Context context = getContext();
        if (context != null)
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
