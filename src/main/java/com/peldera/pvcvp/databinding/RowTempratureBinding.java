/*
 * Binds the temperature row layout: a relative-layout root holding a background image and a text
 * view. Inflation goes through bind, which returns the two children with the root or throws when
 * either id has no matching view.
 */
package com.peldera.pvcvp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.peldera.pvcvp.R;

public final class RowTempratureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView listItemBackground;

  /**
   * Must be a TextView in the layout; a different view type with this id makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final TextView listItemText;

  private RowTempratureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView listItemBackground, @NonNull TextView listItemText) {
    this.rootView = rootView;
    this.listItemBackground = listItemBackground;
    this.listItemText = listItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTempratureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTempratureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns this layout's root, not parent, so bind works on the right
    // view.
    View root = inflater.inflate(R.layout.row_temprature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTempratureBinding bind(@NonNull View rootView) {
    int id;
    // Background is checked before text, so when both are missing the message names
    // list_item_background.
    missingId: {
      id = R.id.list_item_background;
      ImageView listItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (listItemBackground == null) {
        break missingId;
      }

      id = R.id.list_item_text;
      TextView listItemText = ViewBindings.findChildViewById(rootView, id);
      if (listItemText == null) {
        break missingId;
      }

      return new RowTempratureBinding((RelativeLayout) rootView, listItemBackground, listItemText);
    }
    // Builds the error from id, which still holds the id of the lookup that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
