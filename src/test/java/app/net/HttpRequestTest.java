/*
 * Exercises PaymentRequest's JSON parsing and its parameter building, including the sign.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.pay.response.PaymentRequest;
import app.pay.response.PaymentResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Builds a request whose params have the given path and skipSign, user id u1, and a header
     * mid=m1. The context is set on the request directly.
     */
    static PaymentRequest request(String path, boolean skipSign) {
        RequestParams<PaymentResponse> params = new RequestParams<>();
        params.path = path;
        params.userId = "u1";
        params.skipSign = skipSign;
        params.headers = new TreeMap<>();
        params.headers.put("mid", "m1");
        PaymentRequest request = new PaymentRequest(null, params, "test");
        request.context = RuntimeEnvironment.getApplication();
        return request;
    }

    @Test
    public void parsesDataOnSuccessTheWholeBodyOnErrorAndNothingElse() {
        // status 1 with an object as data: orderId and token are read from inside data.
        PaymentResponse ok = request("pay/order", true).parseJson("{\"status\":1,\"msg\":\"ok\",\"data\":{\"orderId\":\"SO1\",\"token\":\"t\"}}");
        assertEquals(1, ok.status);
        assertEquals("SO1", ok.orderId);
        assertEquals("t", ok.token);

        // status 0: the top-level msg becomes message.
        PaymentResponse fail = request("pay/order", true).parseJson("{\"status\":0,\"msg\":\"uid is empty\"}");
        assertEquals(0, fail.status);
        assertEquals("uid is empty", fail.message);

        // data as an array, and text that is not JSON, both give null instead of throwing.
        assertNull(request("pay/order", true).parseJson("{\"status\":1,\"data\":[\"x\"]}"));
        assertNull(request("pay/order", true).parseJson("not json"));
    }

    @Test
    public void signIsMd5OfTheSortedParamsAndKeyOrTheDebugSign() throws Exception {
        // With skipSign false, the headers come through, pay_sdk_anm is pay_sdk, and the user id
        // goes out as clientid.
        Map<String, String> signed = request("pay/order", false).buildParams();
        assertEquals("m1", signed.get("mid"));
        assertEquals("pay_sdk", signed.get("pay_sdk_anm"));
        assertEquals("u1", signed.get("clientid"));
        StringBuilder plain = new StringBuilder();
        // Expected sign: every key except sign, sorted by the TreeMap and joined as key=value with
        // &. Then "&" and the key are appended, and the whole is hashed with MD5 over UTF-8 and
        // written as 32 lowercase hex digits, with leading zeros kept by %032x. For example,
        // clientid=u1 comes before mid=m1 in that string.
        for (Map.Entry<String, String> e : new TreeMap<>(signed).entrySet()) {
            if (!e.getKey().equals("sign")) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((plain + "&SIGN_KEY_PLACEHOLDER").getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), signed.get("sign"));

        // skipSign puts the fixed debug value in sign instead of a hash.
        assertEquals("a_c_m_e", request("pay/order", true).buildParams().get("sign"));

        // The /log path builds another set: no pay_sdk_anm, the user id as uid, and a network_type
        // entry.
        Map<String, String> log = request("/log", true).buildParams();
        assertFalse(log.containsKey("pay_sdk_anm"));
        assertEquals("u1", log.get("uid"));
        assertTrue(log.containsKey("network_type"));
    }
}
