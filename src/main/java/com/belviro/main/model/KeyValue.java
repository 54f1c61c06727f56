/*
 * Plain serializable pair of two public strings, key and value.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 键值对
 */
public class KeyValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String key;
    public String value;
}
