package com.branoro.ac.oversea;

/**
 * This class has no members.
 */
public class Config {
}
