/*
 * Shows the details of one reported hazard, chosen by the "ids" intent extra, and fills the screen
 * from three separate asynchronous requests that bindData starts. The first request fills the
 * description, address, date and photo grid. It also shows the comment button only when the
 * record's user id equals the one stored in the "user" preferences. The second fills the progress
 * list after filtering and de-duplicating entries by reamk. The third fills the repair photo grid,
 * text and unit, or hides that section. Tapping a photo in either grid opens one shared
 * full-screen ViewPager overlay, rebuilt for the grid that was tapped.
 */
package com.example.zrzr.traffichiddenhandpat.activity.yinghuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.activity.CommentActivity;
import com.example.zrzr.traffichiddenhandpat.adapter.SolverImgAdapter;
import com.example.zrzr.traffichiddenhandpat.adapter.SuccessAdapter;
import com.example.zrzr.traffichiddenhandpat.adapter.TimeAdapter;
import com.example.zrzr.traffichiddenhandpat.base.AppContext;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.FanKuiTuPianBeans;
import com.example.zrzr.traffichiddenhandpat.beans.GetYingHuanInfoBean;
import com.example.zrzr.traffichiddenhandpat.beans.TimerBean;
import com.example.zrzr.traffichiddenhandpat.customview.MyListView;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 隐患处理详情
 */
public class YingHuanEvaluateActivity extends BaseActivity {
    /**
     * 回退
     */
    private RelativeLayout mRl_return;
    /**
     * 标题
     */
    private TextView mTv_head_title;
    /**
     * 隐患内容标题
     */
    private TextView mDanger_tv_title;
    /**
     * 图片列表
     */
    private RecyclerView mContent_imagelist;
    /**
     * 地点
     */
    private TextView mDanger_tv_site;
    /**
     * 时间
     */
    private TextView mDanger_tv_time;
    /**
     * 成功的，失败的单位证物
     */
    private RecyclerView mDanger_xr_success;
    /**
     * 进度表
     */
    private MyListView mTimelist_lv;
    /**
     * 立即评价
     */
    private Button mEvaluate_btn_comment;
    /**
     * Preferences file "user", read once in initView to get the logged-in user id.
     */
    private SharedPreferences sp;
    /**
     * Hazard id from the intent. The first request parses it with Integer.parseInt, so a missing
     * or non-numeric value throws NumberFormatException inside bindData. The other two requests
     * send it as a string.
     */
    private String ids;
    /**
     * Backing list shared by solverImgAdapter and the first full-screen viewer. It holds only the
     * image entries that do not end in ".wav".
     */
    private List<String> imgPath = new ArrayList<>();
    /**
     * Raw progress entries from the yinhuanxiangqing request, kept before they are filtered into
     * the list that timeAdapter shows.
     */
    private ArrayList<TimerBean.YinhuanlistBean> mYinhuanlistBeenList;
    /**
     * Adapter for the progress list. It is backed by the local list yinhuanBeen created in
     * bindData, not by a field.
     */
    private TimeAdapter timeAdapter;
    /**
     * 上报的照片
     */
    private SolverImgAdapter solverImgAdapter;
    /**
     * 进度表
     */
    private List<GetYingHuanInfoBean.YinhuanlistBean> yinhuanlistBeen = new ArrayList<>();
    /**
     * 补救措施
     */
    private List<GetYingHuanInfoBean.CgpicBean> cgpicBeanList = new ArrayList<>();
    /**
     * Adapter for the repair photo grid, backed by suImgList, which the zhenggaitupian callback
     * fills.
     */
    private SuccessAdapter successAdapter;
    /**
     * 大图所在的内容，里面是vp，和Frame布局
     */
    private RelativeLayout mRl_evaluate_bigImg;
    /**
     * vp
     */
    private ViewPager mVp_evaluate_bigGroup;
    /**
     * 图片页码
     */
    private TextView mTv_evaluate_imgMark;
    /**
     * Logged-in user id from preferences, or "" when none is stored. An empty id never matches a
     * reporter id, so the comment button stays hidden.
     */
    private String userId;
    /**
     * Id of the user who filed this hazard, taken from the first request and compared with userId.
     */
    private String userIdFromYinHuan;
    /**
     *修复的内容
     */
    private List<FanKuiTuPianBeans.ListBean> suImgList = new ArrayList<>();
    /**
     * Shows the repair text, rendered from HTML.
     */
    private TextView mSuccessContent;
    /**
     * Shows the name of the department that handled the repair.
     */
    private TextView mSuccessUnit;

    /**
     * Looks up every view used later, wires the return area to close the screen and sets the
     * header text. It must run before bindData, because the adapters and callbacks write into
     * these views.
     */
    private void bindViews() {
        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);
        mDanger_tv_title = (TextView) findViewById(R.id.danger_tv_title);
        mContent_imagelist = (RecyclerView) findViewById(R.id.content_imagelist);
        mDanger_tv_site = (TextView) findViewById(R.id.danger_tv_site);
        mDanger_tv_time = (TextView) findViewById(R.id.danger_tv_time);
        mDanger_xr_success = (RecyclerView) findViewById(R.id.danger_xr_success);
        mTimelist_lv = (MyListView) findViewById(R.id.timelist_lv);
        mEvaluate_btn_comment = (Button) findViewById(R.id.evaluate_btn_comment);
        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_head_title.setText("隐患处理详情");
        mRl_evaluate_bigImg = (RelativeLayout) findViewById(R.id.rl_evaluate_bigImg);
        mVp_evaluate_bigGroup = (ViewPager) findViewById(R.id.vp_evaluate_bigGroup);
        mTv_evaluate_imgMark = (TextView) findViewById(R.id.tv_evaluate_imgMark);
        mSuccessContent = (TextView) findViewById(R.id.successContent);
        mSuccessUnit = (TextView) findViewById(R.id.successUnit);
    }

    /**
     * Binds views, reads ids, starts loading, then wires the comment button. The order matters:
     * bindData needs both the bound views and ids.
     */
    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        bindViews();
        Intent intent = getIntent();
        // Read before bindData, which uses it in all three requests.
        ids = intent.getStringExtra("ids");
        bindData();
        // Opens CommentActivity for the same hazard and finishes this screen, so pressing back
        // from the comment screen skips this page.
        mEvaluate_btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(YingHuanEvaluateActivity.this, CommentActivity.class);
                // Concatenating with "" turns a null ids into the string "null" instead of passing
                // null.
                intent1.putExtra("ids", "" + ids);
                startActivity(intent1);
                finish();
            }
        });
        //取出sp中的用户id
        sp = getSharedPreferences("user", MODE_PRIVATE);
        // Read after bindData has started the requests. The first callback compares against this
        // value; OkGo delivers callbacks on the main thread, and they run only after initView
        // returns.
        userId = sp.getString("userId", "");
    }

    /**
     * Creates the adapters over lists that start empty, then fires three requests that fill those
     * lists and call notifyDataSetChanged. Because the adapters keep the same list references,
     * adding items in place is what makes new data appear.
     */
    private void bindData() {
        // Final so the progress callback can add to it. timeAdapter holds this same list.
        final List<TimerBean.YinhuanlistBean> yinhuanBeen = new ArrayList<>();
        /**
         * 进度
         */

        timeAdapter = new TimeAdapter(yinhuanBeen, AppContext.mContext);
        mTimelist_lv.setAdapter(timeAdapter);
        /**
         * 图片列表
         */
        solverImgAdapter = new SolverImgAdapter(imgPath, this);
        // Four photos per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mContent_imagelist.setLayoutManager(gridLayoutManager);
        mContent_imagelist.setAdapter(solverImgAdapter);
        /**
         * 图片列表的点击事件
         */
        solverImgAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows the overlay and rebuilds one ImageView per path on every tap, so the
                // viewer always matches the current imgPath.
                mRl_evaluate_bigImg.setVisibility(View.VISIBLE);
                final List<ImageView> imageViews = new ArrayList<>();
                for (int i = 0; i < imgPath.size(); i++) {
                    ImageView imageView = new ImageView(AppContext.mContext);
                    // Tapping any full-size image hides the overlay again.
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mRl_evaluate_bigImg.setVisibility(View.GONE);
                        }
                    });
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Full URLs load directly. Bare names get the upload base added in front, so
                    // an entry "a.jpg" loads from the host's /yunhetest/upload/a.jpg on port 8084.
                    if (imgPath.get(i).startsWith("http")) {
                        Picasso.with(AppContext.mContext).load(imgPath.get(i)).into(imageView);
                    } else {
                        Picasso.with(AppContext.mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/"
                                + imgPath.get(i)).into(imageView);
                    }
                    imageViews.add(imageView);
                }
                // Pages are the prebuilt views. instantiateItem adds the view and returns it as
                // its own key, which is why isViewFromObject can compare by identity and
                // destroyItem can remove the key directly.
                mVp_evaluate_bigGroup.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return imgPath.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        container.addView(imageViews.get(position));
                        return imageViews.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }
                });
                // Opens on the tapped photo. The counter is 1-based, so tapping the third of five
                // shows "3/5".
                mVp_evaluate_bigGroup.setCurrentItem(position);
                mTv_evaluate_imgMark.setText((position + 1) + "/" + imageViews.size());
                // Both grids share this ViewPager. Clearing first stops a listener from the other
                // grid, with a different list size, from also rewriting the counter.
                mVp_evaluate_bigGroup.clearOnPageChangeListeners();
                mVp_evaluate_bigGroup.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mTv_evaluate_imgMark.setText((position + 1) + "/" + imageViews.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });


            }
        });


        // Created before the progress request runs, because that callback adds into it.
        mYinhuanlistBeenList = new ArrayList<>();
        /**
         * 成功的，失败的单位相片
         */
        successAdapter = new SuccessAdapter(suImgList, this);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 4);
        mDanger_xr_success.setLayoutManager(gridLayoutManager1);
        mDanger_xr_success.setAdapter(successAdapter);

        /**
         * 网络请求
         */
        OkGo.get("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/gonggao/GetYinhuaninfo")
                .params("ids", Integer.parseInt(ids))
                .execute(new CustomCallBackNoLoading<GetYingHuanInfoBean>(YingHuanEvaluateActivity.this) {
                    // Result of the GetYinhuaninfo request. Nothing on screen changes unless
                    // isSuccess is true.
                    @Override
                    public void onSuccess(GetYingHuanInfoBean getYingHuanInfoBean, Call call, Response response) {
                        super.onSuccess(getYingHuanInfoBean, call, response);
                        if (getYingHuanInfoBean.isSuccess()) {
                            if (getYingHuanInfoBean.isSuccess()) {
                                // result falls back to a placeholder when nr is null. The date
                                // line below keeps only the first ten characters of sj and throws
                                // StringIndexOutOfBoundsException if sj is shorter.
                                String result = null;
                                if (getYingHuanInfoBean.getYinhuanData().getYinhuan().getNr() == null) {
                                    result = "隐患内容";
                                } else {
                                    result = getYingHuanInfoBean.getYinhuanData().getYinhuan().getNr();
                                }
                                /**
                                 *标题描述
                                 */
                                mDanger_tv_title.setText("举报描述：" + result);
                                /**
                                 * 地点
                                 */
                                mDanger_tv_site.setText(getYingHuanInfoBean.getYinhuanData().getYinhuan().getAddress());
                                /**
                                 * 时间
                                 */
                                mDanger_tv_time.setText("时间：" + getYingHuanInfoBean.getYinhuanData().getYinhuan().getSj().substring(0, 10));
                                /**
                                 * 图片地址
                                 */
                                for (int i = 0; i < getYingHuanInfoBean.getYinhuanData().getImgs().size(); i++) {
                                    // Entries ending in ".wav" are skipped, so audio attachments
                                    // never reach the photo grid or the viewer.
                                    if (!getYingHuanInfoBean.getYinhuanData().getImgs().get(i).endsWith(".wav")) {
                                        imgPath.add(getYingHuanInfoBean.getYinhuanData().getImgs().get(i));
                                    }

                                }
                                // imgPath was filled in place, so the grid only needs a refresh.
                                solverImgAdapter.notifyDataSetChanged();
                                //补救措施数据
                                yinhuanlistBeen.addAll(getYingHuanInfoBean.getYinhuanlist());
                                cgpicBeanList.addAll(getYingHuanInfoBean.getCgpic());
                                successAdapter.notifyDataSetChanged();
                                /**
                                 * 先获取
                                 * 隐患用户id和
                                 * 用户id比较，如果相同显示评价界面
                                 * 不相同则隐藏评价界面
                                 *
                                 */
                                userIdFromYinHuan = getYingHuanInfoBean.getYinhuanData().getYinhuan().getUserid();
                                // equals is called on the reporter id, so a null reporter id
                                // throws here. With no match the button becomes INVISIBLE, which
                                // keeps its layout space.
                                if (!userIdFromYinHuan.equals(userId)) {
                                    mEvaluate_btn_comment.setVisibility(View.INVISIBLE);
                                } else {
                                    mEvaluate_btn_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    }
                });
        /**
         * 进度表和补救措施
         */
        String url = "http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet";
        // Progress request. ids goes as a string under operation yinhuanxiangqing, and the result
        // fills the local yinhuanBeen list.
        OkGo.post(url).params("operation", "yinhuanxiangqing").params("ids", ids)
                .execute(new CustomCallBackNoLoading<TimerBean>(AppContext.mContext) {
                    @Override
                    public void onSuccess(TimerBean timerBean, Call call, Response response) {
                        super.onSuccess(timerBean, call, response);

                        // Each response adds to this field without clearing it, and the filter
                        // below reads the whole field.
                        mYinhuanlistBeenList.addAll(timerBean.getYinhuanlist());
                        //只保留指定reamk的bean
                        for (int i = 0; i < mYinhuanlistBeenList.size(); i++) {
                            // Keeps only entries whose reamk is one of the five listed values. The
                            // non-short-circuit | runs all five equals calls, and a null reamk
                            // throws NullPointerException.
                            if (mYinhuanlistBeenList.get(i).getReamk().equals("治理中") | mYinhuanlistBeenList.get(i).getReamk().equals("违法行为") | mYinhuanlistBeenList.get(i).getReamk().equals("整改中") | mYinhuanlistBeenList.get(i).getReamk().equals("待评价") | mYinhuanlistBeenList.get(i).getReamk().equals("已完成")) {
                                yinhuanBeen.add(mYinhuanlistBeenList.get(i));
                            }
                        }
                        //去重复的reamk
                        for (int i = 0; i < yinhuanBeen.size(); i++) {
                            // For each i, scans from the end down to i+1 and removes later entries
                            // with the same reamk. Scanning backwards keeps indices valid after
                            // each remove. Reamks [A,B,A,C,B] become [A,B,C], keeping first
                            // occurrences in order.
                            for (int j = yinhuanBeen.size() - 1; j > i; j--) {
                                if (yinhuanBeen.get(i).getReamk().equals(yinhuanBeen.get(j).getReamk())) {
                                    yinhuanBeen.remove(j);
                                }
                            }
                        }
                        // yinhuanBeen is the list timeAdapter holds, so this refresh shows the
                        // filtered entries.
                        timeAdapter.notifyDataSetChanged();
                    }
                });
        /**
         * 获取修复的图片以及内容
         */
        String yimageUrl = "http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet";
        // Repair request, sent with operation zhenggaitupian and the hazard id under the key
        // "yinhuanid".
        OkGo.post(yimageUrl).params("operation", "zhenggaitupian").params("yinhuanid", ids)
                .execute(new CustomCallBackNoLoading<FanKuiTuPianBeans>(YingHuanEvaluateActivity.this) {
                    @Override
                    public void onSuccess(FanKuiTuPianBeans fanKuiTuPianBeans, Call call, Response response) {
                        super.onSuccess(fanKuiTuPianBeans, call, response);
                        // Any code other than 200 leaves the repair section unchanged.
                        if (fanKuiTuPianBeans.getCode() == 200) {
                            // An empty list hides the whole danger_success section rather than
                            // leaving an empty grid.
                            if (fanKuiTuPianBeans.getList().size() != 0) {
                                suImgList.addAll(fanKuiTuPianBeans.getList());
                                successAdapter.notifyDataSetChanged();
                                // ZHENGGAI takes precedence. FEEDBACK_INFO is used only when
                                // ZHENGGAI is exactly "". Either one is parsed as HTML, so tags
                                // render as formatting.
                                if (fanKuiTuPianBeans.getZHENGGAI().equals("")) {
                                    mSuccessContent.setText(Html.fromHtml(fanKuiTuPianBeans.getFEEDBACK_INFO()));
                                } else {
                                    mSuccessContent.setText(Html.fromHtml(fanKuiTuPianBeans.getZHENGGAI()));
                                }
                                mSuccessUnit.setText(fanKuiTuPianBeans.getDEPT_NAME());
                            } else {
                                findViewById(R.id.danger_success).setVisibility(View.GONE);
                            }
                        }
                    }
                });
        /**
         * 修复图片的点击事件
         */
        successAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same viewer as the first grid, but built from suImgList. Failed loads show the
                // yinghuanerr placeholder.
                mRl_evaluate_bigImg.setVisibility(View.VISIBLE);
                final List<ImageView> imageViews = new ArrayList<>();
                for (int i = 0; i < suImgList.size(); i++) {
                    ImageView imageView = new ImageView(AppContext.mContext);
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mRl_evaluate_bigImg.setVisibility(View.GONE);
                        }
                    });
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // getIMG values are treated like imgPath entries: full URLs load as is, and
                    // bare names get the upload base prefix.
                    if (suImgList.get(i).getIMG().startsWith("http")) {
                        Picasso.with(AppContext.mContext).load(suImgList.get(i).getIMG())
                                .error(R.mipmap.yinghuanerr).into(imageView);
                    } else {
                        Picasso.with(AppContext.mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + suImgList.get(i).getIMG())
                                .error(R.mipmap.yinghuanerr).into(imageView);
                    }
                    imageViews.add(imageView);
                }
                // The count comes from imageViews, which has one view per suImgList entry at tap
                // time.
                mVp_evaluate_bigGroup.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return imageViews.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        container.addView(imageViews.get(position));
                        return imageViews.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }
                });
                mVp_evaluate_bigGroup.setCurrentItem(position);
                // 1-based counter, so the first of three photos shows "1/3".
                mTv_evaluate_imgMark.setText((position + 1) + "/" + imageViews.size());
                // Replaces any listener left by the first grid, so page changes count against this
                // grid's size.
                mVp_evaluate_bigGroup.clearOnPageChangeListeners();
                mVp_evaluate_bigGroup.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mTv_evaluate_imgMark.setText((position + 1) + "/" + imageViews.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
        });

    }

    /**
     * Supplies the layout that holds both grids, the progress list and the full-screen overlay.
     */
    @Override
    protected int setLayoutID() {
        return R.layout.activity_danger_evaluate;
    }
}
