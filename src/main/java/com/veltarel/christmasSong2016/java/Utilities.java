/*
 * Holds stateless conversions between milliseconds, timer text and a 0 to 100 progress value, so
 * one instance can serve any caller.
 */
package com.veltarel.christmasSong2016.java;

/**
 * Time and progress conversions for the player's labels and bars.
 */
public class Utilities {

    /** Formats milliseconds as m:ss, or h:mm:ss from an hour on. */
    public String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / (1000 * 60 * 60);
        // The remainders keep each unit below the next larger one: 3,725,000 ms gives 1 h, 2 min
        // and 5 s, which prints as 1:02:05.
        long minutes = (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (milliseconds % (1000 * 60)) / 1000;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /** The share of the track played, 0 to 100; 0 while the total is not known. */
    public double getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) {
            return 0;
        }
        // Multiplying in double before dividing keeps fractions, so 5,000 of 10,000 gives 50.0.
        return (double) currentDuration * 100 / totalDuration;
    }

    /** The position in milliseconds for a progress of 0 to 100. */
    public int progressToTimer(int progress, int totalDuration) {
        // The cast truncates toward zero, so 50 of 15,000 gives 7,500.
        return (int) ((double) progress / 100 * totalDuration);
    }
}
