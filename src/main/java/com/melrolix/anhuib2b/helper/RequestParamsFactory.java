/*
 * Builds loopj RequestParams for paged list requests. Every builder sets the same source, version,
 * request type and page index fields. The two keyed builders also add one value that is
 * URL-encoded as UTF-8 and then encrypted to hex with AesCrypto.
 */
package com.melrolix.anhuib2b.helper;

import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParamsFactory
{
    public static RequestParams buildBasicParams(String serviceCode, int pageNum)
    {
        RequestParams params = new RequestParams();
        params.put("source", "android");
        params.put("version", "1.0");
        params.put("phonelist_reqType", serviceCode);
        // The page number is sent as text, so 3 becomes "3".
        params.put("phonelist_paperIndex", pageNum + "");
        return params;
    }

    public static RequestParams buildParamsWithProduct(String productValue, String serviceCode, int pageNum)
    {
        RequestParams params = new RequestParams();
        params.put("source", "android");
        params.put("version", "1.0");
        try
        {
            // The value is percent-encoded before encryption, so the hex carries escaped text.
            // UTF-8 is always supported by Java, so the catch below is not reached in practice.
            String productStr = AesCrypto.encryptToHex(URLEncoder.encode(productValue, "UTF-8"));
            params.put("productName", productStr);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        params.put("phonelist_reqType", serviceCode);
        params.put("phonelist_paperIndex", pageNum + "");
        return params;
    }
    
    /**
     * Works the same as buildParamsWithProduct, except the caller picks the parameter name that
     * holds the encrypted value.
     */
    public static RequestParams buildParamsWithKey(String key, String value, String serviceCode, int pageNum)
    {
        RequestParams params = new RequestParams();
        params.put("source", "android");
        params.put("version", "1.0");
        try
        {
            String productStr = AesCrypto.encryptToHex(URLEncoder.encode(value, "UTF-8"));
            params.put(key, productStr);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        params.put("phonelist_reqType", serviceCode);
        params.put("phonelist_paperIndex", pageNum + "");
        return params;
    }
}
