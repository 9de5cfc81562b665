/*
 * Shows a full-width sheet at the bottom of the screen with one tappable item per live share type,
 * built at runtime into the layout's shareList row. A tapped item hands its type to an optional
 * ActionListener. The dialog can be cancelled. setActionListener should be called before a tap,
 * since the listener is read only at click time.
 */
package com.selbelor.live.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbelor.common.dialog.AbsDialogFragment;
import com.selbelor.common.mob.MobBean;
import com.selbelor.live.R;

/**
 * The share choices (MobBean.getLiveShareTypeList()) in a row at the bottom; a choice goes to the
 * action listener as the platform's name id, and closes the dialog.
 */
public class LiveShareDialogFragment extends AbsDialogFragment {

    /**
     * Receives the tapped item's name string resource id, the same int that labels the item, not
     * its index in the list.
     */
    public interface ActionListener {
        void onItemClick(int type);
    }

    private ActionListener mActionListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_live_share;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog_common;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayout row = mRootView.findViewById(R.id.shareList);
        // One item is inflated per share type, in the list's order, and added to the row without
        // being attached during inflation.
        for (final MobBean bean : MobBean.getLiveShareTypeList()) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_live_share, row, false);
            ((ImageView) item.findViewById(R.id.icon)).setImageResource(bean.getIcon1());
            ((TextView) item.findViewById(R.id.name)).setText(bean.getName());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so anything the listener
                    // opens appears with this dialog already closing.
                    dismiss();
                    if (mActionListener != null) {
                        mActionListener.onItemClick(bean.getName());
                    }
                }
            });
            row.addView(item);
        }
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }
}
