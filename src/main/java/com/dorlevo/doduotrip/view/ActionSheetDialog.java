/*
 * Builds the sheet's views in onCreate from fields set earlier, so items, setTitleShow and
 * setLayoutAnimation take effect only if set before the first show. show and dismiss are wrapped
 * to run the base class's start animations: translations slide the sheet in and out, while the
 * Scale sets run from 1 to 0.9 on show and back to 1 on dismiss.
 */
package com.dorlevo.doduotrip.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlevo.doduotrip.interfaces.OnOperItemClickL;
import com.dorlevo.doduotrip.utils.BaseAnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Sheet of choices that slides up from the bottom of the window: a title, unless hidden, over one
 * row per item; a tap on a row goes to the OnOperItemClickL, which dismisses the sheet.
 */
public class ActionSheetDialog extends BottomTopBaseDialog<ActionSheetDialog> {

    private String[] items;
    private boolean titleShow = true;
    /**
     * Runs on the rows as the sheet first shows; null shows them at once.
     */
    private LayoutAnimationController layoutAnimation = new LayoutAnimationController(
            slide(Animation.RELATIVE_TO_PARENT, 1, 0, 0), 0.12f);
    private OnOperItemClickL onOperItemClickL;

    /**
     * animateView, when given, shrinks a little behind the sheet while it shows.
     */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items;
        contentView = animateView;
        topLayout.setGravity(Gravity.BOTTOM);
        // Starts one full own height below its place (fromY 1) and rises to 0; dismiss runs the
        // reverse, from 0 down to 1.
        showAnimation = slide(Animation.RELATIVE_TO_SELF, 0, 1, 0);
        dismissAnimation = slide(Animation.RELATIVE_TO_SELF, 0, 0, 1);
    }

    /** Moves from (fromX, fromY) to (0, toY), in fractions of the view's size (RELATIVE_TO_SELF) or its parent's. */
    private static Animation slide(int type, float fromX, float fromY, float toY) {
        // Argument order is fromX, toX, fromY, toY, each with the same type; toX is fixed at 0, so
        // any sideways move always ends in place.
        Animation animation = new TranslateAnimation(type, fromX, type, 0, type, fromY, type, toY);
        animation.setDuration(300);
        return animation;
    }

    public ActionSheetDialog setTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public ActionSheetDialog setLayoutAnimation(LayoutAnimationController layoutAnimation) {
        this.layoutAnimation = layoutAnimation;
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.onOperItemClickL = onOperItemClickL;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout sheet = new LinearLayout(getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // Clickable, so taps on the sheet's own area are consumed by it and do not reach topLayout
        // underneath.
        sheet.setClickable(true);
        if (titleShow) {
            TextView title = new TextView(getContext());
            title.setText("请选择");
            title.setTextColor(Color.GRAY);
            title.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, not dp.
            title.setPadding(0, 24, 0, 24);
            sheet.addView(title);
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because the root of simple_list_item_1 is a TextView; color and
                // gravity are set on every call since rows are recycled.
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextColor(Color.DKGRAY);
                row.setGravity(Gravity.CENTER);
                return row;
            }
        });
        // Rows slide in from one parent width to the right; with a delay of 0.12 each row starts
        // 0.12 × 300 ms = 36 ms after the one before.
        listView.setLayoutAnimation(layoutAnimation);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener a tap does nothing and the sheet stays open.
                if (onOperItemClickL != null) {
                    onOperItemClickL.onItemClick(parent, view, position, id);
                }
            }
        });
        sheet.addView(listView);
        // WRAP_CONTENT keeps the sheet as tall as its rows, and the BOTTOM gravity set in the
        // constructor places it at the bottom.
        topLayout.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // super.show() comes first because it runs onCreate on the first show, which builds the
        // views the animation moves.
        super.show();
        startShowAnimation();
    }

    @Override
    public void dismiss() {
        // Closing goes only through startDismissAnimation; super.dismiss is not called here.
        startDismissAnimation();
    }

    @Override
    protected BaseAnimatorSet createShowAnimator() {
        return new Scale(1, 0.9f);
    }

    @Override
    protected BaseAnimatorSet createDismissAnimator() {
        return new Scale(0.9f, 1);
    }

    private static class Scale extends BaseAnimatorSet {
        private float from, to;

        Scale(float from, float to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public void animate(View target) {
            // Runs scaleX and scaleY together so the view keeps its proportions while it scales.
            animatorSet.playTogether(ObjectAnimator.ofFloat(target, "scaleX", from, to),
                    ObjectAnimator.ofFloat(target, "scaleY", from, to));
        }
    }
}
