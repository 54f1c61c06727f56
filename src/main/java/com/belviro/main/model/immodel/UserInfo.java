/*
 * Holds a chat partner's IM account id behind a single getter.
 */
package com.belviro.main.model.immodel;

/**
 * 会话列表中聊天对象的资料，以IM账号标识。
 */
public class UserInfo {

    private String id;

    public String getId() {
        return id;
    }
}
