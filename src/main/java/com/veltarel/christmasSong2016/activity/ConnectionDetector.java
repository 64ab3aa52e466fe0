/*
 * Declares an empty class that has no fields or methods.
 */
package com.veltarel.christmasSong2016.activity;

public class ConnectionDetector {
}
