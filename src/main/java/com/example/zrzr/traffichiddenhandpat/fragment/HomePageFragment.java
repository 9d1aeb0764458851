/*
 * Builds a home screen with an image carousel on top and a two-page pager below, switched either
 * by swiping or by tapping one of two text tabs. onCreate prepares the child page list and its
 * adapter before any view exists, and onCreateView then binds the views and wires the pager and
 * tab clicks through getData. Swipes and taps both end in setTabSelected, which moves the pager
 * and recolors both tabs, so the two paths reach the same visual state. The carousel view sits in
 * a static field so the static showBanner can fill it without an instance, while showBannerWeb
 * fills it from a server response.
 */
package com.example.zrzr.traffichiddenhandpat.fragment;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.beans.HomeBannerBean;
import com.example.zrzr.traffichiddenhandpat.fragment.index.AdHomeFragment;
import com.example.zrzr.traffichiddenhandpat.fragment.index.ShowHomeFragment;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.example.zrzr.traffichiddenhandpat.utils.GlideImageLoader;
import com.example.zrzr.traffichiddenhandpat.utils.LocalLoader;
import com.lzy.okgo.OkGo;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HomePageFragment extends Fragment{

    private Context context;

    private ViewPager mHome_vp;
    /**
     * Page order is the contract: index 0 is the ad page and index 1 the show page, matching the
     * tab indexes used by setTabSelected.
     */
    private List<Fragment> fragments;//fragment集合
    private AdHomeFragment adHomeFragment;
    private ShowHomeFragment showHomeFragment;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Static, so it holds the banner from the most recent bindViews; showBanner needs bindViews to
     * have run first or this is still null.
     */
    public static Banner mHome_banner;
    private TextView mHome_tv_ad;
    private TextView mHome_tv_show;

    private void bindViews(View view) {
        mHome_banner = (Banner) view.findViewById(R.id.home_banner);

        mHome_tv_ad = (TextView) view.findViewById(R.id.home_tv_ad);
        mHome_tv_show = (TextView) view.findViewById(R.id.home_tv_show);

        mHome_vp = (ViewPager) view.findViewById(R.id.home_vp);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        adHomeFragment = new AdHomeFragment();
        showHomeFragment = new ShowHomeFragment();

        fragments = new ArrayList<>();
        // The adapter reads the list on each call, so filling the list after creating the adapter
        // works as long as it happens before setAdapter in onCreateView. Using the child fragment
        // manager makes the pages nested under this fragment.
        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        fragments.add(adHomeFragment);
        fragments.add(showHomeFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, container, false);

        bindViews(view);

        // Must follow bindViews, because wiring the pager and tabs uses the views it assigns.
        getData();

        return view;
    }


    public void getData() {
        //绑定Fragment，设置Item点击事件
        bindFragment();

        itemOnClick();
    }

    private void itemOnClick() {
        mHome_tv_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(0);
            }
        });
        mHome_tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(1);
            }
        });
    }

    //绑定Fragment
    private void bindFragment() {
        mHome_vp.setAdapter(fragmentPagerAdapter);//给ViewPager设置适配器
        // Applies the first tab's colors directly, so the screen starts in a consistent state
        // without waiting for a page-change callback.
        setTabSelected(0);
        mHome_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist with two pages; any other position would leave the
                // tabs unchanged.
                switch (position) {
                    case 0:
                        setTabSelected(0);
                        break;
                    case 1:
                        setTabSelected(1);
                        break;
                }
            }
        });
    }

    //设置选中的标签
    private void setTabSelected(int index) {
        // Each case colors the chosen tab white on celestial blue and the other black on white; an
        // index other than 0 or 1 changes nothing. When reached from onPageSelected, the pager is
        // already on that page.
        switch (index) {
            case 0://第一个Top标签
                mHome_vp.setCurrentItem(0);
                mHome_tv_ad.setTextColor(getResources().getColor(R.color.white));
                mHome_tv_ad.setBackgroundResource(R.color.celestial_blue);

                mHome_tv_show.setTextColor(getResources().getColor(R.color.black));
                mHome_tv_show.setBackgroundResource(R.color.white);
                break;
            case 1://第二个标签
                mHome_vp.setCurrentItem(1);
                mHome_tv_ad.setTextColor(getResources().getColor(R.color.black));
                mHome_tv_ad.setBackgroundResource(R.color.white);

                mHome_tv_show.setTextColor(getResources().getColor(R.color.white));
                mHome_tv_show.setBackgroundResource(R.color.celestial_blue);
                break;
        }
    }

    //展示广告图片
    private void showBannerWeb() {
        // Tagging the request with this fragment lets OkGo match or cancel it by tag.
        OkGo.get("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/banner/GetBanner")
                .tag(this)
                .execute(new CustomCallBackNoLoading<HomeBannerBean>(context) {

                    @Override
                    public void onSuccess(HomeBannerBean beans, Call call, Response response) {
                        super.onSuccess(beans, call, response);

                        //判断请求是否成功
                        if (beans.isSuccess()) {
                            List<HomeBannerBean.DataBean> pics = new ArrayList<>();
                            pics.addAll(beans.getData());
                            /**
                             * 展示首页Banner图片
                             */
                            List<String> urls = new ArrayList<>();
                            for (int i = 0; i < pics.size(); i++) {
                                // The image name is appended to the upload path; for example
                                // getImg returning "a.jpg" gives a URL ending in
                                // "/yunhetest/upload/a.jpg".
                                String url = "http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + pics.get(i).getImg();
                                urls.add(url);
                            }

                            // Same carousel settings as showBanner except for the image loader:
                            // cube transition, autoplay, and 2500 ms between slides.
                            mHome_banner.setBannerStyle(4);
                            mHome_banner.setImageLoader(new GlideImageLoader());
                            mHome_banner.setImages(urls);
                            mHome_banner.setBannerAnimation(Transformer.CubeIn);
                            mHome_banner.isAutoPlay(true);
                            mHome_banner.setDelayTime(2500);
                            mHome_banner.setIndicatorGravity(6);
                            mHome_banner.start();

                        }
                    }
                });
    }

    //用本地加载器展示广告图片
    public static void showBanner(List<String> s) {
        // The strings are passed unchanged to LocalLoader, which decides how to load each one; the
        // other settings mirror showBannerWeb.
        mHome_banner.setBannerStyle(4);
        mHome_banner.setImageLoader(new LocalLoader());
        mHome_banner.setImages(s);
        mHome_banner.setBannerAnimation(Transformer.CubeIn);
        mHome_banner.isAutoPlay(true);
        mHome_banner.setDelayTime(2500);
        mHome_banner.setIndicatorGravity(6);
        mHome_banner.start();

    }
}
