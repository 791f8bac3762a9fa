/*
 * Subclass of DialogFragment that adds nothing, so it behaves exactly like DialogFragment.
 */
package com.evvolin.kiosoft2.fragment;

import androidx.fragment.app.DialogFragment;

public class WebDialogFragment extends DialogFragment {
}
