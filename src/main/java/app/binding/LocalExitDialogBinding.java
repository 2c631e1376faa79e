/*
 * Holds typed references to the views of the local_exit_dialog layout: a RelativeLayout root with
 * a body text, an exit container, a WebView, a native container and yes and no texts. inflate
 * creates the tree and passes its root to bind. bind resolves each child by ID in field order and
 * either returns a complete binding or throws with the name of the first missing ID. Callers reach
 * the views through the final fields and the root through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class LocalExitDialogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final LinearLayout exitContainer;

  @NonNull
  public final WebView image;

  @NonNull
  public final LinearLayout nativeContainer;

  @NonNull
  public final TextView no;

  @NonNull
  public final TextView yes;

  public LocalExitDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView body,
      @NonNull LinearLayout exitContainer, @NonNull WebView image,
      @NonNull LinearLayout nativeContainer, @NonNull TextView no, @NonNull TextView yes) {
    this.rootView = rootView;
    this.body = body;
    this.exitContainer = exitContainer;
    this.image = image;
    this.nativeContainer = nativeContainer;
    this.no = no;
    this.yes = yes;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalExitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the full class path; this is the same R class the import brings
    // in, as are the fully qualified IDs used in bind.
    View root = inflater.inflate(
        com.beltenix.aitutor.mathsolver.camerawithsolution.R.layout.local_exit_dialog,
        parent, false);
    // Attaching happens here rather than inside inflate, so a null parent with attachToParent true
    // fails with NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalExitDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of this block leaves id holding the ID that was
    // not found.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = com.beltenix.aitutor.mathsolver.camerawithsolution.R.id.exit_container;
      LinearLayout exitContainer = ViewBindings.findChildViewById(rootView, id);
      if (exitContainer == null) {
        break missingId;
      }

      id = R.id.image;
      WebView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.beltenix.aitutor.mathsolver.camerawithsolution.R.id.native_container;
      LinearLayout nativeContainer = ViewBindings.findChildViewById(rootView, id);
      if (nativeContainer == null) {
        break missingId;
      }

      id = com.beltenix.aitutor.mathsolver.camerawithsolution.R.id.no;
      TextView no = ViewBindings.findChildViewById(rootView, id);
      if (no == null) {
        break missingId;
      }

      id = com.beltenix.aitutor.mathsolver.camerawithsolution.R.id.yes;
      TextView yes = ViewBindings.findChildViewById(rootView, id);
      if (yes == null) {
        break missingId;
      }

      // Casting to RelativeLayout throws ClassCastException if bind receives a root of another
      // type.
      return new LocalExitDialogBinding((RelativeLayout) rootView, body, exitContainer, image,
          nativeContainer, no, yes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
