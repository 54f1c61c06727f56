/*
 * Single-method callback interface that receives an int input type on back press.
 */
package com.belviro.main;

public interface LeyuanBackpressedListner {
    public void onLeyuanBackPressed(int inputType);
}
