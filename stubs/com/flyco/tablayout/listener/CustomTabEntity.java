// Stand-in for the tab bar library's tab entry.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    /** Title. */
    String a();

    /** Selected icon resource id. */
    int b();

    /** Unselected icon resource id. */
    int c();
}
