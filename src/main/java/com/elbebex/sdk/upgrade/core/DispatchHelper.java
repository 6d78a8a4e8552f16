/*
 * Declares an empty final class with no fields or methods.
 */
package com.elbebex.sdk.upgrade.core;

public final class DispatchHelper {
}
