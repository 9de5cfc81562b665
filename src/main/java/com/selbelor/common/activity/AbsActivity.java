package com.selbelor.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.selbelor.common.R;
import com.selbelor.common.utils.ClickUtil;

/**
 * Base screen: sets getLayoutId() as content, wires the title bar's back button, then runs main().
 */
public abstract class AbsActivity extends FragmentActivity {
    protected String mTag;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTag = getClass().getSimpleName();
        mContext = this;
        // The content is set before the btn_back lookup, because findViewById only finds views of
        // the layout already set.
        setContentView(getLayoutId());
        View back = findViewById(R.id.btn_back);
        // Layouts without a btn_back simply get no back handling.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        // main() runs last, once the layout and back button are in place; subclasses override it
        // instead of onCreate.
        main();
    }

    protected abstract int getLayoutId();

    protected void main() {
    }

    /**
     * Shows the title in the layout's title bar, when it has one.
     */
    protected void setTitle(String title) {
        TextView titleView = findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected boolean canClick() {
        return ClickUtil.canClick();
    }
}
