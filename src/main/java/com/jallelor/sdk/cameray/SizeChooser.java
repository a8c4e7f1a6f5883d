/*
 * Strategy that picks one Size from the candidate sizes it is given.
 */
package com.jallelor.sdk.cameray;

import android.util.Size;

import java.util.List;

public interface SizeChooser {
    Size chooseSize(List<android.util.Size> choices);
}
