/*
 * Bottom-anchored dialog that shows a charge amount taken from the "money" argument and lets the
 * user choose WeChat or Alipay before confirming. currCheck holds the choice and starts at
 * OPTION_WX. The two option rows update currCheck and set both radio buttons explicitly, so only
 * one appears checked. Views are looked up in onActivityCreated, and SetCheckInit must run only
 * after that lookup. Confirm closes the dialog first, then passes the chosen option constant to
 * the listener.
 */
package com.selbelor.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selbelor.common.dialog.AbsDialogFragment;
import com.selbelor.main.R;

public class CoinChargeDialog extends AbsDialogFragment {

    /**
     * These values are what currCheck holds and what onConfirm receives.
     */
    public static final int OPTION_WX = 1;
    public static final int OPTION_ALIPAY = 2;

    private TextView money;
    private RadioButton radioWx;
    private RadioButton radioAlipay;
    private View optionWx;
    private View optionAlipay;
    private View close;
    private View confirm;
    /**
     * Starts equal to OPTION_WX, so WeChat is preselected.
     */
    private int currCheck=1;
    private OnActionListener listener;

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dialog_coin_charge;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        window.setWindowAnimations(R.style.bottomToTopAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        money = mRootView.findViewById(R.id.money);
        Bundle bundle = getArguments();
        // Without arguments, the amount view keeps whatever text the layout gives it.
        if (bundle != null) {
            String moneyValue = bundle.getString("money");
            money.setText(String.format("充值金额：%s元", moneyValue));
        }
        optionWx = mRootView.findViewById(R.id.option_wx);
        optionAlipay = mRootView.findViewById(R.id.option_alipay);
        radioWx = mRootView.findViewById(R.id.radio_wx);
        radioAlipay = mRootView.findViewById(R.id.radio_alipay);
        confirm = mRootView.findViewById(R.id.confirm);
        close = mRootView.findViewById(R.id.close);
        // Must come after the radio lookups above, since it writes to both radio buttons to match
        // currCheck.
        SetCheckInit();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        optionWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option row sets both radios because checking one here does nothing to the
                // other.
                currCheck = OPTION_WX;
                radioWx.setChecked(true);
                radioAlipay.setChecked(false);
            }
        });
        optionAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currCheck = OPTION_ALIPAY;
                radioWx.setChecked(false);
                radioAlipay.setChecked(true);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm taps are ignored whenever canClick() returns false.
                if (canClick()) {
                    // The dialog is dismissed before the listener runs, so the listener receives 1
                    // for WeChat or 2 for Alipay after the dialog has closed.
                    dismiss();
                    if (listener != null) {
                        listener.onConfirm(currCheck);
                    }
                }
            }
        });
    }

    public void SetCheckInit() {
        // Only the two known option values are handled; any other value leaves the radios as the
        // layout defines them.
        if(currCheck == OPTION_WX){
            radioWx.setChecked(true);
            radioAlipay.setChecked(false);
        }
        else if(currCheck == OPTION_ALIPAY){
            radioWx.setChecked(false);
            radioAlipay.setChecked(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnActionListener {
        void onConfirm(int option);
    }
}
