/*
 * Binds the list item layout, a relative-layout root holding a background image and a text view
 * named as an icon. bind looks up the two children by id and returns them together with the root,
 * or throws if either is absent.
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

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView listItemBackground;

  /**
   * Held as a TextView; if the view with this id is of another type, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final TextView listItemIcon;

  private ListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView listItemBackground,
      @NonNull TextView listItemIcon) {
    this.rootView = rootView;
    this.listItemBackground = listItemBackground;
    this.listItemIcon = listItemIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; attaching is left to the branch below so root
    // stays the inflated layout.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_item_background;
      ImageView listItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (listItemBackground == null) {
        break missingId;
      }

      id = R.id.list_item_icon;
      TextView listItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (listItemIcon == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a RelativeLayout; anything else throws
      // ClassCastException after both lookups pass.
      return new ListItemBinding((RelativeLayout) rootView, listItemBackground, listItemIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
