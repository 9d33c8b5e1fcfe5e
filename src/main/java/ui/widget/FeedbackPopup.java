/*
 * Shows a full-screen survey popup with a main window for the like and dislike choices and a
 * hidden sub window for written feedback. One click handler routes by view id. Like dismisses with
 * a thank-you toast, dislike switches to the sub window, confirm dismisses and sends the typed
 * text, and cancel only dismisses. The show, like, dislike and submit steps each send an analytics
 * event through EventUtils.
 */
package ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.color.by.number.dreamer.wow.R;
import com.obtetro.coloringbynumber.tools.EventUtils;

public class FeedbackPopup extends PopupWindow implements View.OnClickListener {
    private Context context;
    private EditText feedbackEditText;
    private LinearLayout mainLayout;
    private LinearLayout subLayout;

    public FeedbackPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.popupwindow_version_feedback, null);
        setContentView(contentView);
        setWidth(-1);
        setHeight(-1);
        // Lets the full-screen popup reach past the screen bounds instead of being clipped to
        // them.
        setClippingEnabled(false);
        contentView.findViewById(R.id.version_feedback_cancel_btn).setOnClickListener(this);
        contentView.findViewById(R.id.version_feedback_confirm_btn).setOnClickListener(this);
        contentView.findViewById(R.id.like_tv).setOnClickListener(this);
        contentView.findViewById(R.id.dislike_tv).setOnClickListener(this);
        this.feedbackEditText = contentView.findViewById(R.id.version_feedback_et);
        this.feedbackEditText.setOnClickListener(this);
        this.mainLayout = contentView.findViewById(R.id.survey_main_window);
        this.subLayout = contentView.findViewById(R.id.survey_sub_window);
        this.mainLayout.setVisibility(View.VISIBLE);
        this.subLayout.setVisibility(View.GONE);
        // The window must be focusable, or the EditText cannot take focus or keyboard input.
        setFocusable(true);
        setAnimationStyle(R.style.anim_popupWindow);
    }

    public void showSurvey(View parentView) {
        EventUtils.trackEvent(this.context, "survey_show");
        // Gravity 0 with offsets 0,0 puts the match-parent window at the top-left corner, so it
        // covers the screen.
        showAtLocation(parentView, 0, 0, 0);
    }

    /**
     * Flag 2 is InputMethodManager.SHOW_FORCED, which opens the keyboard for a tap on the field.
     */
    public void showKeyboard(EditText edit) {
        ((InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dislike_tv:
                EventUtils.trackEvent(this.context, "survey_dislike");
                this.mainLayout.setVisibility(View.GONE);
                this.subLayout.setVisibility(View.VISIBLE);
                return;
            case R.id.like_tv:
                dismiss();
                EventUtils.trackEvent(this.context, "survey_like");
                Toast.makeText(this.context, "谢谢您的支持", 0).show();
                return;
            case R.id.version_feedback_cancel_btn:
                dismiss();
                return;
            case R.id.version_feedback_confirm_btn:
                dismiss();
                // A null text counts as empty, and the submit event always carries a "content"
                // value, which is empty when nothing was typed.
                String textContent = this.feedbackEditText.getText() == null ? "" : this.feedbackEditText.getText().toString();
                EventUtils.trackEvent(this.context, "survey_submit", "content", !TextUtils.isEmpty(textContent) ? textContent : "");
                Toast.makeText(this.context, "谢谢您的支持", 0).show();
                return;
            case R.id.version_feedback_et:
                showKeyboard(this.feedbackEditText);
                return;
            default:
                return;
        }
    }
}
