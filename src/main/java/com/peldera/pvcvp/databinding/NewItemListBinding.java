/*
 * Binds the new item list layout: a relative-layout root with a background image and two text
 * views. The inflate overloads create the tree from that layout and delegate to bind, which
 * requires all three children and reports the first one it can't find by its resource name.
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

public final class NewItemListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView listItemBackground;

  @NonNull
  public final TextView listItemMin;

  @NonNull
  public final TextView listItemText;

  private NewItemListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView listItemBackground, @NonNull TextView listItemMin,
      @NonNull TextView listItemText) {
    this.rootView = rootView;
    this.listItemBackground = listItemBackground;
    this.listItemMin = listItemMin;
    this.listItemText = listItemText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Callers using this overload must attach getRoot() themselves, as no parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.new_item_list, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewItemListBinding bind(@NonNull View rootView) {
    int id;
    // Checked order is background, min, then text; if two are missing only the earlier one is
    // named, e.g. with list_item_min and list_item_text both absent the error cites list_item_min.
    missingId: {
      id = R.id.list_item_background;
      ImageView listItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (listItemBackground == null) {
        break missingId;
      }

      id = R.id.list_item_min;
      TextView listItemMin = ViewBindings.findChildViewById(rootView, id);
      if (listItemMin == null) {
        break missingId;
      }

      id = R.id.list_item_text;
      TextView listItemText = ViewBindings.findChildViewById(rootView, id);
      if (listItemText == null) {
        break missingId;
      }

      return new NewItemListBinding((RelativeLayout) rootView, listItemBackground, listItemMin,
          listItemText);
    }
    // Reached only by a break, with id still holding the failed lookup's value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
