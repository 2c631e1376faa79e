/*
 * Holds typed references to the thirteen child views of the fragment_main layout under a
 * ConstraintLayout root. They are four RelativeLayout chat buttons, TextViews for essays,
 * rewrites, summaries and translation, a scan-to-solve container with its text, and the two
 * LinearLayout rows and header of the chat section. inflate builds the tree and hands its root to
 * bind. bind resolves every child by ID in a fixed order and returns a fully populated binding, or
 * throws naming the first ID it failed to find. Callers use the final fields directly; the binding
 * keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beltenix.aitutor.mathsolver.camerawithsolution.R;

public final class MainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout chatEssayBtn;

  @NonNull
  public final RelativeLayout chatRewriteBtn;

  @NonNull
  public final RelativeLayout chatSummaryBtn;

  @NonNull
  public final RelativeLayout chatTranslateBtn;

  @NonNull
  public final TextView essaysText;

  @NonNull
  public final LinearLayout firstLineChatToSolve;

  @NonNull
  public final TextView headerChatToSolve;

  @NonNull
  public final RelativeLayout homeScanToSolveRw;

  @NonNull
  public final TextView rewritesText;

  @NonNull
  public final LinearLayout secondLineChatToSolve;

  @NonNull
  public final TextView summariesText;

  @NonNull
  public final TextView textScanToSolve;

  @NonNull
  public final TextView translateText;

  public MainBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout chatEssayBtn,
      @NonNull RelativeLayout chatRewriteBtn, @NonNull RelativeLayout chatSummaryBtn,
      @NonNull RelativeLayout chatTranslateBtn, @NonNull TextView essaysText,
      @NonNull LinearLayout firstLineChatToSolve, @NonNull TextView headerChatToSolve,
      @NonNull RelativeLayout homeScanToSolveRw, @NonNull TextView rewritesText,
      @NonNull LinearLayout secondLineChatToSolve, @NonNull TextView summariesText,
      @NonNull TextView textScanToSolve, @NonNull TextView translateText) {
    this.rootView = rootView;
    this.chatEssayBtn = chatEssayBtn;
    this.chatRewriteBtn = chatRewriteBtn;
    this.chatSummaryBtn = chatSummaryBtn;
    this.chatTranslateBtn = chatTranslateBtn;
    this.essaysText = essaysText;
    this.firstLineChatToSolve = firstLineChatToSolve;
    this.headerChatToSolve = headerChatToSolve;
    this.homeScanToSolveRw = homeScanToSolveRw;
    this.rewritesText = rewritesText;
    this.secondLineChatToSolve = secondLineChatToSolve;
    this.summariesText = summariesText;
    this.textScanToSolve = textScanToSolve;
    this.translateText = translateText;
  }

  /**
   * Returns the same ConstraintLayout passed to the constructor, typed more narrowly than the View
   * that the ViewBinding interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but false lets the root take layout params suited to parent without
    // being attached. The check below then attaches it at most once, and a null parent there makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id before searching, so leaving the block early leaves id on
    // the absent view. For example, if header_chat_to_solve is missing, the six views found before
    // it are dropped and the error names header_chat_to_solve.
    missingId: {
      id = R.id.chat_essay_btn;
      RelativeLayout chatEssayBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatEssayBtn == null) {
        break missingId;
      }

      id = R.id.chat_rewrite_btn;
      RelativeLayout chatRewriteBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatRewriteBtn == null) {
        break missingId;
      }

      id = R.id.chat_summary_btn;
      RelativeLayout chatSummaryBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatSummaryBtn == null) {
        break missingId;
      }

      id = R.id.chat_translate_btn;
      RelativeLayout chatTranslateBtn = ViewBindings.findChildViewById(rootView, id);
      if (chatTranslateBtn == null) {
        break missingId;
      }

      id = R.id.essays_text;
      TextView essaysText = ViewBindings.findChildViewById(rootView, id);
      if (essaysText == null) {
        break missingId;
      }

      id = R.id.first_line_chat_to_solve;
      LinearLayout firstLineChatToSolve = ViewBindings.findChildViewById(rootView, id);
      if (firstLineChatToSolve == null) {
        break missingId;
      }

      id = R.id.header_chat_to_solve;
      TextView headerChatToSolve = ViewBindings.findChildViewById(rootView, id);
      if (headerChatToSolve == null) {
        break missingId;
      }

      id = R.id.home_scan_to_solve_rw;
      RelativeLayout homeScanToSolveRw = ViewBindings.findChildViewById(rootView, id);
      if (homeScanToSolveRw == null) {
        break missingId;
      }

      id = R.id.rewrites_text;
      TextView rewritesText = ViewBindings.findChildViewById(rootView, id);
      if (rewritesText == null) {
        break missingId;
      }

      id = R.id.second_line_chat_to_solve;
      LinearLayout secondLineChatToSolve = ViewBindings.findChildViewById(rootView, id);
      if (secondLineChatToSolve == null) {
        break missingId;
      }

      id = R.id.summaries_text;
      TextView summariesText = ViewBindings.findChildViewById(rootView, id);
      if (summariesText == null) {
        break missingId;
      }

      id = R.id.text_scan_to_solve;
      TextView textScanToSolve = ViewBindings.findChildViewById(rootView, id);
      if (textScanToSolve == null) {
        break missingId;
      }

      id = R.id.translate_text;
      TextView translateText = ViewBindings.findChildViewById(rootView, id);
      if (translateText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root handed to bind is not a ConstraintLayout.
      return new MainBinding((ConstraintLayout) rootView, chatEssayBtn, chatRewriteBtn,
          chatSummaryBtn, chatTranslateBtn, essaysText, firstLineChatToSolve, headerChatToSolve,
          homeScanToSolveRw, rewritesText, secondLineChatToSolve, summariesText, textScanToSolve,
          translateText);
    }
    // Reached only through a break; getResourceName gives the package:type/name form of the
    // missing ID for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
