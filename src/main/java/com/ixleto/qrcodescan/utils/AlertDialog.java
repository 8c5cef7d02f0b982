/*
 * builder creates the views and the Dialog, so it must run before any setter or show; until then
 * those fields are null. Every setter only changes a view and returns this, so setters can be
 * chained in any order before show.
 */
package com.ixleto.qrcodescan.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleto.qrcodescan.R;

/**
 * The app's own dialog (layout view_alert_dialog): title, message, a privacy-policy/user-agreement
 * line and up to two buttons, which stay hidden until set. Build with
 * new AlertDialog(ctx).builder(), chain the setters, then show().
 */
public class AlertDialog {
    /**
     * Used only by builder, to inflate the layout and create the Dialog.
     */
    private final Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private TextView titleTv;
    private TextView msgTv;
    private TextView clauseTv;
    private Button posBtn;
    private Button negBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        bgLayout = view.findViewById(R.id.lLayout_bg);
        titleTv = view.findViewById(R.id.txt_title);
        msgTv = view.findViewById(R.id.txt_msg);
        clauseTv = view.findViewById(R.id.txt_clause);
        posBtn = view.findViewById(R.id.btn_pos);
        negBtn = view.findViewById(R.id.btn_neg);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // The layout draws its own white panel, so the window itself stays transparent.
        dialog.getWindow().setBackgroundDrawableResource(R.color.trans);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        // With false, the back key no longer closes the dialog, so a button has to.
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTv.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, OnClickListener listener) {
        return setButton(posBtn, text, listener);
    }

    public AlertDialog setNegativeButton(String text, OnClickListener listener) {
        return setButton(negBtn, text, listener);
    }

    /**
     * Shows the button; a tap runs the listener, then dismisses the dialog.
     */
    private AlertDialog setButton(Button button, String text, final OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss, so it can still read the dialog's views.
                // It is called without a null check, so callers must pass one.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog hidePrivacyAndUserClause() {
        // GONE rather than INVISIBLE, so the line takes no space; combined with
        // setHeightWrapContent, the panel then shrinks to fit.
        clauseTv.setVisibility(View.GONE);
        return this;
    }

    /**
     * The layout gives the panel a fixed height; this lets it wrap its content instead.
     */
    public AlertDialog setHeightWrapContent() {
        ViewGroup.LayoutParams lp = bgLayout.getLayoutParams();
        // Changing a field of the params object has no effect until the params are set back on the
        // view, which the next line does.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bgLayout.setLayoutParams(lp);
        return this;
    }

    /**
     * The newer look: the message is left-aligned instead of centred.
     */
    public AlertDialog setNewFormat() {
        // START is used instead of LEFT, so in right-to-left locales the message aligns to the
        // right.
        msgTv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
