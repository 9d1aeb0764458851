/*
 * Shows the hazard-guide screen from its layout: it sets the status bar colour, the header title
 * and a back row that finishes the activity, and holds no other state or logic.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;

public class YinHuanActivity extends BaseActivity {
    private RelativeLayout relativeLayout;
    private TextView textView;
    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));

        relativeLayout = (RelativeLayout) findViewById(R.id.rl_return);
        // The shared header's return row only closes this screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView = (TextView) findViewById(R.id.tv_head_title);
        textView.setText("隐患引导");
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_yin_huan;
    }
}
