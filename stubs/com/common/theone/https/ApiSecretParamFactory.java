// Stand-in for the maker's common SDK signer com.common.theone.https.ApiSecretParamFactory.
// Here it adds nonceStr, timestamp, token, cipherTxt (Base64 of the request's own sorted
// parameters) and sign (MD5 of all the other sorted parameters) to a request's parameters.
package com.common.theone.https;

import com.common.theone.utils.ConfigUtils;
import com.common.theone.utils.encrypt.Base64Utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.HttpUrl;

public class ApiSecretParamFactory {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns a new map: the given parameters plus the signing ones. The url is not read here;
     * the parameters are taken as given (a POST form body).
     */
    public static Map<String, String> getSignRequestParams(Map<String, String> params, String url) {
        Map<String, String> result = new HashMap<>();
        if (params != null) {
            result.putAll(params);
        }
        result.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        result.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // A request that carries its own token keeps it.
        result.putIfAbsent("token", ConfigUtils.getUserToken());
        result.put("cipherTxt", Base64Utils.encode(joinSorted(params).getBytes(UTF_8)));
        // sign covers every parameter present so far, signing ones included.
        result.put("sign", md5Hex(joinSorted(result)));
        return result;
    }

    /**
     * Same as above over the URL's own query parameters (a GET request). An unparsable URL
     * counts as having none.
     */
    public static Map<String, String> getSignRequestParams(String url) {
        Map<String, String> params = new HashMap<>();
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl != null) {
            for (int i = 0; i < httpUrl.querySize(); i++) {
                String name = httpUrl.queryParameterName(i);
                // The first value wins when a name repeats.
                if (!params.containsKey(name)) {
                    String value = httpUrl.queryParameterValue(i);
                    params.put(name, value == null ? "" : value);
                }
            }
        }
        return getSignRequestParams(params, url);
    }

    /**
     * k=v&k=v with keys in ascending order; a null value is written as "".
     */
    private static String joinSorted(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime ships MD5.
            throw new IllegalStateException(e);
        }
    }
}
