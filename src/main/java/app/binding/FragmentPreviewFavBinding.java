/*
 * Holds typed references to the views of the preview_fav_fragment layout. inflate builds the
 * layout detached, may add it to parent, and then calls bind. bind looks up each required child by
 * id and creates the binding. If any child is absent, bind throws a NullPointerException that
 * names the missing id, so callers get either a complete binding or an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;
import com.beltenix.aitutor.mathsolver.camerawithsolution.utils.mathjax.MathJaxView;

/**
 * The type Fragment preview fav binding.
 */
public final class FragmentPreviewFavBinding implements ViewBinding {
    /**
     * The same object as root, because bind passes rootView for both, so getRoot and the root
     * field refer to one RelativeLayout.
     */
    @NonNull
    public final RelativeLayout rootView;

    /**
     * The Copy button.
     */
    @NonNull
    public final ImageButton copyButton;

    /**
     * The Share button.
     */
    @NonNull
    public final ImageButton shareButton;

    /**
     * The Container.
     */
    @NonNull
    public final RelativeLayout container;

    /**
     * The Chat container.
     */
    @NonNull
    public final LinearLayout chatContainer;

    /**
     * The Root.
     */
    @NonNull
    public final RelativeLayout root;

    /**
     * The Math view.
     */
    @NonNull
    public final MathJaxView mathView;

    /**
     * The Chat text.
     */
    @NonNull
    public final TextView chatText;

    public FragmentPreviewFavBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton copyButton,
                                     @NonNull ImageButton shareButton, @NonNull RelativeLayout container,
                                     @NonNull LinearLayout chatContainer, @NonNull RelativeLayout root,
                                     @NonNull MathJaxView mathView, @NonNull TextView chatText) {
        this.rootView = rootView;
        this.copyButton = copyButton;
        this.shareButton = shareButton;
        this.container = container;
        this.chatContainer = chatContainer;
        this.root = root;
        this.mathView = mathView;
        this.chatText = chatText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate fragment preview fav binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @param attachToParent the attach to parent
     * @return the fragment preview fav binding
     */
    @NonNull
    public static FragmentPreviewFavBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own top view rather than parent,
        // while parent still supplies layout params; attaching when asked needs a non-null parent.
        @NonNull View root = inflater.inflate(R.layout.preview_fav_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the view has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Bind fragment preview fav binding.
     *
     * @param rootView the rootView
     * @return the fragment preview fav binding
     */
    @NonNull
    public static FragmentPreviewFavBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress so the code after the labeled block can report
        // which id failed.
        int id;
        // Any failed lookup breaks out to the throw below; only a run where every lookup succeeds
        // reaches the return.
        missingId: {
            id = R.id.btn_copy;
            // Lookups run in the order btn_copy, btn_share, container, ll_container, mathJaxView,
            // txt_chat, and the first absent id is the one reported: if btn_share and txt_chat are
            // both missing, the message names btn_share.
            @Nullable ImageButton copyButton = ViewBindings.findChildViewById(rootView, id);
            if (copyButton == null) {
                break missingId;
            }

            id = R.id.btn_share;
            @Nullable ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.container;
            @Nullable RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.ll_container;
            @Nullable LinearLayout chatContainer = ViewBindings.findChildViewById(rootView, id);
            if (chatContainer == null) {
                break missingId;
            }

            // The top view is cast, not looked up, so a layout whose top view is not a
            // RelativeLayout fails here with ClassCastException rather than the missing-id
            // exception.
            @NonNull RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.mathJaxView;
            @Nullable MathJaxView mathView = ViewBindings.findChildViewById(rootView, id);
            if (mathView == null) {
                break missingId;
            }

            id = R.id.txt_chat;
            @Nullable TextView chatText = ViewBindings.findChildViewById(rootView, id);
            if (chatText == null) {
                break missingId;
            }

            return new FragmentPreviewFavBinding((RelativeLayout) rootView, copyButton, shareButton,
                    container, chatContainer, root, mathView, chatText);
        }
        // getResourceName gives the full package:type/entry form, so a missing txt_chat is
        // reported as id/txt_chat prefixed with its package.
        @NonNull String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
