package com.lanrano.expansion;

/**
 * Empty R class.
 */
public final class R {}
