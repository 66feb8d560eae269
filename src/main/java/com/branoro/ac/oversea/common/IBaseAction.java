package com.branoro.ac.oversea.common;

/**
 * Declares no members, so extending it adds no fields or behaviour.
 */
public class IBaseAction {
}
