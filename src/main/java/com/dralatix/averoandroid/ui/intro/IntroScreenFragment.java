/*
 * Displays one intro slide by inflating the slide layout and setting its image from the drawable
 * id in the fragment arguments.
 */
package com.dralatix.averoandroid.ui.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dralatix.averoandroid.R;

public class IntroScreenFragment extends Fragment {

  /**
   * Stays 0 on a new fragment when the arguments lack "image_id".
   */
  int                  imageId;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final ViewGroup v = (ViewGroup) inflater.inflate(R.layout.intro_slide, container, false);
    // getArguments() must be non-null here; IntroPagerAdapter always sets arguments.
    if (getArguments().containsKey("image_id")) {
      imageId = getArguments().getInt("image_id");
    }
    ((ImageView) v.findViewById(R.id.iv_slide_image)).setImageResource(imageId);

    return v;
  }
}
