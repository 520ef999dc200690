/*
 * A bottom-anchored dialog built through the nested Builder: callers register optional OK and
 * cancel listeners and an optional content view, then call create(), which reads those settings to
 * inflate the shared layout and wire the two buttons. The setters must therefore come before
 * create(), and each create() call builds a new dialog. The window spans the full display width
 * with a transparent background. Both button callbacks receive the dialog and BUTTON_NEUTRAL, so a
 * listener shared by both buttons cannot tell them apart by its which argument.
 */
package com.hello.octopus.controller.applyenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hello.octopus.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomDialog(Context context) {
		// The one-argument constructor uses dialog_anim_style as its theme, while Builder.create()
		// builds with R.style.dialog and sets its window animation separately.
		this(context, R.style.dialog_anim_style);
	}

	public static class Builder {

		private Context context;
		private OnClickListener titleRightButtonClickListener;
		private OnClickListener titleLeftButtonClickListener;

		private Button btnDialogLeft;
		private Button btnDialogRight;
		private View contentView;
		private LinearLayout cententLayout;
		public static final int BOTTOME_TYPE_DIALOG = 0;
		public static final int CENTER_TYPE_DIALOG = 1;

		private boolean isMultiChoice = false;
		private boolean titleShowCenter = false;
		private int style = BOTTOME_TYPE_DIALOG;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setOkListener(
				OnClickListener titleRightButtonClickListener) {
			this.titleRightButtonClickListener = titleRightButtonClickListener;
			return this;
		}

		public Builder setCancelListener(
				OnClickListener titleLeftButtonClickListener) {
			this.titleLeftButtonClickListener = titleLeftButtonClickListener;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		@SuppressLint("Override")
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The final local is captured by both click handlers, so each listener receives the
			// dialog it belongs to.
			final CustomDialog dialog = new CustomDialog(context,
					R.style.dialog);
			View layout = inflater.inflate(R.layout.layout_custom_dialog, null);
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// The width comes from the default display, so the window always spans the whole
			// screen width while its height wraps the content.
			int width = ((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getWidth();
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(width, LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.dialog_anim_style2);
			window.setBackgroundDrawableResource(R.color.transparent);

			// The button and content fields are looked up here and used in the checks below, so
			// this call has to come first.
			findView(layout);

			if (titleRightButtonClickListener != null) {
				btnDialogRight.setVisibility(View.VISIBLE);
				btnDialogRight.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						titleRightButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEUTRAL);
					}
				});
			} else {
				// Without an OK listener the right button is removed from the layout rather than
				// left inert.
				btnDialogRight.setVisibility(View.GONE);
			}

			// With a cancel listener the left button keeps the visibility it has in the layout.
			// Without one it is removed.
			if (titleLeftButtonClickListener != null) {
				btnDialogLeft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						titleLeftButtonClickListener.onClick(dialog,
								DialogInterface.BUTTON_NEUTRAL);
					}
				});
			} else {
				btnDialogLeft.setVisibility(View.GONE);
			}

			if (contentView != null) {
				// The placeholder children from the layout are cleared so the caller's view is the
				// only content.
				cententLayout.removeAllViews();
				cententLayout.addView(contentView, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);

			return dialog;
		}

		private void findView(View layout) {
			btnDialogLeft = (Button) layout.findViewById(R.id.btnDialogLeft);
			btnDialogRight = (Button) layout.findViewById(R.id.btnDialogRight);
			cententLayout = (LinearLayout) layout
					.findViewById(R.id.dialog_content_layout);
		}
	}

}
