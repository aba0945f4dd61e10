/*
 * A bottom-sheet dialog fragment whose content is just the inflated fragment_bottom_sheet layout;
 * it keeps no state.
 */
package org.galrito.fullhdvideoplayer.Fragments;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.galrito.fullhdvideoplayer.R;

/**
 * Shows scanning progress while a refresh runs; the screen that shows it dismisses it.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the returned view to its
        // container itself.
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
    }
}
