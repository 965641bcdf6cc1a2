/*
 * Dialog fragment that shows a spinning loading image with no title bar; a tap outside does not
 * dismiss it.
 */
package com.example.panpass.util;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.example.panpass.feiheapp.R;

public class LoadDialog extends DialogFragment {
    ImageView iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The title feature has to be requested here, before the dialog's content is set, and the
        // spin starts as soon as the view is built.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.load_dialog, container);
        iv = (ImageView) view.findViewById(R.id.progress_image_loading);
        BaseUtils.setLoadingImageAnimation(iv);
        return view;
    }
}
