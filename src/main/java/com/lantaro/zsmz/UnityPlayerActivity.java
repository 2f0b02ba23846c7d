/*
 * Declares the same activity under a second class name, adding no behaviour.
 */
package com.lantaro.zsmz;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
     
 }
