/*
 * Shows a static screen with two buttons, each wired to a shared click listener.
 */
package com.welrovel.pakitulu.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welrovel.pakitulu.R;

import app.ui.MenuClickListener;

public class ResourcesFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_resources, container, false);

        // Both listeners are shared constants, so no per-fragment state is captured.
        rootView.findViewById(R.id.btn_lang_learn).setOnClickListener(MenuClickListener.WEBSITE);
        rootView.findViewById(R.id.btn_lang_speak).setOnClickListener(MenuClickListener.SPEAK);

        return rootView;
    }
}
