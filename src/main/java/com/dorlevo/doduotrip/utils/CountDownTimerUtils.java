/*
 * Drives a clickable layout and its label during a countdown. Each tick disables the layout, shows
 * the remaining whole seconds in red and switches to the counting background. On finish, the text
 * is cleared, the layout becomes clickable again and the enabled background is restored.
 */
package com.dorlevo.doduotrip.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevo.doduotrip.R;

public class CountDownTimerUtils extends CountDownTimer {
	private TextView textView;
	private RelativeLayout layout;
	//构造函数，传入TextView和RelativeLayout对象
	public CountDownTimerUtils(TextView textView, RelativeLayout layout, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.layout = layout;
	}

	//计时完毕时触发
	@Override
	public void onFinish() {
		textView.setText("");
		// Restores the clickability that every tick removed.
		layout.setClickable(true);
		layout.setBackgroundResource(R.drawable.bg_send_code_enabled);
	}

	//计时过程显示
	@Override
	public void onTick(long millisUntilFinished) {
		layout.setClickable(false);
		// Seconds are truncated, so 59,900 ms shows as 59.
		textView.setText(millisUntilFinished / 1000 + "");
		layout.setBackgroundResource(R.drawable.bg_send_code_counting);
		// The plain text is read back and set again as a span that colors its whole length red.
		SpannableString spannableString = new SpannableString(textView
				.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(spannableString);
	}
}
