/*
 * Empty final class that the crash reporter passes to ACRA as its build-config class.
 */
package com.bratania.cube;

public final class AppBuildConfig {}
