/*
 * Hosts three fragment pages in a ViewPager under a row of three text tabs, each tab with an
 * indicator image. initView binds the views and sets the header, then bindFragment builds the
 * pages, the adapter and the listeners. onRestart calls bindFragment again, so coming back to the
 * screen rebuilds all three pages and shows the first one. Swipes and tab taps both end in
 * setTabSelected, the one place that moves the pager and updates the highlight, so the tab row and
 * the current page stay in step.
 */
package com.example.zrzr.traffichiddenhandpat.activity.personal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.fragment.MyCamera.CompleteMyCameraFragment;
import com.example.zrzr.traffichiddenhandpat.fragment.MyCamera.EvaluateMyCameraFragment;
import com.example.zrzr.traffichiddenhandpat.fragment.MyCamera.SolveMyCameraFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCameraActivity extends BaseActivity {
    private TextView title;
    private RelativeLayout back;
    private ViewPager mCamera_vp;
    private TextView mCamera_tv_solve;
    private ImageView mCamera_iv_solve;
    private TextView mCamera_tv_evaluate;
    private ImageView mCamera_iv_evaluate;
    private TextView mCamera_tv_completa;
    private ImageView mCamera_iv_completa;
    /**
     * Holds the pages in tab order: index 0 is the solve page, 1 is evaluate and 2 is complete;
     * the cases in setTabSelected depend on this order.
     */
    private List<Fragment> fragmentList;
    private FragmentStatePagerAdapter fragmentStatePagerAdapter;

    private void bindViews() {
        title = (TextView) findViewById(R.id.tv_head_title);
        back = (RelativeLayout) findViewById(R.id.rl_return);
        mCamera_tv_solve = (TextView) findViewById(R.id.camera_tv_solve);
        mCamera_iv_solve = (ImageView) findViewById(R.id.camera_iv_solve);
        mCamera_tv_evaluate = (TextView) findViewById(R.id.camera_tv_evaluate);
        mCamera_iv_evaluate = (ImageView) findViewById(R.id.camera_iv_evaluate);
        mCamera_tv_completa = (TextView) findViewById(R.id.camera_tv_completa);
        mCamera_iv_completa = (ImageView) findViewById(R.id.camera_iv_completa);
        mCamera_vp = (ViewPager) findViewById(R.id.camera_vp);


    }

    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        bindViews();
        setHead();
        bindFragment();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the pages with fresh fragment instances and a new adapter, so the pages are
        // recreated after the activity was stopped and the selection resets to tab 0.
        bindFragment();
    }

    private void bindFragment() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new SolveMyCameraFragment());
        fragmentList.add(new EvaluateMyCameraFragment());
        fragmentList.add(new CompleteMyCameraFragment());

        fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance rather than creating one, so if the state adapter
                // drops a page and asks for it again, the same fragment object is handed back.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        // Keeps one page on each side of the current one alive; with three pages, sitting on the
        // middle page keeps all of them.
        mCamera_vp.setOffscreenPageLimit(1);
        mCamera_vp.setAdapter(fragmentStatePagerAdapter);
        // Runs before the page listener is attached, so this first selection updates the highlight
        // only through this direct call.
        setTabSelected(0);
        // bindFragment runs again on every restart; clearing first stops page listeners from
        // piling up and each calling setTabSelected again.
        mCamera_vp.clearOnPageChangeListeners();
        mCamera_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page the user swiped to onto the same tab index; the pager only reports
                // 0 to 2 because getCount is 3.
                switch (position) {
                    case 0:
                        setTabSelected(0);
                        break;
                    case 1:
                        setTabSelected(1);
                        break;
                    case 2:
                        setTabSelected(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setOnClickListener replaces the previous listener, so calling this on each rebuild does
        // not stack handlers.
        itemOnClick();
    }

    private void itemOnClick() {
        mCamera_tv_solve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab tap goes through setTabSelected, whose setCurrentItem then fires
                // onPageSelected for the same index; selecting the page that is already current
                // does not fire it again, so the round ends there.
                setTabSelected(0);
            }
        });
        mCamera_tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(1);
            }
        });
        mCamera_tv_completa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(2);
            }
        });
    }

    /**
     * 根据ViewPage选中界面是否高亮显示
     * @param i
     */
    private void setTabSelected(int i) {
        // An index with no case does nothing and leaves the pager and the highlight as they were.
        switch (i) {
            case 0:
                // Each case makes exactly one indicator VISIBLE and colours one label; INVISIBLE
                // rather than GONE keeps the tab row's layout from shifting.
                mCamera_vp.setCurrentItem(0);
                mCamera_iv_solve.setVisibility(View.VISIBLE);
                mCamera_iv_evaluate.setVisibility(View.INVISIBLE);
                mCamera_iv_completa.setVisibility(View.INVISIBLE);
                mCamera_tv_solve.setTextColor(getResources().getColor(R.color.picton_blue));
                mCamera_tv_evaluate.setTextColor(getResources().getColor(R.color.black));
                mCamera_tv_completa.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1:
                mCamera_vp.setCurrentItem(1);
                mCamera_iv_solve.setVisibility(View.INVISIBLE);
                mCamera_iv_evaluate.setVisibility(View.VISIBLE);
                mCamera_iv_completa.setVisibility(View.INVISIBLE);
                mCamera_tv_solve.setTextColor(getResources().getColor(R.color.black));
                mCamera_tv_evaluate.setTextColor(getResources().getColor(R.color.picton_blue));
                mCamera_tv_completa.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2:
                mCamera_vp.setCurrentItem(2);
                mCamera_iv_solve.setVisibility(View.INVISIBLE);
                mCamera_iv_evaluate.setVisibility(View.INVISIBLE);
                mCamera_iv_completa.setVisibility(View.VISIBLE);
                mCamera_tv_solve.setTextColor(getResources().getColor(R.color.black));
                mCamera_tv_evaluate.setTextColor(getResources().getColor(R.color.black));
                mCamera_tv_completa.setTextColor(getResources().getColor(R.color.picton_blue));
                break;
        }
    }

    /**
     * 设置头部内容
     */
    private void setHead() {
        title.setText("我的随手拍");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_camera;
    }
}
