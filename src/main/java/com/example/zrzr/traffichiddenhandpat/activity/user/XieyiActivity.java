/*
 * Shows the user agreement screen opened from registration, with a coloured status bar, the header
 * titled with the agreement name, and a return button that closes it.
 */
package com.example.zrzr.traffichiddenhandpat.activity.user;

import android.view.View;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;

public class XieyiActivity extends BaseActivity {
    @Override
    public void initView() throws Exception {
        // Tints the status bar to match the header.
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        ((TextView) findViewById(R.id.tv_head_title)).setText("用户协议");

        View mReturnBtn = findViewById(R.id.rl_return);

        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_xieyi;
    }
}
