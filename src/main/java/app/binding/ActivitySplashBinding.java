/*
 * Gives the splash screen typed access to the children of R.layout.activity_splash: its app icon,
 * a CircularProgressBar, a loading RelativeLayout, two TextViews and a LottieAnimationView. Both
 * inflate overloads end in bind. bind finds each child under the root in order and throws
 * NullPointerException naming the first missing ID. The root ConstraintLayout is exposed as both
 * rootView and main.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.beltenix.aitutor.mathsolver.camerawithsolution.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView appIconSplash;

  @NonNull
  public final CircularProgressBar circularProgressBar;

  @NonNull
  public final RelativeLayout layoutSplashLoading;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LottieAnimationView splashLottie;

  @NonNull
  public final TextView text;

  /**
   * progressText and text are both TextView and sit next to each other in the argument list, so
   * swapping them still compiles but exchanges the two fields.
   */
  public ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView appIconSplash, @NonNull CircularProgressBar circularProgressBar,
      @NonNull RelativeLayout layoutSplashLoading, @NonNull ConstraintLayout main,
      @NonNull TextView progressText, @NonNull LottieAnimationView splashLottie,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.appIconSplash = appIconSplash;
    this.circularProgressBar = circularProgressBar;
    this.layoutSplashLoading = layoutSplashLoading;
    this.main = main;
    this.progressText = progressText;
    this.splashLottie = splashLottie;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the add below happens once; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.app_icon_splash;
      ImageView appIconSplash = ViewBindings.findChildViewById(rootView, id);
      if (appIconSplash == null) {
        break missingId;
      }

      // The order of these lookups decides which ID the exception reports when several are
      // missing. For example, a layout lacking both app_icon_splash and circularProgressBar
      // reports app_icon_splash.
      id = R.id.circularProgressBar;
      CircularProgressBar circularProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressBar == null) {
        break missingId;
      }

      id = R.id.layout_splash_loading;
      RelativeLayout layoutSplashLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutSplashLoading == null) {
        break missingId;
      }

      // Taken by cast because the child search skips the root; a root of another type throws
      // ClassCastException here.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.splash_lottie;
      LottieAnimationView splashLottie = ViewBindings.findChildViewById(rootView, id);
      if (splashLottie == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ActivitySplashBinding((ConstraintLayout) rootView, appIconSplash,
          circularProgressBar, layoutSplashLoading, main, progressText, splashLottie, text);
    }
    // getResourceName turns the numeric ID back into its name for the message. Callers see a
    // NullPointerException for any missing child, not a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
