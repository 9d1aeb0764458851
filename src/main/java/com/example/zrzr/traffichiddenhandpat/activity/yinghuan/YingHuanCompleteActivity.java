/*
 * Shows the details of one hazard report, picked by the "ids" intent extra. initView binds every
 * view, reads ids and then calls bindData. bindData starts the timeline request through
 * initTimeList, sets up two four-column image grids, and sends two more requests: one for the
 * rectification photos and feedback text, one for the report itself and its evaluation. Each
 * response appends to a list held in a field and then refreshes the matching adapter or view.
 * Tapping a thumbnail in either grid opens a full-screen ViewPager overlay, rebuilt from that
 * grid's current list.
 */
package com.example.zrzr.traffichiddenhandpat.activity.yinghuan;

import com.example.zrzr.traffichiddenhandpat.base.AppContext;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zrzr.traffichiddenhandpat.R;
import com.example.zrzr.traffichiddenhandpat.adapter.SolverImgAdapter;
import com.example.zrzr.traffichiddenhandpat.adapter.SuccessAdapter;
import com.example.zrzr.traffichiddenhandpat.adapter.TimeAdapter;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.beans.FanKuiTuPianBeans;
import com.example.zrzr.traffichiddenhandpat.beans.GetYingHuanInfoBean;
import com.example.zrzr.traffichiddenhandpat.beans.TimerBean;
import com.example.zrzr.traffichiddenhandpat.customview.MyListView;
import com.example.zrzr.traffichiddenhandpat.utils.CustomCallBackNoLoading;
import com.example.zrzr.traffichiddenhandpat.view.RatingBar;
import com.lzy.okgo.OkGo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import sj.mblog.L;

public class YingHuanCompleteActivity extends BaseActivity {
    private RelativeLayout mRl_return;
    private TextView mTv_head_title;
    private Context mContext;
    private TextView mDanger_tv_title;//事故标题
    private RecyclerView mContent_imagelist;
    private SolverImgAdapter solverImgAdapter;
    /**
     * Image paths of the report itself. The GetYinhuaninfo response fills this list with ".wav"
     * entries removed. The thumbnail adapter and the full-screen pager both index into it, so a
     * grid position is also a pager position.
     */
    private List<String> imgPath = new ArrayList<>();
    private TextView mDanger_tv_site;//事故地址
    private TextView mDanger_tv_time;//事故时间
    private TextView mSuccessContent;//整改反馈内容
    private RecyclerView mDanger_xr_success;
    /**
     * Report id taken from the intent. All three requests send it, and two of them run it through
     * Integer.parseInt, so it must be a decimal integer string.
     */
    private String ids;
    private RatingBar mStar_rb_speed;//处理速度星级
    private RatingBar mStar_rb_feedback;//反馈及时度
    private RatingBar mStar_rb_abarbeitung;//整改到位度
    private TextView mEvaluate_tv_time;//评价时间
    private TextView mEvaluate_tv_content;//评价内容
    //时间轴上的listView
    private MyListView mTimeList;
    private TimeAdapter mTimeAdapter;
    //后台请求的时间轴集合
    private List<TimerBean.YinhuanlistBean> mYinhuanlistBeenList;
    private List<GetYingHuanInfoBean.YinhuanlistBean> yinhuanlistBeen = new ArrayList<>();
    private List<GetYingHuanInfoBean.CgpicBean> cgpicBeanList = new ArrayList<>();
    //整改图片的Adapter
    private SuccessAdapter successAdapter;

    /**
     * Rectification photos from the zhenggaitupian response. successAdapter is built over this
     * list, and the response appends to the same list before notifying it.
     */
    private List<FanKuiTuPianBeans.ListBean> suImgList = new ArrayList<>();
    //查看大图xml
    private RelativeLayout mRl_complete_bigImg;
    private ViewPager mVp_complete_bigGroup;
    private TextView mTv_complete_imgMark;
    private TextView mSuccessUnit;


    /**
     * Views are bound and ids is read before bindData runs, because every request started there
     * sends ids and every response writes into these views.
     */
    @Override
    public void initView() throws Exception {
        mContext = this;
        mTimeList = findViewById(R.id.timeList);
        mRl_return = (RelativeLayout) findViewById(R.id.rl_return);
        mTv_head_title = (TextView) findViewById(R.id.tv_head_title);

        mDanger_tv_title = findViewById(R.id.danger_tv_title);
        mContent_imagelist = findViewById(R.id.content_imagelist);
        mDanger_tv_site = findViewById(R.id.danger_tv_site);
        mDanger_tv_time = findViewById(R.id.danger_tv_time);
        mSuccessContent = findViewById(R.id.successContent);
        mDanger_xr_success = findViewById(R.id.danger_xr_success);
        mStar_rb_speed = findViewById(R.id.star_rb_speed);
        mStar_rb_feedback = findViewById(R.id.star_rb_feedback);
        mStar_rb_abarbeitung = findViewById(R.id.star_rb_abarbeitung);
        mEvaluate_tv_time = findViewById(R.id.evaluate_tv_time);
        mEvaluate_tv_content = findViewById(R.id.evaluate_tv_content);
        mSuccessUnit = findViewById(R.id.successUnit);

        //查看大图xml
        mRl_complete_bigImg = (RelativeLayout) findViewById(R.id.rl_complete_bigImg);
        mVp_complete_bigGroup = (ViewPager) findViewById(R.id.vp_complete_bigGroup);
        mTv_complete_imgMark = (TextView) findViewById(R.id.tv_complete_imgMark);

        mRl_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YingHuanCompleteActivity.this.finish();
            }
        });
        mTv_head_title.setText("隐患处理详情");
        // This must stay ahead of bindData, since initTimeList and the report request parse ids
        // right away.
        ids = getIntent().getStringExtra("ids");

        bindData();
    }

    /**
     * Sets up both image grids and sends the feedback-photo and report-detail requests. The
     * requests are asynchronous, so the views are filled only when each response arrives, in
     * whatever order they come back.
     */
    private void bindData() {
        // Starts the timeline request first. It uses mTimeList and ids, both already set by
        // initView.
        initTimeList();
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        solverImgAdapter = new SolverImgAdapter(imgPath, this);
        // The overlay is rebuilt on every tap, so it reflects imgPath at that moment, including
        // images added after the grid first appeared.
        solverImgAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                mRl_complete_bigImg.setVisibility(View.VISIBLE);
                // One ImageView is made per path, in imgPath order, so pager page j shows
                // imgPath[j] and the tapped grid position i opens the matching page.
                final List<ImageView> imageViews = new ArrayList<>();
                for (int j = 0; j < imgPath.size(); j++) {
                    ImageView imageView = new ImageView(mContext);
                    // Tapping any full-size image hides the overlay again, which is the only way
                    // out of the overlay in this code.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消显示图片
                            mRl_complete_bigImg.setVisibility(View.GONE);
                        }
                    });
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Paths that already start with "http" are loaded as they are. Any other path
                    // is treated as a file name and prefixed with the host from AppContext.host,
                    // port 8084 and the upload folder.
                    if (imgPath.get(j).startsWith("http")) {
                        Picasso.with(mContext).load(imgPath.get(j)).into(imageView);
                    } else {
                        Picasso.with(mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + imgPath.get(j)).into(imageView);
                    }
                    imageViews.add(imageView);
                }
                mVp_complete_bigGroup.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return imgPath.size();
                    }

                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        // Pages are the prebuilt ImageViews themselves, added to and removed from
                        // the container as the pager scrolls, so no view is created here.
                        container.addView(imageViews.get(position));
                        return imageViews.get(position);
                    }

                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        container.removeView((View) object);
                    }

                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        // The key returned by instantiateItem is the view itself, so identity is
                        // enough to match them.
                        return view == object;
                    }
                });
                // The counter is 1-based. Tapping the third of five thumbnails gives i = 2, opens
                // page 2 and shows "3/5".
                mVp_complete_bigGroup.setCurrentItem(i);
                mTv_complete_imgMark.setText((i + 1) + "/" + imageViews.size());
                // Old listeners are cleared first. Without this, each tap would add another
                // listener still bound to an earlier imageViews list.
                mVp_complete_bigGroup.clearOnPageChangeListeners();
                mVp_complete_bigGroup.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mTv_complete_imgMark.setText((position + 1) + "/" + imageViews.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
        // Four columns of report thumbnails.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mContent_imagelist.setLayoutManager(gridLayoutManager);
        mContent_imagelist.setAdapter(solverImgAdapter);


        //整改成功的图片RecyclerView
        successAdapter = new SuccessAdapter(suImgList, this);

        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "zhenggaitupian")
                .params("yinhuanid", ids)
                .execute(new CustomCallBackNoLoading<FanKuiTuPianBeans>(this) {
                    @Override
                    public void onSuccess(FanKuiTuPianBeans fanKuiTuPianBeans, Call call, Response response) {
                        super.onSuccess(fanKuiTuPianBeans, call, response);
                        // Only a response code of 200 is acted on; any other code leaves the
                        // section as laid out.
                        if (fanKuiTuPianBeans.getCode() == 200) {

                            // With photos, the photos, the text and the department name are shown.
                            // With none, the photo grid, its heading and the unit row are hidden,
                            // and the text is retitled as the feedback opinion.
                            if (fanKuiTuPianBeans.getList().size() != 0){
                                suImgList.addAll(fanKuiTuPianBeans.getList());
                                successAdapter.notifyDataSetChanged();
                                // Rectification text is preferred. Only when ZHENGGAI is empty
                                // does FEEDBACK_INFO show instead, and either one is rendered as
                                // HTML.
                                if (fanKuiTuPianBeans.getZHENGGAI().equals("")) {
                                    mSuccessContent.setText(Html.fromHtml(fanKuiTuPianBeans.getFEEDBACK_INFO()));
                                } else {
                                    mSuccessContent.setText(Html.fromHtml(fanKuiTuPianBeans.getZHENGGAI()));
                                }
                                mSuccessUnit.setText(fanKuiTuPianBeans.getDEPT_NAME());
                            }else{
                                if (fanKuiTuPianBeans.getZHENGGAI().equals("")) {
                                    mSuccessContent.setText(Html.fromHtml(fanKuiTuPianBeans.getFEEDBACK_INFO()));
                                } else {
                                    mSuccessContent.setText(Html.fromHtml(fanKuiTuPianBeans.getZHENGGAI()));
                                }
                                TextView title = findViewById(R.id.title);
                                title.setText("反馈意见：");
                                findViewById(R.id.zhenggaitupian).setVisibility(View.GONE);
                                mDanger_xr_success.setVisibility(View.GONE);
                                View danwei = findViewById(R.id.danwei);
                                danwei.setVisibility(View.GONE);
                            }

                        }
                    }
                });
        // Same overlay as the report thumbnails, but built from suImgList via getIMG. A failed
        // load shows the yinghuanerr placeholder.
        successAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                mRl_complete_bigImg.setVisibility(View.VISIBLE);
                final List<ImageView> imageViews = new ArrayList<>();
                for (int j = 0; j < suImgList.size(); j++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消显示图片
                            mRl_complete_bigImg.setVisibility(View.GONE);
                        }
                    });
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // As with report images, full URLs are loaded directly and bare names get the
                    // 8084 upload prefix.
                    if (suImgList.get(j).getIMG().startsWith("http")) {
                        Picasso.with(mContext).load(suImgList.get(j).getIMG()).error(R.mipmap.yinghuanerr).into(imageView);
                    } else {
                        Picasso.with(mContext).load("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/upload/" + suImgList.get(j).getIMG()).error(R.mipmap.yinghuanerr).into(imageView);
                    }
                    imageViews.add(imageView);
                }
                mVp_complete_bigGroup.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return suImgList.size();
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
                mVp_complete_bigGroup.setCurrentItem(i);
                // Counter starts at the tapped position + 1 over the number of pages, such as
                // "1/3" for the first of three photos.
                mTv_complete_imgMark.setText((i + 1) + "/" + imageViews.size());
                mVp_complete_bigGroup.clearOnPageChangeListeners();
                mVp_complete_bigGroup.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mTv_complete_imgMark.setText((position + 1) + "/" + imageViews.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
        // Four columns of rectification photos, fed by successAdapter.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 4);
        mDanger_xr_success.setLayoutManager(gridLayoutManager1);

        mDanger_xr_success.setAdapter(successAdapter);

        // Integer.parseInt throws NumberFormatException if ids is null or not numeric, so ids must
        // be a plain integer here.
        OkGo.get("http://" + AppContext.host("203.0.113.10") + ":8084/yunhetest/gonggao/GetYinhuaninfo").params("ids", Integer.parseInt(ids)).execute(new CustomCallBackNoLoading<GetYingHuanInfoBean>(this) {
            @Override
            public void onSuccess(GetYingHuanInfoBean getYingHuanInfoBean, Call call, Response response) {
                super.onSuccess(getYingHuanInfoBean, call, response);
                // When isSuccess is false, nothing on the page is filled from this response; the
                // failure is only logged.
                if (getYingHuanInfoBean.isSuccess()) {
                    int size = getYingHuanInfoBean.getYinhuanlist().size();
                    String nr = getYingHuanInfoBean.getYinhuanData().getYinhuan().getNr();
                    // A null description is replaced by a fixed label, so the title always reads
                    // "举报描述：" followed by some text.
                    if (nr == null) {
                        nr = "隐患内容";
                        mDanger_tv_title.setText("举报描述：" + nr);
                    } else {
                        mDanger_tv_title.setText("举报描述：" + nr);
                    }
                    mDanger_tv_site.setText(getYingHuanInfoBean.getYinhuanData().getYinhuan().getAddress());
                    // Only the first ten characters of sj are shown. sj must be at least ten
                    // characters long, or substring throws.
                    mDanger_tv_time.setText("时间：" + getYingHuanInfoBean.getYinhuanData().getYinhuan().getSj().substring(0, 10));

                    //跳过录音文件，只显示图片
                    for (int i = 0; i < getYingHuanInfoBean.getYinhuanData().getImgs().size(); i++) {
                        if (!getYingHuanInfoBean.getYinhuanData().getImgs().get(i).endsWith(".wav")) {
                            imgPath.add(getYingHuanInfoBean.getYinhuanData().getImgs().get(i));
                        }
                    }
                    solverImgAdapter.notifyDataSetChanged();

                    yinhuanlistBeen.addAll(getYingHuanInfoBean.getYinhuanlist());
                    cgpicBeanList.addAll(getYingHuanInfoBean.getCgpic());
                    successAdapter.notifyDataSetChanged();
                    // With no evaluation, both evaluation views are hidden. Otherwise only the
                    // first entry of pj is shown, so a non-null pj needs at least one element.
                    if (getYingHuanInfoBean.getPj() == null) {
                        findViewById(R.id.evalute).setVisibility(View.GONE);
                        findViewById(R.id.pingjia).setVisibility(View.GONE);
                    } else {
                        mStar_rb_speed.setClickable(false);
                        // Star values come as strings and go through Float.parseFloat, which
                        // throws on text that is not numeric.
                        mStar_rb_speed.setStar(Float.parseFloat(getYingHuanInfoBean.getPj().get(0).getChulisudu()));
                        mStar_rb_abarbeitung.setClickable(false);
                        mStar_rb_abarbeitung.setStar(Float.parseFloat(getYingHuanInfoBean.getPj().get(0).getZhenggaidaowei()));
                        mStar_rb_feedback.setClickable(false);
                        mStar_rb_feedback.setStar(Float.parseFloat(getYingHuanInfoBean.getPj().get(0).getFankuijishi()));
                        // Evaluation time is cut to its first ten characters, the same way as the
                        // report time.
                        mEvaluate_tv_time.setText(getYingHuanInfoBean.getPj().get(0).getPingjiatime().substring(0, 10));
                        mEvaluate_tv_content.setText(getYingHuanInfoBean.getPj().get(0).getReamk());

                    }
                } else
                    L.e("请求失败");
            }
        });


    }


    /**
     * Loads the status timeline. The list is shown only after the response builds a new
     * TimeAdapter from the filtered entries.
     */
    private void initTimeList() {
        mTimeList.setAdapter(mTimeAdapter);

        OkGo.post("http://" + AppContext.host("203.0.113.10") + ":8083/suishoupai/servlet/UserServlet")
                .params("operation", "yinhuanxiangqing")
                .params("ids", Integer.parseInt(ids))
                .execute(new CustomCallBackNoLoading<TimerBean>(mContext) {
                    @Override
                    public void onSuccess(TimerBean s, Call call, Response response) {
                        super.onSuccess(s, call, response);
                        if (s.getCode() == 200) {
                            // Rebuilt on each response rather than appended to, so the timeline
                            // always reflects a single response.
                            mYinhuanlistBeenList = new ArrayList<>();
                            mYinhuanlistBeenList.addAll(s.getYinhuanlist());
                            List<TimerBean.YinhuanlistBean> temp = new ArrayList<>();
                            for (int i = 0; i < mYinhuanlistBeenList.size(); i++) {
                                // Keeps only entries whose reamk is one of five status labels, in
                                // their original order. Every other entry is dropped from the
                                // timeline.
                                if (mYinhuanlistBeenList.get(i).getReamk().equals("治理中") | mYinhuanlistBeenList.get(i).getReamk().equals("违法行为") | mYinhuanlistBeenList.get(i).getReamk().equals("整改中") | mYinhuanlistBeenList.get(i).getReamk().equals("待评价") | mYinhuanlistBeenList.get(i).getReamk().equals("已完成")) {
                                    temp.add(mYinhuanlistBeenList.get(i));
                                }
                            }
                            //处理时间轴重复问题
                            for (int i = 0; i < temp.size(); i++) {
                                for (int j = temp.size() - 1; j > i; j--) {
                                    if (temp.get(i).getReamk().equals(temp.get(j).getReamk())) {
                                        temp.remove(j);
                                    }
                                }
                            }
                            // The adapter is replaced rather than updated, because it is built
                            // from the freshly filtered temp list.
                            mTimeAdapter = new TimeAdapter(temp, mContext);
                            mTimeList.setAdapter(mTimeAdapter);
                        }

                    }
                });

    }

    /**
     * Supplies the layout that holds every view id initView looks up.
     */
    @Override
    protected int setLayoutID() {
        return R.layout.activity_danger_complete;
    }
}
