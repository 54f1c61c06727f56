/*
 * Declares only a serialVersionUID, so an instance carries no data.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 分页信息
 */
public class Page implements Serializable {
    private static final long serialVersionUID = 1L;
}
