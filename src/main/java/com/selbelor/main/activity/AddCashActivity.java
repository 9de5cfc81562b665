/*
 * Lets the user add a withdrawal account of one of three kinds (Alipay, WeChat or bank card) and
 * send it to the server. The radio group's listener stores the chosen kind in mKey and shows only
 * the input rows for that kind. The confirm button calls addCashAccount, which reads and checks
 * the fields for the current mKey, clears them and passes them to MainHttpUtil.addCashAccount
 * together with one shared callback. When the callback sees a success reply, it returns RESULT_OK
 * to the caller and closes the screen. onDestroy cancels pending requests under two tags.
 */
package com.selbelor.main.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbelor.common.activity.AbsActivity;
import com.selbelor.common.custom.ClearEditText;
import com.selbelor.common.http.HttpCallback;
import com.selbelor.common.utils.ToastUtil;
import com.selbelor.common.utils.WordUtil;
import com.selbelor.main.R;
import com.selbelor.main.http.MainHttpUtil;

/**
 * 添加提现账户
 */
public class AddCashActivity extends AbsActivity {

    private ClearEditText edAlipayAccount;
    private ClearEditText edWxAccount;
    private ClearEditText edBankUsername;
    private ClearEditText edBankName;
    private ClearEditText edBankAccount;
    /**
     * Selects the validation branch in addCashAccount and is sent to the server as the account
     * type. Any value other than 1 or 2 falls into the bank-card branch.
     */
    private int mKey;//1是支付宝，2是微信，3是银行卡
    private RadioGroup radioGroup;
    private RadioButton radio_alipay;
    private RadioButton radio_wx;
    private RadioButton radio_bank;
    private View view_alipay_1;
    private View view_wx_1;
    private View view_bank_1;
    private View view_bank_2;
    private View view_bank_3;
    private View confirm;
    private HttpCallback mAddAccountCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_cash;
    }

    @Override
    protected void main() {
        // Starts at 1, so a submit made before the user touches the radio group reads and checks
        // the Alipay field.
        mKey = 1;
        setTitle(WordUtil.getString(R.string.cash_add));
        radioGroup = findViewById(R.id.radioGroup);
        radio_alipay = findViewById(R.id.radio_alipay);
        radio_wx = findViewById(R.id.radio_wx);
        radio_bank = findViewById(R.id.radio_bank);

        view_alipay_1 = findViewById(R.id.view_alipay_1);
        edAlipayAccount = findViewById(R.id.edAlipayAccount);

        view_wx_1 = findViewById(R.id.view_wx_1);
        edWxAccount = findViewById(R.id.edWxAccount);

        view_bank_1 = findViewById(R.id.view_bank_1);
        edBankName = findViewById(R.id.edBankName);
        view_bank_2 = findViewById(R.id.view_bank_2);
        edBankAccount = findViewById(R.id.edBankAccount);
        view_bank_3 = findViewById(R.id.view_bank_3);
        edBankUsername = findViewById(R.id.edBankUsername);
        confirm = findViewById(R.id.confirm);

        // Each branch sets mKey and the visibility of every row and divider together, so only one
        // kind's inputs are shown. line1 goes with Alipay, line2 and line3 go with bank card, and
        // WeChat shows none of them.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_alipay) {
                    mKey = 1;//支付宝
                    view_alipay_1.setVisibility(View.VISIBLE);
                    view_wx_1.setVisibility(View.GONE);
                    view_bank_1.setVisibility(View.GONE);
                    view_bank_2.setVisibility(View.GONE);
                    view_bank_3.setVisibility(View.GONE);
                    findViewById(R.id.line1).setVisibility(View.VISIBLE);
                    findViewById(R.id.line2).setVisibility(View.GONE);
                    findViewById(R.id.line3).setVisibility(View.GONE);
                } else if (checkedId == R.id.radio_wx) {
                    mKey = 2;//微信
                    view_alipay_1.setVisibility(View.GONE);
                    view_wx_1.setVisibility(View.VISIBLE);
                    view_bank_1.setVisibility(View.GONE);
                    view_bank_2.setVisibility(View.GONE);
                    view_bank_3.setVisibility(View.GONE);
                    findViewById(R.id.line1).setVisibility(View.GONE);
                    findViewById(R.id.line2).setVisibility(View.GONE);
                    findViewById(R.id.line3).setVisibility(View.GONE);
                } else if (checkedId == R.id.radio_bank) {
                    mKey = 3;//银行卡
                    view_alipay_1.setVisibility(View.GONE);
                    view_wx_1.setVisibility(View.GONE);
                    view_bank_1.setVisibility(View.VISIBLE);
                    view_bank_2.setVisibility(View.VISIBLE);
                    view_bank_3.setVisibility(View.VISIBLE);
                    findViewById(R.id.line1).setVisibility(View.GONE);
                    findViewById(R.id.line2).setVisibility(View.VISIBLE);
                    findViewById(R.id.line3).setVisibility(View.VISIBLE);
                }
            }
        });


        // Built once and reused for every submit, so repeated confirm taps all report into the
        // same handler.
        mAddAccountCallback = new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // Closes the screen only when code is 0 and info holds at least one element. A
                // reply with code 0 and an empty info array stays on screen. The message toast is
                // shown in both cases, even after finish has been called.
                if (code == 0 && info != null && info.length > 0) {
                    setResult(RESULT_OK);
                    finish();
                }
                ToastUtil.show(msg);
            }
        };
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCashAccount();
            }
        });

    }


    /**
     * 申请添加提现账户
     *
     */
    private void addCashAccount() {
        // The holder name and bank name stay null for Alipay and WeChat and are sent as null.
        String bankAccount;
        String bankUsername = null;
        String bankName = null;
        if (mKey == 1) {
            bankAccount = edAlipayAccount.getText().toString().trim();
            if (TextUtils.isEmpty(bankAccount)) {
                ToastUtil.show(R.string.cash_input_ali_account);
                return;
            }
            // The field is cleared after the empty check passes but before the request goes out,
            // so it is empty whatever the server answers.
            edAlipayAccount.setText("");
        } else if (mKey == 2) {
            bankAccount = edWxAccount.getText().toString().trim();
            if (TextUtils.isEmpty(bankAccount)) {
                ToastUtil.show(R.string.cash_input_wx_account);
                return;
            }
            edWxAccount.setText("");
        } else {
            // The bank checks run in the order account, holder name, bank name, which is not the
            // on-screen order (name, account, holder). For example, with only the account filled,
            // the holder-name prompt appears first.
            bankAccount = edBankAccount.getText().toString().trim();
            if (TextUtils.isEmpty(bankAccount)) {
                ToastUtil.show(R.string.cash_input_bank_account);
                return;
            }
            // The three bank fields are read and checked one at a time. The first empty one shows
            // its own prompt and stops the submit, so no request is sent and none is cleared.
            bankUsername = edBankUsername.getText().toString().trim();
            if (TextUtils.isEmpty(bankUsername)) {
                ToastUtil.show(R.string.cash_input_bank_user_name);
                return;
            }
            bankName = edBankName.getText().toString().trim();
            if (TextUtils.isEmpty(bankName)) {
                ToastUtil.show(R.string.cash_input_bank_name);
                return;
            }
            edBankAccount.setText("");
            edBankUsername.setText("");
            edBankName.setText("");
        }

        // mKey is sent unchanged as the type value: 1, 2 or 3.
        MainHttpUtil.addCashAccount(bankAccount, bankUsername, bankName, mKey, mAddAccountCallback);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests registered under these tags before the base class tears the activity
        // down.
        MainHttpUtil.cancel("GetUserAccountList");
        MainHttpUtil.cancel("deleteCashAccount");
        super.onDestroy();
    }
}
