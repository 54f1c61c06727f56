/*
 * Stand-in for com.tencent.TIMMessage (Tencent IM SDK, not served).
 * An IM message: a list of content elements, read with getElement(index).
 */
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elements = new ArrayList<TIMElem>();

    public TIMElem getElement(int index) {
        return elements.get(index);
    }
}
