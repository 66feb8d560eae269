/*
 * Serializable holder for a push message's type, user ID, content and raw message text, with plain
 * getters and setters and no validation.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;

/**
 * The fields are protected, so subclasses and classes in this package can set them directly
 * without going through the setters.
 */
public class PushMessage implements Serializable {

  protected String messageType;
  protected String messageUserID;
  protected String messageContent;
  protected String rawMessage;

  public String getMessageType() {
    return messageType;
  }


  public String getMessageUserID() {
    return messageUserID;
  }


  public String getMessageContent() {
    return messageContent;
  }


  public String getRawMessage() {
    return rawMessage;
  }


  public void setMessageType(String type) {
    messageType = type;
  }


  public void setMessageUserID(String id) {
    messageUserID = id;
  }


  public void setMessageContent(String content) {
    messageContent = content;
  }


  public void setRawMessage(String raw) {
    rawMessage = raw;
  }
}
