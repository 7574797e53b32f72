/*
 * Declares a fragment type with no members beyond what WSFragment provides.
 */
package com.ixlelio.wsutils.fragments;

import com.ixlelio.wsutils.base.WSFragment;

public class WSImageSliderPrototypeFragment extends WSFragment {
}
