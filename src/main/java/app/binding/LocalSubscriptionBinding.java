/*
 * Holds typed references to the views of the fragment_local_subscription layout, among them a
 * subscribe button, close and title images, loading and reward containers, a progress bar and a
 * WaterWaveProgress. inflate builds the tree and passes its root to bind. bind looks up the twelve
 * children one by one and returns a binding with every field set, or throws naming the first child
 * it could not find. The binding keeps no state beyond these final references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.modificator.waterwave_progress.WaterWaveProgress;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class LocalSubscriptionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton btnSubs;

  @NonNull
  public final ImageView btnWatch;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgPlaneIc;

  @NonNull
  public final ImageView imgTitle;

  @NonNull
  public final RelativeLayout layoutRewardLoading;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final ProgressBar progressBarLoading;

  @NonNull
  public final RelativeLayout rewardBtn;

  @NonNull
  public final TextView txtLoading;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final WaterWaveProgress waterWaveProgress;

  public LocalSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton btnSubs, @NonNull ImageView btnWatch, @NonNull ImageView imgClose,
      @NonNull ImageView imgPlaneIc, @NonNull ImageView imgTitle,
      @NonNull RelativeLayout layoutRewardLoading, @NonNull RelativeLayout loadingLayout,
      @NonNull ProgressBar progressBarLoading, @NonNull RelativeLayout rewardBtn,
      @NonNull TextView txtLoading, @NonNull TextView txtTitle,
      @NonNull WaterWaveProgress waterWaveProgress) {
    this.rootView = rootView;
    this.btnSubs = btnSubs;
    this.btnWatch = btnWatch;
    this.imgClose = imgClose;
    this.imgPlaneIc = imgPlaneIc;
    this.imgTitle = imgTitle;
    this.layoutRewardLoading = layoutRewardLoading;
    this.loadingLayout = loadingLayout;
    this.progressBarLoading = progressBarLoading;
    this.rewardBtn = rewardBtn;
    this.txtLoading = txtLoading;
    this.txtTitle = txtTitle;
    this.waterWaveProgress = waterWaveProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the inflated root layout params matching that parent, and false leaves
    // attaching to the step below, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_local_subscription, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalSubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, and id is
    // set before each search so it names the view that caused the jump. For example, if
    // img_plane_ic is absent, id holds R.id.img_plane_ic and the three views found before it are
    // discarded.
    missingId: {
      id = R.id.btn_subs;
      AppCompatButton btnSubs = ViewBindings.findChildViewById(rootView, id);
      if (btnSubs == null) {
        break missingId;
      }

      id = R.id.btn_watch;
      ImageView btnWatch = ViewBindings.findChildViewById(rootView, id);
      if (btnWatch == null) {
        break missingId;
      }

      id = R.id.imgClose;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_plane_ic;
      ImageView imgPlaneIc = ViewBindings.findChildViewById(rootView, id);
      if (imgPlaneIc == null) {
        break missingId;
      }

      id = R.id.img_title;
      ImageView imgTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTitle == null) {
        break missingId;
      }

      id = R.id.layout_reward_loading;
      RelativeLayout layoutRewardLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutRewardLoading == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.progressBarLoading;
      ProgressBar progressBarLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLoading == null) {
        break missingId;
      }

      id = R.id.reward_btn;
      RelativeLayout rewardBtn = ViewBindings.findChildViewById(rootView, id);
      if (rewardBtn == null) {
        break missingId;
      }

      id = R.id.txtLoading;
      TextView txtLoading = ViewBindings.findChildViewById(rootView, id);
      if (txtLoading == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The layout ID is waterWaveProgress1 while the field drops the trailing 1; on failure the
      // message uses the layout's name.
      id = R.id.waterWaveProgress1;
      WaterWaveProgress waterWaveProgress = ViewBindings.findChildViewById(rootView, id);
      if (waterWaveProgress == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, which throws ClassCastException for any other root
      // type.
      return new LocalSubscriptionBinding((RelativeLayout) rootView, btnSubs, btnWatch, imgClose,
          imgPlaneIc, imgTitle, layoutRewardLoading, loadingLayout, progressBarLoading, rewardBtn,
          txtLoading, txtTitle, waterWaveProgress);
    }
    // getResourceName turns the ID into its package:type/name form, which is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
