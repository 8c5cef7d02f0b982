/*
 * Builds its rows in the constructor from the ad's DislikeInfo and reports taps through two
 * optional callbacks, which can be set after construction. Tapping a reason row calls
 * OnDislikeItemClick with that FilterWord and always closes the dialog. The personalization row
 * calls OnPersonalizationPromptClick and leaves the dialog open.
 */
package com.ixleto.qrcodescan.csj;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

/**
 * Lists the dislike reasons of an ad, one row each, plus a row for the personalization prompt
 * when the ad has one.
 */
public class DislikeDialog extends Dialog {
    /**
     * Read at tap time, not at construction, so a listener set any time before a tap still
     * receives it. While this is null, tapping a reason only closes the dialog.
     */
    private OnDislikeItemClick onDislikeItemClick;
    /**
     * While this is null, tapping the personalization row does nothing at all.
     */
    private OnPersonalizationPromptClick onPersonalizationPromptClick;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord word : dislikeInfo.getFilterWords()) {
            list.addView(row(context, word.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDislikeItemClick != null) {
                        onDislikeItemClick.onItemClick(word);
                    }
                    dismiss();
                }
            }));
        }
        // This row is added only when the ad supplies a prompt, and it always comes after every
        // reason row.
        final PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        if (prompt != null) {
            list.addView(row(context, prompt.getName(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPersonalizationPromptClick != null) {
                        onPersonalizationPromptClick.onClick(prompt);
                    }
                }
            }));
        }
        setContentView(list);
    }

    private static TextView row(Context context, String text, View.OnClickListener listener) {
        TextView row = new TextView(context);
        row.setText(text);
        // The padding is in raw pixels, not dp, so rows look smaller on denser screens.
        row.setPadding(48, 32, 48, 32);
        row.setOnClickListener(listener);
        return row;
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }
}
