/*
 * Holds the shared PayAdapter, created when getInstance first touches this class.
 */
package com.quicksdk.apiadapter.earlygame;

class PayAdapterHolder {

    private PayAdapterHolder(){};

    static PayAdapter instance = new PayAdapter();
}
