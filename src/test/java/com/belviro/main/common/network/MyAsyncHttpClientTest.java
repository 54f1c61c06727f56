package com.belviro.main.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belviro.main.AppHost;
import com.belviro.main.common.util.Macro;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The client every page makes (MyAsyncHttpClient.createClient), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyAsyncHttpClientTest {

    /**
     * The school tab asks for its ads and its feed at once on its one client. Here the ads request
     * is held before its own request interceptors run until the feed has its answer and has given
     * its connection back: each still answers.
     */
    @Test
    public void aPagesRequestsAtOnceEachKeepTheirConnection() {
        AppHost host = new AppHost();
        AsyncHttpClient client = MyAsyncHttpClient.createClient(RuntimeEnvironment.getApplication());
        CountDownLatch feedAnswered = new CountDownLatch(1);
        ((AbstractHttpClient) client.getHttpClient()).addRequestInterceptor((request, context) -> {
            if (request.getRequestLine().getUri().contains("/ads")) {
                try {
                    feedAnswered.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, 0);
        List<String> answers = new ArrayList<>();
        client.get(RuntimeEnvironment.getApplication(), Macro.get_adcontent + "?school_id=1", new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                answers.add("ads");
            }

            @Override
            public void onMyFailure(JSONObject response) {
                answers.add("ads failed: " + response.optString("text"));
            }
        });
        RequestParams feed = new RequestParams();
        feed.put("type", 7);
        feed.put("reference_id", 1);
        client.post(RuntimeEnvironment.getApplication(), Macro.classalbumnUrl, feed, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                answers.add("feed");
            }

            @Override
            public void onEnd() {
                feedAnswered.countDown();
            }
        });
        assertTrue(host.runUntil(() -> answers.size() == 2, 10000));
        assertEquals(List.of("feed", "ads"), answers);
    }
}
