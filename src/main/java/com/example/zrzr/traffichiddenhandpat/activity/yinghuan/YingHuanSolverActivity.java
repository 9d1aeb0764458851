/*
 * Shows the handling detail of one hazard report, identified by the "ids" intent extra. initView
 * finds the views and then calls bindData. bindData sets up a four-column image grid, where
 * tapping a cell opens a full-screen pager, and then sends two requests keyed by the parsed id.
 * The first request fills the description, address, date and the image paths. The second fills a
 * progress list, filtered to five status values with repeated statuses dropped. imgPath is shared
 * by the grid adapter, the pager built on each tap, and the first request's callback. The code
 * does not order the two callbacks against each other.
 */
package com.example.zrzr.traffichiddenhandpat.activity.yinghuan;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.adapter.SolverImgAdapter;
import com.example.zrzr.traffichiddenhandpat.adapter.TimeAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.GetYingHuanInfoBean;
import com.example.zrzr.traffichiddenhandpat.beans.TimerBean;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//处理详情
public class YingHuanSolverActivity extends BaseActivity {

    private SharedPreferences sp;
    /**
     * Read in bindData from the "user" preferences file. It is an empty string when the key is
     * absent.
     */
    private String userId;
    private RecyclerView mContent_imagelist;
    private RelativeLayout mRl_return;
    private TextView mTv_head_title;
    private TextView mDanger_tv_title;
    private TextView mDanger_tv_site;
    private ListView listView;
    private TextView mDanger_tv_time;
    private Context mContext;
    private SolverImgAdapter adapter;
    /**
     * The same list object is handed to SolverImgAdapter, so paths added in the info callback show
     * in the grid after notifyDataSetChanged.
     */
    private List<String> imgPath = new ArrayList<>();
    private ViewPager mVp_solved_big;
    /**
     * Overlay that holds the pager and the counter. Tapping its backdrop or any enlarged image
     * sets it back to GONE.
     */
    private RelativeLayout mRl_solver_bigImg;
    private TextView mTv_solver_imgMark;
    /**
     * Taken from the "ids" intent extra. Integer.parseInt parses it, so a null or non-numeric value
     * throws NumberFormatException before either request is sent.
     */
    private String ids;

    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        mContext = this;
        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mDanger_tv_title = (TextView) findViewById(R.id.danger_tv_title);
        mDanger_tv_site = (TextView) findViewById(R.id.danger_tv_site);
        mDanger_tv_time = (TextView) findViewById(R.id.danger_tv_time);
        mRl_solver_bigImg = (RelativeLayout) findViewById(R.id.rl_solver_bigImg);
        mVp_solved_big = (ViewPager) findViewById(R.id.vp_solver_bigGroup);
        mTv_solver_imgMark = (TextView) findViewById(R.id.tv_solver_imgMark);
        listView = (ListView) findViewById(R.id.solver_lv);
        // A zero divider height removes the gap between progress rows.
        listView.setDividerHeight(0);

        mContent_imagelist = (RecyclerView) findViewById(R.id.content_imagelist);
        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        mTv_head_title.setText("隐患处理详情");
        // Must run after the findViewById calls above, because it attaches listeners to those
        // views and later writes results into them.
        bindData();
    }

    @Override
    protected int setLayoutID() {
        return R.layout.activity_danger_solver;
    }


    /**
     * Each successful progress response appends to this list with addAll and never clears it, so
     * the filter below runs over everything received so far.
     */
    private List<TimerBean.YinhuanlistBean> yinhuanlistBeen = new ArrayList<>();
    private TimeAdapter timeAdapter;

    private void bindData() {
        sp = getSharedPreferences("user", MODE_PRIVATE);
        userId = sp.getString("userId", "");
        Intent intent = getIntent();
        ids = intent.getStringExtra("ids");

        adapter = new SolverImgAdapter(imgPath, YingHuanSolverActivity.this);
        // Four spans per row, so six images lay out as a row of four and a row of two.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mContent_imagelist.setLayoutManager(layoutManager);
        mContent_imagelist.setAdapter(adapter);
        //点击灰色部分关闭大图
        mRl_solver_bigImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hides the overlay but leaves the pager adapter in place. The next tap replaces
                // it.
                mRl_solver_bigImg.setVisibility(View.GONE);
            }
        });
        //点击查看大图
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The overlay is shown first and then filled with freshly built pages.
                mRl_solver_bigImg.setVisibility(View.VISIBLE);
                //创建加载大图的view集合，点击图片关闭大图
                final List<ImageView> imageViews = new ArrayList<>();
                // One ImageView per path is rebuilt on every tap, so the pager reflects imgPath at
                // that moment. The pager and the counter below open at the tapped position.
                for (int i = 0; i < imgPath.size(); i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mRl_solver_bigImg.setVisibility(View.GONE);
                        }
                    });
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // A path that already starts with "http", which also covers "https", is loaded
                    // as given. Any other path is treated as a file name under the upload folder
                    // on the AppContext host.
                    if (imgPath.get(i).startsWith("http")) {
                        Picasso.with(mContext).load(imgPath.get(i)).into(imageView);
                    } else {
                        // For example, "a.jpg" becomes the host URL followed by
                        // "/yunhetest/upload/a.jpg".
                        Picasso.with(mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + imgPath.get(i)).into(imageView);
                    }
                    imageViews.add(imageView);
                }
                //为viewPager加载图片
                mVp_solved_big.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return imgPath.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // Adds the prebuilt view for this page and returns that view as the page
                        // key. destroyItem takes the view out again, so it can be re-added when
                        // the user scrolls back to it.
                        container.addView(imageViews.get(position));
                        return imageViews.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // Identity comparison works because instantiateItem returns the view
                        // itself as the key.
                        return view == object;
                    }
                });
                // Opens the pager on the tapped grid cell, not on the first image.
                mVp_solved_big.setCurrentItem(position);
                //设置计数器
                mTv_solver_imgMark.setText((position + 1) + "/" + imageViews.size() + "");
                //为viewPager页面改变设置监听
                mVp_solved_big.clearOnPageChangeListeners();
                // Listeners left from earlier taps were cleared just above, so only this listener
                // updates the counter.
                mVp_solved_big.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Converts the zero-based page to a one-based count. Page 2 of 5 images
                        // shows "3/5".
                        mTv_solver_imgMark.setText((position + 1) + "/" + imageViews.size() + "");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });


        //获得隐患信息
        OkGo.get("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/gonggao/GetYinhuaninfo")
                .params("ids", Integer.parseInt(ids))
                .execute(new CustomCallBackNoLoading<GetYingHuanInfoBean>(this) {
                             @Override
                             public void onSuccess(GetYingHuanInfoBean body, Call call, Response response) {
                                 super.onSuccess(body, call, response);

                                 // When isSuccess() is false, nothing is shown and imgPath stays
                                 // empty.
                                 if (body.isSuccess()) {
                                     String s;
                                     // The placeholder is chosen only when getNr() is null.
                                     // Otherwise getNr() itself is shown.
                                     if (body.getYinhuanData().getYinhuan().getNr() == null) {
                                         s = "隐患内容";
                                     } else {
                                         s = "" + body.getYinhuanData().getYinhuan().getNr();
                                     }

                                     mDanger_tv_title.setText("举报描述：" + s);
                                     mDanger_tv_site.setText(body.getYinhuanData().getYinhuan().getAddress());
                                     // Keeps only the first ten characters of getSj(). A string
                                     // shorter than ten characters throws
                                     // StringIndexOutOfBoundsException.
                                     mDanger_tv_time.setText("时间：" + body.getYinhuanData().getYinhuan().getSj().substring(0, 10));

                                     for (int i = 0; i < body.getYinhuanData().getImgs().size(); i++) {
                                         // Audio entries are skipped. For ["a.jpg", "b.wav",
                                         // "c.png"], imgPath receives "a.jpg" and "c.png".
                                         if (!body.getYinhuanData().getImgs().get(i).endsWith(".wav")) {

                                             imgPath.add(body.getYinhuanData().getImgs().get(i));
                                         }
                                     }

                                     // The grid is refreshed once, after all paths have been
                                     // added.
                                     adapter.notifyDataSetChanged();
                                 }
                             }
                         }
                );
        //获取隐患的进度消息
        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "yinhuanxiangqing")
                .params("ids", Integer.parseInt(ids))
                .execute(new CustomCallBackNoLoading<TimerBean>(mContext) {

                    @Override
                    public void onSuccess(TimerBean body, Call call, Response response) {
                        super.onSuccess(body, call, response);

                        yinhuanlistBeen.addAll(body.getYinhuanlist());
                        List<TimerBean.YinhuanlistBean> list = new ArrayList<>();
                        for (int i = 0; i < yinhuanlistBeen.size(); i++) {
                            // Keeps an entry only if its status is one of the five listed values,
                            // and drops all others. A null getReamk() throws NullPointerException
                            // here.
                            if (yinhuanlistBeen.get(i).getReamk().equals("治理中") | yinhuanlistBeen.get(i).getReamk().equals("违法行为") | yinhuanlistBeen.get(i).getReamk().equals("整改中") | yinhuanlistBeen.get(i).getReamk().equals("待评价") | yinhuanlistBeen.get(i).getReamk().equals("已完成")) {
                                list.add(yinhuanlistBeen.get(i));
                            }
                        }
                        // Keeps the first entry for each status and removes later entries with the
                        // same status. j runs from the end down to i+1, so each removal leaves the
                        // indices still to be checked unchanged. For example, [治理中, 整改中, 治理中, 已完成]
                        // becomes [治理中, 整改中, 已完成].
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = list.size() - 1; j > i; j--) {
                                if (list.get(i).getReamk().equals(list.get(j).getReamk())) {
                                    list.remove(j);
                                }
                            }
                        }
                        // Each successful response installs a new adapter built over the filtered
                        // list.
                        timeAdapter = new TimeAdapter(list, mContext);
                        listView.setAdapter(timeAdapter);
                    }
                });


    }

}
