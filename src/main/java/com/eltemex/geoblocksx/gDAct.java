package com.eltemex.geoblocksx;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class gDAct {}
