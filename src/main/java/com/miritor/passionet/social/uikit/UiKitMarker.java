/*
 * Empty class with no members, state or behaviour.
 */
package com.miritor.passionet.social.uikit;

public class UiKitMarker {
}
