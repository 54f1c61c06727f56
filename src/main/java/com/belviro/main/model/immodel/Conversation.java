package com.belviro.main.model.immodel;

/**
 * 会话列表中的一个会话。
 */
public class Conversation {
}
