package com.bratania.cube;

/**
 * Declares no members; everything is inherited from com.a.a.e.a_2.
 */
public final class AppGlideModule extends com.a.a.e.a_2 {
}
