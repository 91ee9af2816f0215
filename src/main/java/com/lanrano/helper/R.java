package com.lanrano.helper;

// Placeholder resource class for this library package.
public final class R {
	
}
