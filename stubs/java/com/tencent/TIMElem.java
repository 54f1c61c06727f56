/*
 * Stand-in for com.tencent.TIMElem (Tencent IM SDK, not served).
 * One piece of content of an IM message; getType() says which kind.
 */
package com.tencent;

public class TIMElem {

    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
