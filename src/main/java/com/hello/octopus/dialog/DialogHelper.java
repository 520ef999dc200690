/*
 * Builds and shows modal dialogs from three private builders: a message box with a title, text and
 * up to two buttons; a bottom action sheet with two actions and a cancel row; and an input box.
 * The input box's confirm button stores the trimmed text in NetBarConfig under a key before its
 * listener runs. Each public method picks a builder, adjusts the views it needs, then calls
 * show(). Every plain button is wired through bind, so a click always closes the dialog before any
 * listener code runs.
 */
package com.hello.octopus.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;

/**
 * The app's dialogs. A button closes its dialog and then runs its listener (a null listener
 * only closes). The input dialogs hand the text over through NetBarConfig keys
 * ("et_content_", "comments", "password").
 */
public class DialogHelper {

    public static void showTwoChoiceDialog(Activity activity, String title, String msg, String leftText,
                                           String rightText, DialogListener left, DialogListener right) {
        // The two buttons are the only way out, since messageDialog makes the box ignore the back
        // key and outside taps.
        Dialog dialog = messageDialog(activity, title, msg);
        bind(dialog, R.id.tv_dialog_left, leftText, left);
        bind(dialog, R.id.tv_dialog_right, rightText, right);
        dialog.show();
    }

    public static void showRemindDialog(Activity activity, String msg, String btnText, DialogListener listener) {
        Dialog dialog = messageDialog(activity, null, msg);
        // The left button is hidden, not removed, so the right button bound below is the only one
        // visible.
        dialog.findViewById(R.id.tv_dialog_left).setVisibility(View.GONE);
        bind(dialog, R.id.tv_dialog_right, btnText, listener);
        dialog.show();
    }

    /**
     * The red packet of price; listener runs when it is closed.
     */
    public static void showRedpacketDialog(Activity activity, String price, Resources resources,
                                           DialogListener listener) {
        // The price text is shown as given, with a unit appended, so "5" is displayed as 5
        // followed by the unit; no number formatting is done.
        Dialog dialog = messageDialog(activity, "恭喜获得红包", price + "元");
        dialog.findViewById(R.id.tv_dialog_left).setVisibility(View.GONE);
        bind(dialog, R.id.tv_dialog_right, "收下", listener);
        dialog.show();
    }

    public static void showTakePicturePopupWindow(Activity activity, DialogListener camera, DialogListener album) {
        // The first row runs camera and the second runs album; the third row is the sheet's own
        // cancel, which only closes the sheet.
        sheetDialog(activity, "拍照", camera, "从相册选择", album).show();
    }

    public static void shareDialog(Activity activity, DialogListener weChat, DialogListener moments) {
        sheetDialog(activity, "微信好友", weChat, "朋友圈", moments).show();
    }

    /**
     * type and isMine are passed as 0 and false by the only caller; their meaning is not known.
     */
    public static void showMore(Activity activity, int type, boolean isMine, DialogListener share,
                                DialogListener report) {
        // Only share and report get rows; the sheet's cancel row closes it without a callback.
        sheetDialog(activity, "分享", share, "举报", report).show();
    }

    /**
     * Puts the text into "et_content_" before the listener runs. lines: every caller passes 1.
     */
    public static void editDialog(String title, String hint, int lines, Activity activity, DialogListener listener) {
        // Cancel has no listener, so it only closes the dialog and writes nothing under the key.
        Dialog dialog = inputDialog(activity, title, hint, "取消", null, "确定", listener, "et_content_");
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setMaxLines(lines);
        dialog.show();
    }

    /**
     * Puts the text into "comments" before the listener runs.
     */
    public static void showComments(Activity activity, boolean isReply, String hint, DialogListener listener) {
        // A reply uses hint as both the title and the placeholder text, while a new comment gets
        // fixed texts for both.
        inputDialog(activity, isReply ? hint : "评论", isReply ? hint : "说点什么吧", "取消", null, "发送",
                listener, "comments").show();
    }

    /**
     * Puts the typed pay password (plain) into "password" before ok runs.
     */
    public static void showInputPwd(Activity activity, DialogListener ok, DialogListener forgot) {
        // Here the left button is the forgot-password action, so forgot runs without storing
        // anything; only the right button writes the key.
        Dialog dialog = inputDialog(activity, "请输入支付密码", "6位数字密码", "忘记密码", forgot, "确定", ok, "password");
        EditText input = (EditText) dialog.findViewById(R.id.et_dialog_input);
        // A numeric keypad with the digits masked as they are typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input stops at six characters, so a seventh digit is dropped; shorter entries are still
        // accepted and stored on confirm.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        dialog.show();
    }

    private static Dialog messageDialog(Activity activity, String title, String msg) {
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_helper_message);
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        // A null title hides the title view entirely, as showRemindDialog does to get a text-only
        // box.
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(msg);
        return dialog;
    }

    private static Dialog sheetDialog(Activity activity, String firstText, DialogListener first,
                                      String secondText, DialogListener second) {
        Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_helper_sheet);
        Window window = dialog.getWindow();
        // Anchoring to the bottom and stretching to full width make the dialog sit as a sheet
        // along the screen edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        bind(dialog, R.id.tv_dialog_first, firstText, first);
        bind(dialog, R.id.tv_dialog_second, secondText, second);
        // Cancel gets a null listener, so it only dismisses.
        bind(dialog, R.id.tv_dialog_cancel, "取消", null);
        return dialog;
    }

    private static Dialog inputDialog(Activity activity, String title, String hint, String leftText,
                                      DialogListener left, String rightText, final DialogListener right,
                                      final String key) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_helper_input);
        ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);
        final EditText input = (EditText) dialog.findViewById(R.id.et_dialog_input);
        input.setHint(hint);
        bind(dialog, R.id.tv_dialog_left, leftText, left);
        TextView ok = (TextView) dialog.findViewById(R.id.tv_dialog_right);
        ok.setText(rightText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before dismissing and before right runs, so the listener can read the
                // value back from NetBarConfig. Trimming saves "  abc " as "abc" and
                // whitespace-only input as an empty string.
                NetBarConfig.putString(key, input.getText().toString().trim());
                dialog.dismiss();
                if (right != null) {
                    right.handleMessage();
                }
            }
        });
        return dialog;
    }

    /**
     * The label is set, then a click dismisses first and calls the listener second, so a listener
     * that opens another dialog does so after this one is gone.
     */
    private static void bind(final Dialog dialog, int id, String text, final DialogListener listener) {
        TextView button = (TextView) dialog.findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.handleMessage();
                }
            }
        });
    }
}
