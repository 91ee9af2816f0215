package com.lanrano.inapp;

public final class R {}
