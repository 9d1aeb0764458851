/*
 * Shows a static about screen. It tints the status bar, sets the header title and makes the
 * header's return area close the activity.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;

public class MyAboutActivity extends BaseActivity {
    private TextView mTv_head_title;
    private RelativeLayout mRl_return;

    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever screen launched this one; no result is set.
                finish();
            }
        });
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mTv_head_title.setText("关于我们");
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_above;
    }
}
