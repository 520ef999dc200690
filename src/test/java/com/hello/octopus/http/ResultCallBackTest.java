/*
 * Runs real requests the way the app's screens send them: OkHttpUtils posts to a local HttpServer
 * and a ResultCallBack bound to AppealSuccessActivity handles the answer. The server gives three
 * fixed bodies, a code-0 answer, a refusal with a message, and a body that is not JSON. post()
 * sends a request and then alternates short sleeps with idling the main looper until onAfter runs,
 * since the callback is delivered on the main thread. Code 0 reaches handleMessage and is turned
 * into beans by JSONUtils, while every other outcome, including the stopped server, becomes a
 * toast.
 */
package com.hello.octopus.http;

import com.hello.octopus.controller.user.AppealSuccessActivity;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.JSONUtils;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A request as every screen sends it: OkHttpUtils with a ResultCallBack bound to the screen. */
@RunWith(RobolectricTestRunner.class)
public class ResultCallBackTest {
    private HttpServer server;
    private String base;
    private AppealSuccessActivity activity;
    /**
     * Set only by handleMessage and never reset between posts, so a null at the end means no
     * request in the test reached it.
     */
    private ResponseResult handled;
    /**
     * Set by onAfter; post() waits on it.
     */
    private boolean after;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/ok", "{\"code\":\"0\",\"msg\":\"成功\",\"result\":{\"user\":{\"userId\":7,\"nickName\":\"小章\",\"balance\":12.50},"
                + "\"cafes\":[{\"id\":\"3\",\"name\":\"极速网咖\"},{\"id\":\"4\",\"name\":\"网鱼\"}]}}");
        answer("/refused", "{\"code\":\"1\",\"msg\":\"验证码错误\"}");
        answer("/garbled", "<html>502 Bad Gateway</html>");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.setupActivity(AppealSuccessActivity.class);
    }

    private void answer(String path, final String body) {
        server.createContext(path, exchange -> {
            // The length sent is the count of UTF-8 bytes, not of chars, since the Chinese text
            // takes several bytes per character.
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void post(String url) throws InterruptedException {
        after = false;
        OkHttpUtils.post().url(url).addParams("userId", "7").build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult entity) {
                handled = entity;
            }

            @Override
            public void onAfter() {
                // super.onAfter() is kept so ResultCallBack's own finishing step still runs before
                // the flag is set.
                super.onAfter();
                after = true;
            }
        });
        // Waits at most 200 × 20 ms = 4 s, idling the main looper each time so callbacks posted to
        // the main thread run.
        for (int i = 0; i < 200 && !after; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("the request ended", after);
    }

    @Test
    public void codeZeroIsHandledAndTheAnswerBecomesBeans() throws Exception {
        post(base + "/ok");
        assertNotNull(handled);
        User user = JSONUtils.jsonObjectToBean(User.class, handled.getResult(), "user");
        // The numeric userId 7 in the JSON is read into the bean as the string "7".
        assertEquals("7", user.getId());
        assertEquals("小章", user.nickName);
        // The balance arrives as 12.50 and is compared as a number.
        assertEquals(12.5, Double.parseDouble(user.balance), 0.001);
        List<NetBean> cafes = JSONUtils.jsonArrayToListBean(NetBean.class, handled.getResult(), "cafes");
        assertEquals(2, cafes.size());
        assertEquals("网鱼", cafes.get(1).name);
    }

    @Test
    public void otherCodesUnreadableAnswersAndNetworkErrorsAreToldToTheUser() throws Exception {
        post(base + "/refused");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        post(base + "/garbled");
        // An HTML body is not JSON, so it is reported as a service error.
        assertEquals("服务异常", ShadowToast.getTextOfLatestToast());
        // With the server stopped the connection fails, which is reported as a network error.
        server.stop(0);
        post(base + "/ok");
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertEquals(null, handled);
        // The loading view is hidden again after a failure.
        assertFalse(activity.loadingView.isShown());
    }
}
