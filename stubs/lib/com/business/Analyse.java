// Stand-in for the analytics wrapper com.business.Analyse: events are reported nowhere.
package com.business;

public final class Analyse {
    private Analyse() {
    }

    public static void report(String event) {
    }
}
