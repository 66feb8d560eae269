/*
 * Empty package-private class that declares no members.
 */
package com.branoro.iot.sdk;

final class SecurityTypeSwitchMap {
}
