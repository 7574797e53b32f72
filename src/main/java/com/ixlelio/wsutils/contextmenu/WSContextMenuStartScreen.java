/*
 * A fragment for the context menu's start screen; it inflates its layout and always shows the
 * radio_bg drawable in its image view.
 */
package com.ixlelio.wsutils.contextmenu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlelio.wsutils.R;
import com.ixlelio.wsutils.base.WSFragment;

public class WSContextMenuStartScreen extends WSFragment{

    /**
     * Holds a drawable that callers set and read through setAppImage and getAppImage; onCreateView
     * does not read it.
     */
    private Drawable mAppImage;

    public static WSContextMenuStartScreen getWSContextMenuStartScreen(){
        WSContextMenuStartScreen fragment = new WSContextMenuStartScreen();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot set to false because the fragment manager attaches the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_context_menu_start_screen, container, false);

        ImageView image = (ImageView) view.findViewById(R.id.context_menu_start_screen_image);

        image.setImageResource(R.drawable.radio_bg);


        return view;
    }

    public void setAppImage(Drawable app_image){
        mAppImage = app_image;
    }

    public Drawable getAppImage(){
        return mAppImage;
    }

}
