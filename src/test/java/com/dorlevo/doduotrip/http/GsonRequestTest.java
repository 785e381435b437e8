/*
 * Sends GsonRequest objects through the shared SingleRequestQueue to the server that ServerRule
 * provides, and checks both listener paths. send builds the action URL and passes the optional
 * form and the target class. It stores a parsed response in answer or an error in error, then
 * waits until one of them is set. Its error listener extends GsonErrorListener with the
 * application, so the tests also check the toast shown for each kind of error.
 */
package com.dorlevo.doduotrip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.dorlevo.doduotrip.ServerRule;
import com.dorlevo.doduotrip.bean.ThemeFilterBean;
import com.dorlevo.doduotrip.bean.VersionCheckBean;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** GsonRequest through SingleRequestQueue against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only one of answer and error is expected per send. Each test runs on a new instance, so both
     * start as null.
     */
    private Object answer;
    private VolleyError error;

    private <T> void send(String action, Map<String, String> form, Class<T> type) {
        // The first two tests reach the same action, one with a null form and one with a filled
        // map.
        Request<T> request = new GsonRequest<T>("http://203.0.113.10/doduotrip/app/" + action + ".action", form, type,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(T response) {
                        answer = response;
                    }
                }, new GsonErrorListener(app) {
                    @Override
                    public void onGsonError(VolleyError volleyError) {
                        error = volleyError;
                    }
                });
        SingleRequestQueue.getRequestQueue(app).add(request);
        // The wait ends once either listener has stored its result.
        ServerRule.waitUntil(() -> answer != null || error != null);
    }

    @Test
    public void getIsParsedIntoTheBean() {
        send("mapInit_Other", null, ThemeFilterBean.class);

        ThemeFilterBean bean = (ThemeFilterBean) answer;
        // A result of 1 and a non-empty theme list show that the JSON landed in the bean's fields.
        assertEquals(1, bean.getResult());
        assertTrue(bean.getContent().getThemes().size() > 0);
    }

    @Test
    public void postFormIsAnsweredInUtf8() {
        Map<String, String> form = new HashMap<String, String>();
        form.put("param.terminal", "2");
        send("mapInit_Other", form, ThemeFilterBean.class);

        String name = ((ThemeFilterBean) answer).getContent().getCountrys().get(0).getCountryName();
        // The country name must consist only of CJK ideographs; decoding the body in another
        // charset would produce other characters and fail the match.
        assertTrue(name, name.matches("[\\u4E00-\\u9FA5]+"));
    }

    @Test
    public void unparsableAnswerReachesTheErrorListener() {
        // the answer's content is an object, which a String field cannot take
        send("mapInit_Other", null, BrokenBean.class);

        // A parse failure arrives as GsonParseError, and the toast shows that error's own message.
        assertTrue(error instanceof GsonParseError);
        assertEquals(error.getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void non200ReachesTheErrorListener() {
        send("no_Such", null, VersionCheckBean.class);

        assertTrue(error instanceof ServerError);
        // An unknown action gets a 404, which Volley reports as a ServerError that keeps the
        // status in networkResponse. For this case the toast is a fixed text, not the error's
        // message.
        assertEquals(404, error.networkResponse.statusCode);
        assertEquals("请求数据异常!", ShadowToast.getTextOfLatestToast());
    }

    /** A bean whose content does not fit the answer's shape. */
    public static class BrokenBean {
        /**
         * The class is static, so Gson can create it without an enclosing instance before it fails
         * to fill this field.
         */
        private String content;
    }
}
