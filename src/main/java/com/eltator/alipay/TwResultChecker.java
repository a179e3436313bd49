package com.eltator.alipay;
/** SKELETON */
public class TwResultChecker {
    public TwResultChecker(String result) { }
    public int checkSign() { return 0; }
}
