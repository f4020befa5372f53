package com.chartboost.sdk.Model;

/** Stand-in for the Chartboost SDK's error types (not served); the stand-in SDK reports no errors. */
public class CBError {

    public enum CBImpressionError {
    }

    public enum CBClickError {
    }
}
