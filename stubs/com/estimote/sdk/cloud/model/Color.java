/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model;

public enum Color { MINT_COCKTAIL, BLUEBERRY_PIE, ICY_MARSHMALLOW, SWEET_BEETROOT, LEMON_TART, CANDY_FLOSS, VANILLA_JELLO, LIQUORICE_SWIRL, WHITE, TRANSPARENT, UNKNOWN }
