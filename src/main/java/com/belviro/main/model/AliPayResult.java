/*
 * Splits a payment result string on semicolons and keeps the values of its resultStatus and result
 * parts; the constructor does all the parsing, and either getter returns null when the input was
 * empty or lacked that part.
 */
package com.belviro.main.model;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}" 形式的字符串
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes the text between the prefix and the last closing brace, so "resultStatus={9000}"
        // gives "9000"; with no closing brace after the prefix the result is an empty string.
        int end = content.lastIndexOf("}");
        return end >= prefix.length() ? content.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
