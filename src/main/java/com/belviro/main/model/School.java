/*
 * Serializable school record: a numeric id and a name, readable through getSchool_name.
 */
package com.belviro.main.model;

import java.io.Serializable;

/**
 * 学校信息
 */
public class School implements Serializable {
    /**
     * Fixed, so serialized copies still deserialize after compatible class changes.
     */
    private static final long serialVersionUID = 1L;

    public long school_id;
    public String school_name;

    public String getSchool_name() {
        return school_name;
    }
}
