/*
 * Holds typed references to the fragment_settings views: a LinearLayout root with five TextView
 * entries and a Switch. inflate builds the tree and hands its root to bind. bind looks up the six
 * children by ID and either returns a binding with every field set or throws naming the first
 * missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView adConsentBtn;

  @NonNull
  public final TextView licencesBtn;

  /**
   * Typed as the platform android.widget.Switch, so the view at notif_switch must be that class or
   * a subclass of it for the lookup's cast to succeed.
   */
  @NonNull
  public final Switch notifSwitch;

  @NonNull
  public final TextView rateBtn;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final TextView subsBtn;

  public SettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView adConsentBtn,
      @NonNull TextView licencesBtn, @NonNull Switch notifSwitch, @NonNull TextView rateBtn,
      @NonNull TextView shareBtn, @NonNull TextView subsBtn) {
    this.rootView = rootView;
    this.adConsentBtn = adConsentBtn;
    this.licencesBtn = licencesBtn;
    this.notifSwitch = notifSwitch;
    this.rateBtn = rateBtn;
    this.shareBtn = shareBtn;
    this.subsBtn = subsBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but leaves the root unattached. The step below
    // attaches it at most once and needs a non-null parent to do so.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to the absent view's ID, skipping the remaining
    // lookups.
    missingId: {
      id = R.id.ad_consent_btn;
      TextView adConsentBtn = ViewBindings.findChildViewById(rootView, id);
      if (adConsentBtn == null) {
        break missingId;
      }

      id = R.id.licences_btn;
      TextView licencesBtn = ViewBindings.findChildViewById(rootView, id);
      if (licencesBtn == null) {
        break missingId;
      }

      id = R.id.notif_switch;
      Switch notifSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifSwitch == null) {
        break missingId;
      }

      id = R.id.rate_btn;
      TextView rateBtn = ViewBindings.findChildViewById(rootView, id);
      if (rateBtn == null) {
        break missingId;
      }

      id = R.id.share_btn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.subs_btn;
      TextView subsBtn = ViewBindings.findChildViewById(rootView, id);
      if (subsBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new SettingsBinding((LinearLayout) rootView, adConsentBtn, licencesBtn, notifSwitch,
          rateBtn, shareBtn, subsBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
