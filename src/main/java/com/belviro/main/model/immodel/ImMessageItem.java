package com.belviro.main.model.immodel;

public class ImMessageItem implements Comparable<UserInfo> {

    private UserInfo imChatUserItem;

    private Conversation conversation;

    public UserInfo getUserInfoItem() {
        return imChatUserItem;
    }

    public void setUserInfoItem(UserInfo imChatUserItem) {
        this.imChatUserItem = imChatUserItem;
    }


    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public boolean equals(Object old) {
        if (old instanceof ImMessageItem) {
            ImMessageItem now = (ImMessageItem) old;
            if (now.imChatUserItem != null && imChatUserItem != null) {
                return imChatUserItem.getId() == now.imChatUserItem.getId();
            }
        }

        return super.equals(old);
    }

    @Override
    public int compareTo(UserInfo another) {
        if (imChatUserItem.getId() == null || another == null || another.getId() == null) {
            return -1;
        }

        return imChatUserItem.getId() == another.getId() ? 0 : 1;
    }
}
