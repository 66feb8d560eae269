/*
 * An empty class with no fields or methods.
 */
package com.branoro.api.command;

public class BaseDevice {
}
