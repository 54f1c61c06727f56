/*
 * Pairs a chat user's UserInfo with its Conversation. Equality and hashing are keyed on the user's
 * id, so collection lookups treat two items for the same user as one.
 */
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
    public boolean equals(Object o) {
        if (o instanceof ImMessageItem) {
            ImMessageItem other = (ImMessageItem) o;
            // When both sides have a UserInfo, the ids decide, with null ids compared through
            // TextUtils.equals; otherwise it falls back to identity equality.
            if (other.imChatUserItem != null && imChatUserItem != null) {
                return android.text.TextUtils.equals(imChatUserItem.getId(), other.imChatUserItem.getId());
            }
        }

        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Equal items (same user id) hash alike.
        return imChatUserItem != null ? String.valueOf(imChatUserItem.getId()).hashCode() : super.hashCode();
    }

    @Override
    public int compareTo(UserInfo another) {
        // Compares against a bare UserInfo, not another item. A null user or id on either side
        // returns -1; otherwise the ids' natural order decides.
        if (imChatUserItem == null || imChatUserItem.getId() == null || another == null || another.getId() == null) {
            return -1;
        }

        return imChatUserItem.getId().compareTo(another.getId());
    }
}
