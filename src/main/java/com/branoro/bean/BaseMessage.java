package com.branoro.bean;

import java.io.Serializable;

/**
 * Result code and message of a reply; 0 means success. The models that travel in Intent extras
 * extend it, so it is Serializable.
 */
public class BaseMessage implements Serializable {

	/**
	 * Defaults to 0, which reads as success, until setCode is called.
	 */
	private int code;
	private String message;

	public BaseMessage() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Subclasses such as User override this and leave these two fields out.
		return "BaseMessage [code=" + code + ", message=" + message + "]";
	}
}
