/*
 * Holds the shared UserAdapter, created when getInstance first touches this class.
 */
package com.quicksdk.apiadapter.earlygame;

class UserAdapterHolder {

    private UserAdapterHolder(){};

    static UserAdapter instance = new UserAdapter();
}
