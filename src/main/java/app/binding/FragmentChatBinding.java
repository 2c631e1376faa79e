/*
 * Binds the chat screen from R.layout.fragment_chat: a RecyclerView of messages, an EditText for
 * input, send and gallery image views, a loading ProgressBar and a bottom LinearLayout. inflate
 * creates the tree and passes its root to bind. bind resolves the six children in order and throws
 * NullPointerException on the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView btnGallery;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final ProgressBar progressBarLoading;

  /**
   * A LinearLayout despite the rl_ prefix of its ID; the declared type, not the name, decides the
   * cast in bind.
   */
  @NonNull
  public final LinearLayout rlBottomContainer;

  @NonNull
  public final RecyclerView rvMessages;

  /**
   * btnGallery and btnSend are both ImageView, so swapping them in a call compiles but exchanges
   * the two fields.
   */
  public FragmentChatBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnGallery,
      @NonNull ImageView btnSend, @NonNull EditText editTextMessage,
      @NonNull ProgressBar progressBarLoading, @NonNull LinearLayout rlBottomContainer,
      @NonNull RecyclerView rvMessages) {
    this.rootView = rootView;
    this.btnGallery = btnGallery;
    this.btnSend = btnSend;
    this.editTextMessage = editTextMessage;
    this.progressBarLoading = progressBarLoading;
    this.rlBottomContainer = rlBottomContainer;
    this.rvMessages = rvMessages;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the add below happens once; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Uses the same btn_gallery ID as FragmentCameraBinding. Each lookup searches only under its
      // own root, so each binding finds the view in its own layout.
      id = R.id.btn_gallery;
      ImageView btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btn_send;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.edit_text_message;
      EditText editTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (editTextMessage == null) {
        break missingId;
      }

      // Same progressBarLoading ID as in ActivityMathPreviewBinding; the lookup is likewise scoped
      // to this root.
      id = R.id.progressBarLoading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.rl_bottom_container;
      LinearLayout rlBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomContainer == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvMessages == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The root cast throws ClassCastException if
      // fragment_chat's root is not a RelativeLayout.
      return new FragmentChatBinding((RelativeLayout) rootView, btnGallery, btnSend,
          editTextMessage, progressBarLoading, rlBottomContainer, rvMessages);
    }
    // For example, if edit_text_message is missing, btn_gallery and btn_send pass, id still holds
    // R.id.edit_text_message, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
