/*
 * Turns a received Tencent IM TIMMessage into the app's ImChatMessage wrapper for its kind of
 * content. The constructor is private, so the class is used only through its static method.
 */
package com.belviro.main.model.immodel;

import com.tencent.TIMMessage;

public class ImMessageFactory {

    private ImMessageFactory(){}

    public static ImChatMessage getMessage(TIMMessage message){
        ImChatMessage chatMessage = null;
        // Only the first element's type picks the wrapper, so a message with several elements is
        // classified by element 0. Text and Face both become TextMessage, and any type not listed
        // leaves the result null.
        switch (message.getElement(0).getType()){
            case Text:
            case Face:
                chatMessage = new TextMessage(message);
                break;
            case Image:
                chatMessage = new ImageMessage(message);
                break;
            case Sound:
                chatMessage = new VoiceMessage(message);
                break;
            case Video:
                chatMessage = new VideoMessage(message);
                break;
            case GroupTips:
                chatMessage = new GroupTipMessage(message);
                break;
            case File:
                chatMessage = new FileMessage(message);
                break;
            case Custom:
                chatMessage = new CustomMessage(message);
                break;
            default:
        }
        return chatMessage;
    }
}
