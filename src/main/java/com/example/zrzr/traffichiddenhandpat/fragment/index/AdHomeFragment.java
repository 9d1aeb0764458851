/*
 * Shows a paged list of notices fetched over HTTP, with a header for the first entry and, on a
 * successful refresh, a banner of up to three entry images. getData, called from onCreateView,
 * builds the header, binds the adapter and pull listeners, and sends the first request through
 * bindData. Refresh and load-more set isRefresh and the page window before each request, and the
 * callback reads them to replace or append entries. A load-more that fails or errors moves the
 * window back. Clicking an item, the header or a banner slide opens WebViewActivity with that
 * entry's id.
 */
package com.example.zrzr.traffichiddenhandpat.fragment.index;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.WebViewActivity;
import com.example.zrzr.traffichiddenhandpat.adapter.AdHomeAdapter;
import com.example.zrzr.traffichiddenhandpat.beans.GetGongGaoBean;
import com.example.zrzr.traffichiddenhandpat.fragment.HomePageFragment;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.example.zrzr.traffichiddenhandpat.utils.LocalLoader;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AdHomeFragment extends Fragment {
    private Context context;
    private ViewPager homeVp;
    private XRecyclerView mHome_xr_ad;
    private AdHomeAdapter adHomeAdapter;
    private List<GetGongGaoBean.DataBean> dataList;
    /**
     * startPage and endPage are sent as rn and rownum. They start at 1 and 21, and each load-more
     * adds 20 to both, so the second page asks for 21 and 41 and the third for 41 and 61.
     */
    private int startPage = 1;
    private int endPage = 21;
    /**
     * Set by the listener before each request and read when its response arrives. True makes the
     * callback clear the list and rebuild the banner; false makes it append.
     */
    private boolean isRefresh = true;
    private TextView textView;
    private RelativeLayout click;
    private ImageView imageView;
    /**
     * Stays true until a successful response reports isSuccess false. onLoadMore reads it to
     * choose between a delayed and an immediate loadMoreComplete.
     */
    private boolean isData = true;
    private List<String> homeBannerPicList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The adapter holds this same list, so it must be changed in place (clear, addAll) rather
        // than replaced; notifyDataSetChanged then shows the change.
        dataList = new ArrayList<>();
        adHomeAdapter = new AdHomeAdapter(dataList, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage_ad, container, false);
        mHome_xr_ad = (XRecyclerView) view.findViewById(R.id.home_xr_ad);
        getData();
        return view;
    }

    /**
     * The header views are looked up before bindData so that the asynchronous callback finds
     * imageView, textView and click set when it fills them.
     */
    public void getData() {
        // Inflated with no parent, so the header takes no layout params from the list.
        // addHeaderView attaches it below.
        View view = LayoutInflater.from(context).inflate(R.layout.homepage_ad_head, null);
        imageView = (ImageView) view.findViewById(R.id.head_iv_ad);
        textView = (TextView) view.findViewById(R.id.head_tv_ad);
        click = (RelativeLayout) view.findViewById(R.id.head_rl_click);
        // OkGo runs the request asynchronously, so the adapter and listeners set up below are in
        // place before any response is handled.
        bindData(startPage, endPage);
        mHome_xr_ad.addHeaderView(view);
        mHome_xr_ad.setLayoutManager(new LinearLayoutManager(context));
        mHome_xr_ad.setAdapter(adHomeAdapter);
        mHome_xr_ad.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                startPage = 1;
                endPage = 21;
                bindData(startPage, endPage);
                // refreshComplete runs 2000 ms after the request starts, whether or not the
                // response has arrived, and is skipped while the last response reported failure;
                // the response itself, answer or error, also ends the refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isData) {
                            mHome_xr_ad.refreshComplete();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Both bounds move together, keeping the window 20 wide. A load-more that fails or
                // errors takes the 20 off again in bindData.
                startPage = startPage + 20;
                endPage = endPage + 20;
                bindData(startPage, endPage);
                // This request is still pending, so isData here reflects the response to an
                // earlier request.
                if (isData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHome_xr_ad.loadMoreComplete();
                        }
                    }, 3000);
                } else {
                    //没有更多数据将无法加载
                    mHome_xr_ad.loadMoreComplete();
                }
            }
        });

        adHomeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // position is used directly as the dataList index, and the id is passed as a
                // string in the "ids" extra.
                intent.putExtra("ids", dataList.get(position).getId() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches one window of notices and applies it according to isRefresh. The final rn is not
     * read inside the callback.
     */
    private void bindData(final int rn, int rownum) {
        OkGo.get("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/gonggao/Getgonggao")
                .params("rn", rn)
                .params("rownum", rownum)
                .execute(new CustomCallBackNoLoading<GetGongGaoBean>(context) {
                    @Override
                    public void onSuccess(GetGongGaoBean getGongGaoBean, Call call, Response response) {
                        super.onSuccess(getGongGaoBean, call, response);
                        // Runs for every answer, a load-more included, so a pending refresh
                        // indicator is cleared whatever the result.
                        mHome_xr_ad.refreshComplete();
                        if (getGongGaoBean.isSuccess()) {
                            isData = true;
                            // On refresh the old entries go first, so the list holds only this
                            // page. On load-more the page is appended; for example 20 entries plus
                            // a page of 20 gives 40.
                            if (isRefresh) {
                                dataList.clear();
                            }
                            dataList.addAll(getGongGaoBean.getData());
                            if (isRefresh) {
                                homeBannerPicList.clear();
                                int totalCount = 0;
                                // totalCount is the smaller of the list size and 3. Five entries
                                // give 3 banner images (entries 0 to 2), and two entries give 2.
                                if (dataList.size() < 3) {
                                    totalCount = dataList.size();
                                } else {
                                    totalCount = 3;
                                }
                                for (int i = 0; i < totalCount; i++) {
                                    homeBannerPicList.add("http://" + AppContext.host("203.0.113.10") + ":8084/snapShot/files" + dataList.get(i).getIco());
                                }
                                // The banner is a static field of HomePageFragment, so this
                                // fragment fills a banner it does not own. The click listener is
                                // set again on each successful refresh.
                                showBanner(HomePageFragment.mHome_banner, homeBannerPicList);
                                HomePageFragment.mHome_banner.setOnBannerClickListener(new OnBannerClickListener() {
                                    @Override
                                    public void OnBannerClick(int position) {
                                        // This listener counts slides from 1; slide n shows
                                        // dataList entry n-1, as the banner images come from
                                        // entries 0 to totalCount-1, taken in the same order.
                                        Intent intent = new Intent(context, WebViewActivity.class);
                                        intent.putExtra("ids", dataList.get(position - 1).getId() + "");
                                        startActivity(intent);
                                    }
                                });
                            }
                            adHomeAdapter.notifyDataSetChanged();
                            // the header shows the first entry, so it needs at least one
                            if (dataList.isEmpty()) {
                                return;
                            }
                            // The header shows the first entry's getBt text and its icon, and a
                            // click on it opens that same entry's id. It is updated on load-more
                            // too, though entry 0 is unchanged then.
                            textView.setText(dataList.get(0).getBt());
                            click.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("ids", dataList.get(0).getId() + "");
                                    startActivity(intent);
                                }
                            });
                            // The icon path from the entry is appended to the files base URL.
                            // Picasso loads it asynchronously into the header image.
                            Picasso.with(context).load("http://" + AppContext.host("203.0.113.10") + ":8084/snapShot/files" + dataList.get(0).getIco())
                                    .into(imageView);
                        } else {
                            // A failed response leaves dataList, the header and the banner as they
                            // were; isData records it, and a failed load-more gives its window back.
                            isData = false;
                            if (!isRefresh) {
                                startPage = startPage - 20;
                                endPage = endPage - 20;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mHome_xr_ad.refreshComplete();
                        // Moves a failed load-more's window back, so the next load-more asks for
                        // the same rows again. isData is left unchanged here.
                        if (!isRefresh) {
                            startPage = startPage - 20;
                            endPage = endPage - 20;
                        }
                    }
                });
    }

    /**
     * Applies style, loader, images, animation, autoplay every 2500 ms and the indicator position
     * to the given banner, then starts it.
     */
    public void showBanner(Banner banner, List<String> listUrl) {
        banner.setBannerStyle(4);
        //设置图片加载器
        banner.setImageLoader(new LocalLoader());
        //设置图片集合
        banner.setImages(listUrl);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.CubeIn);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2500);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }
}
