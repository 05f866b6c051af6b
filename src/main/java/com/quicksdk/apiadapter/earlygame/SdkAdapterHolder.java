/*
 * Holds the shared SdkAdapter, created when getInstance first touches this class.
 */
package com.quicksdk.apiadapter.earlygame;

class SdkAdapterHolder {

    private SdkAdapterHolder(){};

    static SdkAdapter instance = new SdkAdapter();
}
